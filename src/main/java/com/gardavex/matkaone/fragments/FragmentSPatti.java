/*
 * Builds one tab of single patti numbers from its arguments. Each int in "array" becomes a
 * ModelSingle, in array order. The list, the "patti" string and a TextView are then handed to
 * PattiSAdapter on a two-column grid.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.adapter.PattiSAdapter;
import com.gardavex.matkaone.model.ModelSingle;

import java.util.ArrayList;

/**
 * One single patti tab: shows the int array passed under "array" as a two-column grid and passes
 * the "patti" argument to PattiSAdapter, which keeps the stakes and broadcasts the total.
 */
public class FragmentSPatti extends Fragment {
   Activity activity;
   RecyclerView recyclerview;
   TextView tv;
   ArrayList<ModelSingle> data;
   /**
    * Replaced in onCreateView by the "patti" argument; getString gives null when the bundle has no
    * such key.
    */
   String patti = "";

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      activity = getActivity();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.frag_patti, container, false);
      tv = new FragmentSinglePatti().tv_total_bet;
      data = new ArrayList<>();
      Bundle bundle = getArguments();
      int[] numbers = bundle.getIntArray("array");
      // For example, an array of 120, 123 and 124 gives three models, shown as 120 and 123 on the
      // first grid row and 124 alone on the second.
      for (int i = 0; i < numbers.length; i++) {
         ModelSingle model = new ModelSingle();
         model.setNumbers(numbers[i]);
         data.add(model);
      }
      patti = bundle.getString("patti");

      recyclerview = view.findViewById(R.id.recyclerview);
      recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
      recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));
      recyclerview.setAdapter(new PattiSAdapter(activity, data, tv, patti));
      return view;
   }
}
