/*
 * Shows wallet entries as rows. Each ModelPointHistory fills four text views with its action,
 * note, points and creation date, and the holder finds those views once per inflated row. Rows
 * bind in list order straight from the caller's list, which the adapter keeps by reference.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.model.ModelPointHistory;

import java.util.ArrayList;

/**
 * One row per wallet entry: action, note, points and date.
 */
public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ModelPointHistory> arraylist;

    public PointHistoryAdapter(Activity context, ArrayList<ModelPointHistory> data) {
        // Nothing is stored unless an activity is passed.
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_point_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelPointHistory model = arraylist.get(position);
        // All four views are rewritten on every bind, so recycled rows never keep the previous
        // entry's text.
        holder.tv_action.setText(model.getAction());
        holder.tv_note.setText(model.getNote());
        // Points get a " Points" suffix, so 50 shows as "50 Points". The value is shown as given,
        // with no sign or formatting added.
        holder.tv_point.setText(model.getPoint() + " Points");
        holder.tv_date.setText(model.getCreated_date());
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_action, tv_note, tv_point, tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            tv_action = itemView.findViewById(R.id.tv_action);
            tv_note = itemView.findViewById(R.id.tv_note);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
