/*
 * Adapts ModelHalfSangam to SangamAdapter: getText supplies the row label, and getAmount supplies
 * the points that the base class shows and sums into the total after a delete.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.gardavex.matkaone.model.ModelHalfSangam;

import java.util.ArrayList;

/**
 * The queued half sangam bets.
 */
public class HalfSangamAdapter extends SangamAdapter<ModelHalfSangam> {

    public HalfSangamAdapter(Activity context, ArrayList<ModelHalfSangam> data, TextView tv) {
        super(context, data, tv);
    }

    @Override
    String getText(ModelHalfSangam model) {
        return model.getText();
    }

    @Override
    int getAmount(ModelHalfSangam model) {
        return model.getAmount();
    }
}
