/*
 * Builds a two-column grid of number cells from the fragment's arguments. The "array" int array
 * becomes one ModelSingle per value, kept in order. That list, the "patti" string and a TextView
 * are handed to PattiDAdapter. The arguments must be set before the view is created, because
 * getArguments is read here without a null check.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.adapter.PattiDAdapter;
import com.gardavex.matkaone.model.ModelSingle;

import java.util.ArrayList;

public class FragmentDPatti extends Fragment {
   Activity activity;
   RecyclerView recyclerview;
   TextView tv;
   ArrayList<ModelSingle> data;
   FragmentDoublePatti frag;
   String patti = "";
   int[] numbers;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The activity is captured at attach time and later serves as the context for the grid
      // layout manager and the adapter.
      activity = getActivity();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.frag_patti, container, false);
      frag = new FragmentDoublePatti();
      tv = frag.tv_total_bet;
      data = new ArrayList<>();
      Bundle bundle = getArguments();
      numbers = bundle.getIntArray("array");

      // Each int becomes one model in the same order, so the grid shows exactly as many cells as
      // the array has entries; an empty array gives an empty grid.
      for (int i = 0; i < numbers.length; i++) {
         ModelSingle model = new ModelSingle();
         model.setNumbers(numbers[i]);
         data.add(model);
      }

      Log.e("TAG", bundle.getString("patti"));
      patti = bundle.getString("patti");

      recyclerview = view.findViewById(R.id.recyclerview);
      // populateNumber relies on recyclerview being found and data being filled first, which is
      // why it runs last.
      populateNumber();
      return view;
   }

   private void populateNumber() {
      recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));

      recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));
      recyclerview.setAdapter(new PattiDAdapter(activity, data, tv, patti));
   }

}
