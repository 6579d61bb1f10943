/*
 * Lists entries given as string maps, showing a name, a points amount with a shimmer effect, and
 * how long ago the entry's "created_date" was. The elapsed time comes from formatting the current
 * time as text, parsing it and the entry's date with one pattern, and splitting the difference
 * into days, hours and minutes. A date that fails to parse leaves the time text empty.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.gardavex.matkaone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context c;
    private ArrayList<HashMap<String, String>> arraylist;

    // data is passed into the constructor
    public PaymentsAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
      if(context!=null){
          this.mInflater = LayoutInflater.from(context);
          this.arraylist = data;
          this.c = context;
      }

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_payments, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = arraylist.get(position).get("name");
        String amount = arraylist.get(position).get("point");
        holder.tv_winner.setText(name);
        holder.tv_amount.setText(amount+" Points");
        // A new Shimmer starts on the amount view on every bind, including when a row is recycled.
        new Shimmer().start(holder.tv_amount);

        String winning_time = arraylist.get(position).get("created_date");
        // "created_date" must match "yyyy-MM-dd HH:mm:ss", the pattern substractTime parses with.
        holder.tv_time.setText(substractTime(getCurrentDateTime(),winning_time));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_winner,tv_time;
        ShimmerTextView tv_amount;
        ViewHolder(View itemView) {
            super(itemView);
            tv_winner = itemView.findViewById(R.id.name);
            tv_amount = itemView.findViewById(R.id.amount);
            tv_time = itemView.findViewById(R.id.date);

        }


    }
    /**
     * Same conversion as in the patti adapter, but these formats use the device's default locale,
     * so month names follow it.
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


    /**
     * Gives bigTime minus smallTime as text. Whole seconds are split into days, hours, minutes and
     * seconds, and seconds are never shown. For example, 90061 s gives 1 day, leaving 3661 s,
     * which is 1 hr, leaving 61 s, which is 1 min, so the result is "1day 1hr 1min". If smallTime
     * is later than bigTime, every part is negative and only the minutes branch is reached.
     */
    private String substractTime(String bigTime, String smallTime){
        String time= "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;
        try {

            date1 = df.parse(smallTime);
            date2 = df.parse(bigTime);
            long differenceInMilliSeconds
                    = date2.getTime() - date1.getTime();

            int temp = (int) (differenceInMilliSeconds/1000);
            int days = temp / 86400;
            temp = (temp - (days * 86400));
            int hours = temp / 3600;
            temp = temp - (hours * 3600);
            int mns = temp / 60;
            temp = temp - (mns * 60);
            int secs = temp;

            if(days>0){
                if(days>1)
                    time = days+"days "+hours+"hr "+mns+"min";
                else
                    time = days+"day "+hours+"hr "+mns+"min";
            }else if(hours>0){
                time = hours+"hr "+mns+"min";
            }else {
                time = mns+"min";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Hour, minute and second are joined without zero padding, e.g. "9:5:7". The parser in
     * substractTime still reads these because its numeric fields accept fewer digits.
     */
    private String getCurrentDateTime() {

        Calendar c = Calendar.getInstance();
        int Hr24 = c.get(Calendar.HOUR_OF_DAY);
        int Min = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);

        Date date =  Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        return df.format(date) + " "+Hr24+":"+Min+":"+ss;
    }

}
