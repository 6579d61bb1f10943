/*
 * Binds each panel-chart row map to a row view: the date goes in the first column, then open
 * digit, result and close digit in the next three. The rows are the same list object
 * PanelChartBazar fills, so appended pages appear once that screen calls notifyDataSetChanged.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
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

public class ChartPBazarAdapter extends RecyclerView.Adapter<ChartPBazarAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context c;

    public ChartPBazarAdapter(Activity context, ArrayList<HashMap<String, String>> arr) {
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arr;
            this.c = context;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_pchart_bazar, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // These keys match the ones PanelChartBazar writes for every row.
        String open_digit = arraylist.get(position).get("open_digit");
        String close_digit = arraylist.get(position).get("close_digit");
        String result = arraylist.get(position).get("result");
        String special_date = arraylist.get(position).get("special_date");

        holder.tv_date.setText(special_date);

        // The result is placed in the middle column, between the open and close digits.
        holder.tv_mon.setText(open_digit);
        holder.tv_tue.setText(result);
        holder.tv_wed.setText(close_digit);

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    /**
     * Reformats a plain year-month-day date into day, short month name and year in the device's
     * default locale. An unparseable input prints a trace and returns null.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMM, yyyy";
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat, tv_sun;

        ViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in row_pchart_bazar, the layout inflated in onCreateViewHolder.
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_mon = itemView.findViewById(R.id.tv_mon);
            tv_tue = itemView.findViewById(R.id.tv_tue);
            tv_wed = itemView.findViewById(R.id.tv_wed);

        }
    }

}
