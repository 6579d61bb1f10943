/*
 * Shows one clickable row per game map in a RecyclerView, labelled by the map's "game" entry.
 * Tapping row 0 opens FragmentStarSingle, row 1 opens FragmentStarSinglePatti, and any later row
 * opens FragmentStarDoublePatti. Each fragment goes into R.id.framelayout and receives the bazar,
 * bazar_id and time given to the constructor, plus the row's "id" as game_id. Every open is added
 * to the back stack and records a screen code in the shared GlobalClass. parseDate is a separate
 * helper that turns a 24-hour time string into a 12-hour one.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.fragments.FragmentStarDoublePatti;
import com.gardavex.matkaone.fragments.FragmentStarSingle;
import com.gardavex.matkaone.fragments.FragmentStarSinglePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    /**
     * Rows are read by index, and each map is expected to hold a "game" entry for the label and an
     * "id" entry that is passed on as game_id.
     */
    private ArrayList<HashMap<String, String>> arraylist;
    private LayoutInflater mInflater;
    private Context c;
    GlobalClass global;
    /**
     * Copied unchanged into every fragment's arguments under keys of the same names.
     */
    String bazar,bazar_id,time;


    /**
     * All fields are set only when context is non-null. The application context must be a
     * GlobalClass for the cast here, and the click handler later casts the same context to
     * AppCompatActivity.
     */
    public GameAdapter(Activity context, ArrayList<HashMap<String, String>> arraylist,String bazar,String bazar_id,String time) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            c = context;
            global = ((GlobalClass) c.getApplicationContext());
            this.bazar=bazar;
            this.bazar_id=bazar_id;
            this.time=time;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_starline_game, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getItemCount returns the list size, so position always indexes an existing map.
        holder.tv_game.setText(arraylist.get(position).get("game"));
        holder.tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment is chosen by position alone, not by the game's id. With four rows,
                // for example, both row 2 and row 3 open the double patti screen.
                if (position==0) {
                    Bundle b = new Bundle();
                    b.putString("bazar",bazar);
                    b.putString("bazar_id",bazar_id);
                    b.putString("time",time);
                    b.putString("game_id",arraylist.get(position).get("id"));
                    Fragment fragment = new FragmentStarSingle();
                    fragment.setArguments(b);

                    // replace swaps whatever is in R.id.framelayout under the tag "home", and
                    // addToBackStack lets the back button return to this list.
                    FragmentTransaction ft = ((AppCompatActivity) c).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.framelayout, fragment, "home");
                    ft.addToBackStack(null);
                    ft.commit();
                    // The screen code (15, 13 or 14) is stored in GlobalClass so other screens can
                    // tell which fragment is showing.
                    global.setFrag(15);
                }else if (position==1){
                    Bundle b = new Bundle();
                    b.putString("bazar",bazar);
                    b.putString("bazar_id",bazar_id);
                    b.putString("time",time);
                    b.putString("game_id",arraylist.get(position).get("id"));
                    Fragment fragment = new FragmentStarSinglePatti();
                    fragment.setArguments(b);

                    FragmentTransaction ft = ((AppCompatActivity) c).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.framelayout, fragment, "home");
                    ft.addToBackStack(null);
                    ft.commit();
                    global.setFrag(13);

                }else{
                    Bundle b = new Bundle();
                    b.putString("bazar",bazar);
                    b.putString("bazar_id",bazar_id);
                    b.putString("time",time);
                    b.putString("game_id",arraylist.get(position).get("id"));
                    Fragment fragment = new FragmentStarDoublePatti();
                    fragment.setArguments(b);

                    FragmentTransaction ft = ((AppCompatActivity) c).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.framelayout, fragment, "home");
                    ft.addToBackStack(null);
                    ft.commit();
                    global.setFrag(14);

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
         TextView tv_game;


        ViewHolder(View itemView) {
            super(itemView);
            tv_game=itemView.findViewById(R.id.tv_game);

        }
    }

    /**
     * For example, "14:05:00" is parsed and formatted as "02:05 PM" when an English locale is in
     * use. Both formats use the default locale and time zone. On a parse failure the stack trace
     * is printed and null is returned.
     */
    public String parseDate (String time)
    {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";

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
