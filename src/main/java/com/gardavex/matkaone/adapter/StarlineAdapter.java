/*
 * Binds starline draw times into a RecyclerView, each row a string map holding the time, digit,
 * result and flags, with a play icon for draws still open. Tapping the icon builds a Bundle with
 * the row's bazar, bazar_id and formatted time, then replaces the activity's framelayout with
 * FragmentStarChooseGame on the back stack. The context must be an AppCompatActivity because of
 * that cast, and its application object is cast to GlobalClass.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.fragments.FragmentStarChooseGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StarlineAdapter extends RecyclerView.Adapter<StarlineAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;
    private Context c;
    GlobalClass global;
    public StarlineAdapter(Activity context, ArrayList<HashMap<String, String>> arraylist) {

        if(context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            c = context;
            global=(GlobalClass) c.getApplicationContext();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_starline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The default text is "digit - result"; for example, service_digit 5 and service_result
        // 140 give "5 - 140".
        String result = arraylist.get(position).get("service_digit")+" - "+arraylist.get(position).get("service_result");
        // The result is replaced by "To be declared..." when show is "1" or show_result is "0". So
        // show "0" with show_result "1" keeps "5 - 140", while show "0" with show_result "0" hides
        // it.
        if(arraylist.get(position).get("show").matches("1") || arraylist.get(position).get("show_result").equals("0"))
        {
            result = "To be declared...";
        }
        // Only show decides the icon: show_result "0" alone hides the result but leaves the icon
        // gone. GONE rather than INVISIBLE lets the row take back the icon's space.
        if(arraylist.get(position).get("show").equals("1"))
        {
            result = "To be declared...";
            holder.img_play.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_play.setVisibility(View.GONE);
        }
        holder.tv_result.setText(result);
        // final because the click listener passes this formatted time, e.g. "02:30 PM", to the
        // next screen instead of the raw service_time.
        final String time = parseDate(arraylist.get(position).get("service_time"));
        holder.tv_time.setText(time);
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "from "+ arraylist.get(position).get("from"));
                // The keys bazar, bazar_id and time become the arguments that
                // FragmentStarChooseGame receives.
                Bundle bundle=new Bundle();
                bundle.putString("bazar", arraylist.get(position).get("bazar"));
                bundle.putString("bazar_id", arraylist.get(position).get("bazar_id"));
                bundle.putString("time",time);
                Fragment fragment = new FragmentStarChooseGame();
                fragment.setArguments(bundle);
                FragmentTransaction ft = ((AppCompatActivity)c).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.framelayout, fragment, "home");
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_winner,tv_time,tv_result;
        ImageView img_play;
        ViewHolder(View item_view) {
            super(item_view);
            tv_winner = item_view.findViewById(R.id.tv_winner);
            tv_time = item_view.findViewById(R.id.tv_time);
            tv_result = item_view.findViewById(R.id.tv_result);
            img_play = item_view.findViewById(R.id.img_play);
        }
    }
    /**
     * Same conversion as ResultAdapter.parseDate: 24-hour HH:mm:ss in, hh:mm a out in the default
     * locale, and null after a printed ParseException.
     */
    public String parseDate(String time) {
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
