/*
 * Binds a list of bazar rows, each a string map, into a RecyclerView that shows open and close
 * times, declared digits and results, and a play icon. Tapping the icon opens a bottom sheet of
 * game types. Picking one builds a Bundle with the shared rates from GlobalClass and the row's id,
 * swaps that game's fragment into the activity's framelayout on the back stack, and stores a
 * numeric game code through global.setFrag. GlobalClass is the application object, so the rates
 * and the per-game arrays cleared here are shared with the fragments. The context passed in must
 * be an AppCompatActivity because fragment swapping casts it.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.fragments.FragmentDoublePatti;
import com.gardavex.matkaone.fragments.FragmentFullSangam;
import com.gardavex.matkaone.fragments.FragmentHalfSangam;
import com.gardavex.matkaone.fragments.FragmentJodi;
import com.gardavex.matkaone.fragments.FragmentSingle;
import com.gardavex.matkaone.fragments.FragmentSinglePatti;
import com.gardavex.matkaone.fragments.FragmentStarline;
import com.gardavex.matkaone.fragments.FragmentTripplePatti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Rows keyed by field names such as id, bazar, open_time, open_stat and close_result; every
     * key read in onBindViewHolder is expected to be present in each map.
     */
    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * c is the activity itself, used for the bottom sheet and the fragment manager; global is its
     * application object cast to GlobalClass.
     */
    private Context c;
    GlobalClass global;
    /**
     * With a null context nothing is assigned, so the inflater, list, context and global all stay
     * null.
     */
    public ResultAdapter(Activity context, ArrayList<HashMap<String, String>> arraylist) {

        if(context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = arraylist;
            c = context;
            global=(GlobalClass) c.getApplicationContext();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params from row_result are applied.
        View view = mInflater.inflate(R.layout.row_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // id is final because the click listener below captures it and hands it to showGameChooser.
        final String id = arraylist.get(position).get("id");
        String bazar = arraylist.get(position).get("bazar");
        // Times arrive as HH:mm:ss and are shown as a label over a 12-hour clock. For example,
        // "14:30:00" gives "Open\n02:30 PM" in an English locale. If parsing fails, parseDate
        // returns null.
        String open_time = "Open"+"\n"+parseDate(arraylist.get(position).get("open_time"));
        String close_time = "Close"+"\n"+parseDate(arraylist.get(position).get("close_time"));
        String status = arraylist.get(position).get("status");
        String created_date = arraylist.get(position).get("created_date");
        String open_active_status = arraylist.get(position).get("open_active_status");
        String close_active_status = arraylist.get(position).get("close_active_status");
        // matches does a whole-string regex match, so with these plain literals it behaves like
        // equals. The play icon locks only when both sessions are disabled; if either session is
        // enabled, the icon stays tappable.
        if(open_active_status.matches("disabled") && close_active_status.matches("disabled"))
        {
            holder.play_icon.setImageResource(R.drawable.locked);
            holder.play_icon.setEnabled(false);
        }
        else
        {
            // A recycled holder may still show the lock of the bazar it held before.
            holder.play_icon.setImageResource(R.drawable.ic_play_placeholder);
            holder.play_icon.setEnabled(true);
        }
        holder.tv_open_time.setText(open_time);
        holder.tv_game.setText(bazar);
        holder.tv_close_time.setText(close_time);
        // res builds the centre text from the open part and then the close part; each part shows *
        // until its result is declared.
        String res="*";
        // An open_stat of "1" means the open result is declared: its digit goes to the open column
        // and its result replaces the leading *.
        if(arraylist.get(position).get("open_stat").matches("1"))
        {
            String open_digit = arraylist.get(position).get("open_digit");
            String open_result = arraylist.get(position).get("open_result");
            holder.tv_open_time_value.setText(open_digit);
            res = open_result;
        }
        else
        {
            holder.tv_open_time_value.setText("***");
        }
        // Close is appended after open. With open declared as 123 and close not declared, res
        // becomes "123 *" and the centre reads " - 123 * - ". With neither declared, it reads " -
        // * * - ".
        if(arraylist.get(position).get("close_stat").matches("1"))
        {

            String close_digit = arraylist.get(position).get("close_digit");
            String close_result = arraylist.get(position).get("close_result");
            Log.d("close_digit", "onBindViewHolder: " + close_digit);
            holder.tv_close_time_value.setText(close_digit);
            res = res + " " + close_result;
        }
        else
        {
            res = res+ " *";
            holder.tv_close_time_value.setText("***");
        }
        holder.tv_game_value.setText(" - "+res+" - ");
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameChooser(id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }
    /**
     * Holds the row_result views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_open_time,tv_game,tv_close_time,tv_game_value,tv_open_time_value,tv_close_time_value;
        GifImageView play_icon;
        ViewHolder(View item_view) {
            super(item_view);
            tv_open_time = item_view.findViewById(R.id.tv_open_time);
            tv_game = item_view.findViewById(R.id.tv_game);
            tv_close_time = item_view.findViewById(R.id.tv_close_time);
            tv_open_time_value= item_view.findViewById(R.id.tv_open_time_value);
            tv_game_value= item_view.findViewById(R.id.tv_game_value);
            tv_close_time_value= item_view.findViewById(R.id.tv_close_time_value);
            play_icon=item_view.findViewById(R.id.play_icon);

        }
    }
    /**
     * Reformats a 24-hour HH:mm:ss string to hh:mm a in the default locale, e.g. "09:05:00" to
     * "09:05 AM". Both formatters are built on each call. A ParseException is printed and null is
     * returned.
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
    /**
     * Each of the eight options dismisses the sheet, passes the shared rates under "key" and the
     * bazar id under "id" to a new fragment, and stores a code: 1 FragmentSingle, 2 FragmentJodi,
     * 3 FragmentSinglePatti, 4 FragmentDoublePatti, 21 FragmentTripplePatti, 22
     * FragmentHalfSangam, 23 FragmentFullSangam, 24 FragmentStarline.
     */
    public void showGameChooser(String id)
    {
        final BottomSheetDialog dialog = new BottomSheetDialog(c);
        dialog.setContentView(R.layout.ss_add_chooser);
        dialog.show();
        LinearLayout single = dialog.findViewById(R.id.single);
        LinearLayout jodi = dialog.findViewById(R.id.jodi);
        LinearLayout sp = dialog.findViewById(R.id.sp);
        LinearLayout dp = dialog.findViewById(R.id.dp);
        LinearLayout tp = dialog.findViewById(R.id.tp);
        LinearLayout hs = dialog.findViewById(R.id.hs);
        LinearLayout fs = dialog.findViewById(R.id.fs);
        LinearLayout sl = dialog.findViewById(R.id.sl);

        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.d("NEW", "onClick: "+id);
                Bundle bundle=new Bundle();
                // The rates are read at click time, so the fragment gets whatever GlobalClass
                // holds at that moment.
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentSingle();
                frag.setArguments(bundle);
                replaceFrag(frag);
                // commit only schedules the transaction, so this code is stored before the new
                // fragment's lifecycle runs on a later main-thread pass.
                global.setFrag(1);
            }
        });
        jodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentJodi();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(2);

            }
        });
        sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The ten single-patti arrays in GlobalClass are nulled before opening, so the new
                // FragmentSinglePatti starts without entries held from earlier.
                global.setArr_single_frag1(null);
                global.setArr_single_frag2(null);
                global.setArr_single_frag3(null);
                global.setArr_single_frag4(null);
                global.setArr_single_frag5(null);
                global.setArr_single_frag6(null);
                global.setArr_single_frag7(null);
                global.setArr_single_frag8(null);
                global.setArr_single_frag9(null);
                global.setArr_single_frag0(null);
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentSinglePatti();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(3);

            }
        });
        dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The ten double-patti arrays are nulled for the same reason, before
                // FragmentDoublePatti is created.
                global.setArr_double_frag1(null);
                global.setArr_double_frag2(null);
                global.setArr_double_frag3(null);
                global.setArr_double_frag4(null);
                global.setArr_double_frag5(null);
                global.setArr_double_frag6(null);
                global.setArr_double_frag7(null);
                global.setArr_double_frag8(null);
                global.setArr_double_frag9(null);
                global.setArr_double_frag0(null);
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentDoublePatti();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(4);

            }
        });
        tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentTripplePatti();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(21);

            }
        });
        hs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentHalfSangam();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(22);

            }
        });
        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putSerializable("key",global.getArr_rates());
                bundle.putString("id",id);
                Fragment frag= new FragmentFullSangam();
                frag.setArguments(bundle);
                replaceFrag(frag);
                global.setFrag(23);

            }
        });
        sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Starline opens only when more than one rate is stored; with zero or one rate,
                // the sheet just closes and nothing else happens.
                if(global.getArr_rates().size()>1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key", global.getArr_rates());
                    bundle.putString("id", id);
                    Fragment frag = new FragmentStarline();
                    frag.setArguments(bundle);
                    replaceFrag(frag);
                    global.setFrag(24);
                }

            }
        });
    }
    /**
     * Casts c to AppCompatActivity, replaces whatever is in framelayout under the tag "home", and
     * adds the swap to the back stack so Back returns to the result list.
     */
    private void replaceFrag(Fragment frag){
        FragmentTransaction ft = ((AppCompatActivity)c).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, frag, "home");
        ft.addToBackStack(null);
        ft.commit();
    }
}
