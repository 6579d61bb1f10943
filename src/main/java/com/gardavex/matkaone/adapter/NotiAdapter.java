/*
 * Shows ModelNoti objects as notification rows in list order. Title, message and date go into
 * three text views that the holder looks up once per inflated row. The list is kept by reference,
 * so each rebind reflects whatever the caller's list holds at that moment.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.model.ModelNoti;

import java.util.ArrayList;

/**
 * One row per notification: title, message and date.
 */
public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ModelNoti> arraylist;

    public NotiAdapter(Activity context, ArrayList<ModelNoti> data) {
        if (context != null) {
            // The inflater and the list are set only for a non-null activity.
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_noti, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind overwrites all three fields, so a recycled row carries nothing over from the
        // notification it showed before.
        ModelNoti model = arraylist.get(position);
        holder.tv_title.setText(model.getTitle());
        holder.tv_noti.setText(model.getNoti());
        holder.tv_date.setText(model.getDate());
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_noti, tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_noti = itemView.findViewById(R.id.tv_noti);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
