package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.gardavex.matkaone.model.ModelSingle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per triple patti (000, 111 ... 999) with a stake field; FragmentTripplePatti sends row
 * index y, not the number.
 */
public class TrippleAdapter extends StakeAdapter {
    private ArrayList<ModelSingle> arraylist;

    public TrippleAdapter(Activity context, ArrayList<ModelSingle> data, TextView tv) {
        super(context, data.size(), tv);
        this.arraylist = data;
    }

    @Override
    String getNumber(int position) {
        // 0 is stored for "000", so numbers are padded back to three digits.
        return String.format(Locale.ENGLISH, "%03d", arraylist.get(position).getNumbers());
    }
}
