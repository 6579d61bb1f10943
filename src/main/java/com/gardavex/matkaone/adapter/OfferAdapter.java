/*
 * Displays ModelOffer objects as single-line rows, one per list entry, and each bind writes
 * getOffer into the row's only text view. The list is held by reference and read at bind time, so
 * the count and contents follow the caller's list.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.model.ModelOffer;

import java.util.ArrayList;

/**
 * One row per offer text.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ModelOffer> arraylist;

    public OfferAdapter(Activity context, ArrayList<ModelOffer> data) {
        // Fields stay unset unless an activity is passed.
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Setting the text on every bind replaces whatever a recycled row showed before.
        holder.tv_offer.setText(arraylist.get(position).getOffer());
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_offer;

        ViewHolder(View itemView) {
            super(itemView);
            tv_offer = itemView.findViewById(R.id.tv_offer);
        }
    }
}
