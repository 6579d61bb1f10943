/*
 * Lists bazars by name and opens a chart screen for the one tapped. Each row shows the map's
 * "bazar" value. A tap starts PanelChartBazar when chart is "panel" and JodiChartBazar for any
 * other value, passing the row's "id" and "bazar" under the keys those screens read. The
 * constructor keeps the caller's list itself rather than a copy, so later changes to it show after
 * a notify call.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;
import com.gardavex.matkaone.activity.JodiChartBazar;
import com.gardavex.matkaone.activity.PanelChartBazar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context c;
    /**
     * Picks the screen opened on tap. Only the exact string "panel" selects the panel chart.
     */
    String chart;

    public ChartAdapter(Activity context, ArrayList<HashMap<String, String>> arr, String chart) {
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            this.arraylist = arr;
            this.c = context;
            this.chart = chart;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.row_charts, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // id and bazar are final so the click listener below can capture this row's values.
        final String id = arraylist.get(position).get("id");
        final String bazar = arraylist.get(position).get("bazar");
        String open_time = arraylist.get(position).get("open_time");
        String close_time = arraylist.get(position).get("close_time");
        String status = arraylist.get(position).get("status");
        String created_date = arraylist.get(position).get("created_date");

        holder.tv_bazar1.setText(bazar);

        // A new listener is set at each bind, so a recycled row view opens the bazar it currently
        // shows rather than the one it first held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (chart.equals("panel")) {
                    Intent i = new Intent(c, PanelChartBazar.class);
                    i.putExtra("id", id);
                    i.putExtra("bazar", bazar);
                    c.startActivity(i);
                } else {
                    Intent i = new Intent(c, JodiChartBazar.class);
                    i.putExtra("id", id);
                    i.putExtra("bazar", bazar);
                    c.startActivity(i);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    /**
     * Reformats an ISO-style date-time into day, short month name and year, with the month name
     * following the device's default locale. On a parse failure the trace is printed and null is
     * returned.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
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

        TextView tv_bazar1;
        RelativeLayout rl1;

        ViewHolder(View itemView) {
            super(itemView);

            rl1 = itemView.findViewById(R.id.rl1);

            tv_bazar1 = itemView.findViewById(R.id.tv_bazar1);

        }
    }

}
