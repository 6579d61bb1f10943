/*
 * Fills the home grid from string maps keyed "service_time", "service_digit", "service_result",
 * "show" and "show_result". Each bind either joins the digit and the result or shows a
 * placeholder. It also converts the 24-hour slot time to a 12-hour one through parseDate.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Home screen grid of Starline slots: the slot time and "digit - result", or "To be declared..."
 * under the same rule as StarlineAdapter.
 */
public class StarlineAdapterHome extends RecyclerView.Adapter<StarlineAdapterHome.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;

    public StarlineAdapterHome(Activity context, ArrayList<HashMap<String, String>> arraylist) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_starline_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String result = arraylist.get(position).get("service_digit") + " - " + arraylist.get(position).get("service_result");
        // matches("1") requires the whole string to be "1". For example, show "0" with show_result
        // "1", digit "4" and result "130" shows "4 - 130", while show "1" or show_result "0" shows
        // the placeholder.
        if (arraylist.get(position).get("show").matches("1") || arraylist.get(position).get("show_result").equals("0")) {
            result = "To be declared...";
        }
        holder.tv_result.setText(result);
        // A failed parse makes parseDate return null, which leaves the time blank.
        holder.tv_time.setText(parseDate(arraylist.get(position).get("service_time")));
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_result;

        ViewHolder(View item_view) {
            super(item_view);
            tv_time = item_view.findViewById(R.id.tv_time);
            tv_result = item_view.findViewById(R.id.tv_result);
        }
    }

    /**
     * "HH:mm:ss" to "hh:mm a", as in StarlineAdapter. Returns null on a parse failure.
     */
    public String parseDate(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        // New formatters are built on each call, so no formatter state is shared between binds.
        // Both use the default locale, so "14:30:00" becomes "02:30 PM" in an English locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
