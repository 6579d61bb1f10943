/*
 * Builds the profile screen from values kept in SharedPreference. onCreateView fills four
 * TextViews with the saved name, username, email and phone. It then hands each notification switch
 * and its preference key to setting(), which shows the stored state and writes every later toggle
 * back. Values are read once per view creation, so a change saved elsewhere shows the next time
 * the view is built.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;

/**
 * Profile: the logged-in user's details as saved at login, and the settings for result
 * notifications that the push service reads.
 */
public class FragmentProfile extends Fragment {
    Activity activity;
    SharedPreference sharedPreference;
    TextView tv_name, tv_username, tv_email, tv_phone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because onAttach runs before onCreateView, which uses it for the application
        // object and every preference read.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(19);
        sharedPreference = new SharedPreference();

        tv_name = view.findViewById(R.id.tv_name);
        tv_username = view.findViewById(R.id.tv_username);
        tv_email = view.findViewById(R.id.tv_email);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_name.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_USERFNAME));
        tv_username.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_USERNAME));
        tv_email.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_USEREMAIL));
        tv_phone.setText(sharedPreference.getValue(activity, SharedPreference.PREFS_USERPHONE));
        setting(view.findViewById(R.id.switch_notification), SharedPreference.PREFS_notification);
        setting(view.findViewById(R.id.switch_star_notification), SharedPreference.PREFS_star_notification);
        return view;
    }

    /** Shows the stored setting, absent counting as ON, and saves "ON" or "OFF" under its name. */
    private void setting(SwitchCompat toggle, String key) {
        String value = sharedPreference.getValue(activity, key);
        // Any stored value other than "ON", such as "OFF", leaves the switch off.
        toggle.setChecked(value == null || value.equals("ON"));
        // The listener is attached after setChecked, so showing the stored state writes nothing,
        // and a missing key stays missing until the user flips the switch.
        toggle.setOnCheckedChangeListener((button, checked) -> sharedPreference.save(activity, key, checked ? "ON" : "OFF"));
    }
}
