/*
 * Shows the game rates list. onCreateView takes the application's GlobalClass, passes 6 to setFrag
 * and gives RateAdapter the list from getArr_rates(). The rows are laid out one per line with a
 * vertical divider between them, and the list is fetched once per view creation.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.adapter.RateAdapter;

/**
 * Game rates: the game list that the home screen stored in GlobalClass.
 */
public class FragmentRates extends Fragment {
    Activity activity;
    RecyclerView recyclerview;
    GlobalClass global;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreateView, which needs it for the application context and the layout
        // manager.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rates, container, false);
        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(6);

        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerview.setAdapter(new RateAdapter(activity, global.getArr_rates()));
        return view;
    }
}
