/*
 * Shows the request fund screen from saved preferences: the main and bonus wallet balances, each
 * followed by its unit label, and the phone number to ask for points on. Nothing is fetched; the
 * text is whatever was last saved under those keys when the view is created.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;

/**
 * Request fund: the wallet balances and the helpline number to ask for points.
 */
public class FragmentRequestFund extends Fragment {
    Activity activity;
    SharedPreference sharedPreference;
    TextView txt_wallet, txt_wallet_bonus, tv_phone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_request_fund, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(8);
        sharedPreference = new SharedPreference();

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        tv_phone = view.findViewById(R.id.tv_phone);
        // The stored string is used as is, so a saved balance of 250 reads "250 Points", and the
        // same value on the bonus line reads "250 Bonus Points".
        txt_wallet.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_wallet_bal) + " Points");
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_bonus_wallet_bal) + " Bonus Points");
        tv_phone.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_mobile));
        return view;
    }
}
