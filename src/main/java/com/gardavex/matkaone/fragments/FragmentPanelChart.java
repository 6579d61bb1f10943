/*
 * Displays a chart list built entirely from data already held by the application object, with no
 * network request. onCreateView records 17 through setFrag and reads the list from getArr_bazar.
 * It passes that list, with the mode string "panel", to a ChartAdapter shown in a vertical list
 * with dividers.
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
import com.gardavex.matkaone.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPanelChart extends Fragment {
    /**
     * Assigned in onAttach, before onCreateView uses it to reach the application object.
     */
    Activity activity;
    GlobalClass global;
    ArrayList<HashMap<String,String>> arrayList;
    RecyclerView recyclerview_panel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.frag_panel_chart, container, false);

        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(17);
        // The list is read once, when the view is created. Whatever GlobalClass holds at that
        // moment is what the adapter receives.
        arrayList=global.getArr_bazar();

        recyclerview_panel=view.findViewById(R.id.recyclerview_panel);
        recyclerview_panel.setFocusable(false);
        recyclerview_panel.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_panel.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // The third argument selects the "panel" variant inside ChartAdapter.
        recyclerview_panel.setAdapter(new ChartAdapter(activity,arrayList,"panel"));

        return view;
    }
}
