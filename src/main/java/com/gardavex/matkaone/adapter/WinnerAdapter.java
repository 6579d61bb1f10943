/*
 * Feeds a RecyclerView of winners. Each row inflates row_winner, and the ViewHolder looks up its
 * three TextViews once when the row is created. onBindViewHolder then copies that position's map
 * values into them on every bind. The row count is the list's size, read from the same list
 * reference on each call.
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
 * One row per winner from maps with the keys "name", "note" and "created_date".
 */
public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;

    public WinnerAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_winner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A key missing from the map gives null, which TextView shows as empty text.
        holder.tv_name.setText(arraylist.get(position).get("name"));
        holder.tv_note.setText(arraylist.get(position).get("note"));
        holder.tv_date.setText(arraylist.get(position).get("created_date"));
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_note, tv_date;

        /**
         * findViewById runs here, once per created row, not on each rebind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_note = itemView.findViewById(R.id.tv_note);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
