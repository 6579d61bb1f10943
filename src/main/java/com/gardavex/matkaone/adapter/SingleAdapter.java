package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.gardavex.matkaone.model.ModelSingle;

import java.util.ArrayList;

/**
 * One row per digit with a stake field; the fragments send row index y as the digit.
 */
public class SingleAdapter extends StakeAdapter {
    private ArrayList<ModelSingle> arraylist;

    public SingleAdapter(Activity context, ArrayList<ModelSingle> data, TextView tv) {
        super(context, data.size(), tv);
        this.arraylist = data;
    }

    @Override
    String getNumber(int position) {
        return "" + arraylist.get(position).getNumbers();
    }
}
