/*
 * Shows the market list held in GlobalClass as a one-column list with dividers, passing the "jodi"
 * mode to ChartAdapter. Nothing is fetched here; the rows are whatever getArr_bazar returns when
 * the view is created.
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

public class FragmentJodiChart extends Fragment {

    Activity activity;
    RecyclerView recyclerview_panel;
    ArrayList<HashMap<String, String>> arrayList;
    GlobalClass global;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_jodi_chart, container, false);
        global = ((GlobalClass) activity.getApplicationContext());
        global.setFrag(16);

        // The list comes from GlobalClass, and this fragment hands it to ChartAdapter without
        // fetching or changing it.
        arrayList=global.getArr_bazar();

        recyclerview_panel = view.findViewById(R.id.recyclerview_panel);
        recyclerview_panel.setFocusable(false);
        recyclerview_panel.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_panel.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerview_panel.setAdapter(new ChartAdapter(activity, arrayList,"jodi"));

        return view;
    }
}
