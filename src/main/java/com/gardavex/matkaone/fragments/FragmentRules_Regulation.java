/*
 * Shows the fixed rules text from the frag_rules layout and passes 9 to GlobalClass.setFrag when
 * its view is created; the activity reference comes from onAttach, which runs first.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;

/**
 * Rules and regulations: a fixed text.
 */
public class FragmentRules_Regulation extends Fragment {
    Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rules, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(9);
        return view;
    }
}
