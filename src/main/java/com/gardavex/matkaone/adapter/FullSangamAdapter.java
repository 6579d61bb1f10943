/*
 * Adapts ModelFullSangam to SangamAdapter: getText supplies the row label, and getAmount supplies
 * the points that the base class shows and sums into the total after a delete.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.gardavex.matkaone.model.ModelFullSangam;

import java.util.ArrayList;

/**
 * The queued full sangam bets.
 */
public class FullSangamAdapter extends SangamAdapter<ModelFullSangam> {

    public FullSangamAdapter(Activity context, ArrayList<ModelFullSangam> data, TextView tv) {
        super(context, data, tv);
    }

    @Override
    String getText(ModelFullSangam model) {
        return model.getText();
    }

    @Override
    int getAmount(ModelFullSangam model) {
        return model.getAmount();
    }
}
