/*
 * Binds a list of string maps to chart cells, one cell per map in list order, and each cell shows
 * only the map's "val" entry. The list is kept by reference, so changes the caller makes to it
 * appear after a notify call.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Jodi chart cells: one small cell per "val", laid out seven to a row by the caller.
 */
public class ChartJBazarAdapter extends RecyclerView.Adapter<ChartJBazarAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;

    public ChartJBazarAdapter(Activity context, ArrayList<HashMap<String, String>> arr) {
        // The inflater and the list are stored only when an activity is passed.
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arr;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_chart_cell, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A map with no "val" key gives null, which TextView shows as empty text.
        holder.tv_val.setText(arraylist.get(position).get("val"));
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_val;

        ViewHolder(View itemView) {
            super(itemView);
            tv_val = itemView.findViewById(R.id.tv_val);
        }
    }
}
