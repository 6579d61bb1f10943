/*
 * Lists game rates from string maps in list order, reading the keys "game", "bet_amount" and
 * "win_amount". The holder caches two text views, and each bind puts the game name in one and
 * joins the two amounts with " : " in the other.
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
 * One row per game rate: the game name and "bet_amount : win_amount", e.g. "Single" and "10 : 95".
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;

    public RateAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        // The inflater and the list are set only for a non-null activity.
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_rate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both views are set on every bind, which clears what a recycled row showed.
        HashMap<String, String> map = arraylist.get(position);
        holder.tv_game.setText(map.get("game"));
        // The amounts are shown as the strings the map holds; nothing is parsed or checked.
        holder.tv_rate.setText(map.get("bet_amount") + " : " + map.get("win_amount"));
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game, tv_rate;

        ViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_rate = itemView.findViewById(R.id.tv_rate);
        }
    }
}
