/*
 * Binds ModelHistory objects to history rows, one per bet in list order. Each bind copies the
 * model's fields into seven text views, adds the "Digit: " and "Points: " labels, and turns the
 * is_win string into a win label. The holder resolves its views once per inflated row, and rows
 * are reused as the list scrolls.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.model.ModelHistory;

import java.util.ArrayList;

/**
 * One row per placed bet: game, bazar and session, digit, points, bet date and whether it won.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ModelHistory> arraylist;

    public HistoryAdapter(Activity context, ArrayList<ModelHistory> data) {
        // The inflater and the list are set only when an activity is given, and the list is held
        // by reference.
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelHistory model = arraylist.get(position);
        holder.tv_game.setText(model.getGame());
        holder.tv_bazar.setText(model.getBazar());
        holder.tv_bazar_type.setText(model.getBazar_type());
        // For example, digit "27" and amount 100 show as "Digit: 27" and "Points: 100".
        holder.tv_digit.setText("Digit: " + model.getDigit());
        holder.tv_amount.setText("Points: " + model.getAmount());
        holder.tv_bet_date.setText(model.getBet_date());
        // Only "1" counts as a win; any other value (lost or not yet declared) shows "Not won".
        if ("1".equals(model.getIs_win())) {
            // Because the comparison starts from the literal, a null is_win falls through to "Not
            // won" instead of throwing.
            holder.tv_win.setText("Won");
        } else {
            // Both labels are written because a recycled row would otherwise keep the previous
            // bet's result.
            holder.tv_win.setText("Not won");
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game, tv_bazar, tv_bazar_type, tv_digit, tv_amount, tv_bet_date, tv_win;

        ViewHolder(View itemView) {
            super(itemView);
            tv_game = itemView.findViewById(R.id.tv_game);
            tv_bazar = itemView.findViewById(R.id.tv_bazar);
            tv_bazar_type = itemView.findViewById(R.id.tv_bazar_type);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_bet_date = itemView.findViewById(R.id.tv_bet_date);
            tv_win = itemView.findViewById(R.id.tv_win);
        }
    }
}
