package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.gardavex.matkaone.model.ModelJodi;

import java.util.ArrayList;

/**
 * One row per jodi "00" to "99" with a stake field; FragmentJodi sends row index y as the jodi.
 */
public class JodiAdapter extends StakeAdapter {
    private ArrayList<ModelJodi> arraylist;

    public JodiAdapter(Activity context, ArrayList<ModelJodi> data, TextView tv) {
        super(context, data.size(), tv);
        this.arraylist = data;
    }

    @Override
    String getNumber(int position) {
        return arraylist.get(position).getNumbers();
    }
}
