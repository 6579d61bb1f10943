/*
 * Shows the numbers passed in through the fragment's arguments as a two-column grid. onCreateView
 * reads the "array" int array and the "patti" string from the arguments Bundle and wraps each int
 * in a ModelSingle. populateNumber then attaches a grid layout, a spacing decoration and a
 * PattiDAdapter, which receives the list, a TextView and the patti string.
 */
package com.galvinix.timestarline.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvinix.timestarline.R;
import com.galvinix.timestarline.SpacesItemDecoration;
import com.galvinix.timestarline.adapter.PattiDAdapter;
import com.galvinix.timestarline.model.ModelSingle;

import java.util.ArrayList;

public class FragmentDPatti extends Fragment {
    int numbers[];
    ArrayList<ModelSingle> modelList;
    RecyclerView recyclerView;
    FragmentDoublePatti doublePattiFragment;
    TextView titleView;
    Activity activity;
    String pattiType = "";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_patti, container, false);
        doublePattiFragment = new FragmentDoublePatti();

        titleView = doublePattiFragment.textView;
        modelList = new ArrayList<>();
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments Bundle holding an "array" int array,
        // because both are dereferenced here before any view is returned.
        numbers = bundle.getIntArray("array");

        // Makes one model per int, in array order. An empty array gives an empty grid.
        for (int x = 0; x < numbers.length; x++) {
            ModelSingle model = new ModelSingle();
            model.setNumbers(numbers[x]);
            modelList.add(model);
        }


        Log.e("TAG","patti " + bundle.getString("patti"));

        // Bundle.getString returns null when the key is absent, which replaces the "" default that
        // the adapter would otherwise receive.
        pattiType = bundle.getString("patti");

        recyclerView = view.findViewById(R.id.recyclerview);
        populateNumber();
        return view;
    }


    private void populateNumber() {
        // The span count is 2, so seven numbers fill four rows and the last row has one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(2, 5, false);
        recyclerView.addItemDecoration(decoration);
        PattiDAdapter pattiDAdapter = new PattiDAdapter(activity, modelList,titleView,pattiType);
        recyclerView.setAdapter(pattiDAdapter);
    }
}
