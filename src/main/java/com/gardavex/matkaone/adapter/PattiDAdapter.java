/*
 * Shows a list of numbers, each row pairing a number with an amount field, and keeps the entered
 * amounts in step with state held by the application object. The constructor restores earlier
 * amounts from the GlobalClass list picked by the patti key "0" to "9", matching saved keys to row
 * numbers. Each row's EditText has its own TextWatcher that knows the row position. Every text
 * change parses the amount into array_edt, rebuilds the saved list from all rows holding 10 or
 * more, stores it back into GlobalClass and broadcasts the new total with the patti key. Binding
 * sets the watcher's position before filling the field, because filling the field fires the
 * watcher too.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.InputFilterMin;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.model.ModelSingle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PattiDAdapter extends RecyclerView.Adapter<PattiDAdapter.ViewHolder> {
    /**
     * Rebuilt on every edit as the list of key and val maps that goes to GlobalClass. The
     * constructor reads saved lists into a local of the same name, not into this field.
     */
    ArrayList<HashMap<String, Integer>> arr_;
    GlobalClass global;
    /**
     * Sum of the amounts of 10 or more. It is recomputed from zero on each edit and handed to
     * handleTotal.
     */
    int total = 0;
    int once=0;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list object itself, so the row count and the restore lookups read
     * whatever that list holds.
     */
    private ArrayList<ModelSingle> arraylist;
    /**
     * One amount per row, indexed like arraylist. It is what both the field text on bind and the
     * total are built from.
     */
    private int[] array_edt;
    private Context c;
    TextView tv_total;
    /**
     * Key "0" to "9" that picks which GlobalClass list is read and written. Any other value skips
     * both restore and save, but each edit still broadcasts a total.
     */
    String patti;

    // data is passed into the constructor
    public PattiDAdapter(Activity context, ArrayList<ModelSingle> data,TextView tv,String patt) {
        // All setup happens only for a non-null context. With null, the inflater, the list and the
        // amounts stay unset.
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
            // Sized once from the list at construction, so it has one slot per row present at that
            // moment.
            this.array_edt = new int[arraylist.size()];

            // A slot of 0 means the row has no amount yet. onBindViewHolder then shows the field
            // empty.
            for (int i = 0; i < arraylist.size(); i++) {
                this.array_edt[i] = 0;
            }
            this.c=context;
            this.tv_total=tv;
            this.patti=patt;
            // GlobalClass is the application object, so the saved lists stay available after this
            // adapter and its screen are gone.
            global=(GlobalClass)c.getApplicationContext();


            // Each branch runs the same restore. For every saved entry it scans all rows and
            // copies val into the slot of each row whose number equals key. Example: an entry with
            // key 128 and val 50 sets the slot of the row showing 128 to 50. If two entries share
            // a key, the later one wins, and a null list leaves every slot at 0.
            if(patti.equals("1"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag1();
                if(arr_!=null) {

                        for (int i = 0; i < arr_.size(); i++)
                        {
                            for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key"))+"--"+String.valueOf(arr_.get(i).get("val")));

                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {
                                Log.e("TAG","set");
                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("2"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag2();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","2----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("3"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag3();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","3----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("4"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag4();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","4----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("5"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag5();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","5----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("6"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag6();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","6----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("7"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag7();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)
                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","7----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("8"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag8();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)

                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","8----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("9"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag9();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)

                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","9----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
            else if(patti.equals("0"))
            {
                ArrayList<HashMap<String, Integer>> arr_=global.getArr_double_frag0();
                if(arr_!=null) {

                    for (int i = 0; i < arr_.size(); i++)

                    {
                        for (int j = 0; j < arraylist.size(); j++) {
                            Log.e("TAG","0----------------------");
                            Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                            if (arraylist.get(j).getNumbers() == arr_.get(i).get("key")) {

                                this.array_edt[j] = arr_.get(i).get("val");
                            }
                        }
                    }
                }
            }
        }


    }

    //inflates the row layout from xml when needed
    @Override
    public PattiDAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a fresh listener here, attached once in the ViewHolder constructor and
        // only repositioned on later binds.
        View view = mInflater.inflate(R.layout.row_single, parent, false);
        return new ViewHolder(view, new MyCustomEditTextListener());
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The "" + turns the number into text, so setText receives a string and not an int
        // resource id.
        holder.tv_num.setText("" + arraylist.get(position).getNumbers());
        // The field's view id becomes the row position, so a recycled holder changes its field id
        // each time it is rebound.
        holder.edt_num.setId(position);

        // holding red position
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());

        // A parsed value goes back into the field as plain digits. Example: a slot of 50 shows
        // "50". A slot of 0 empties the field, which may still show the amount of the row that the
        // holder showed before.
        if(this.array_edt[holder.getAdapterPosition()]>0)
            holder.edt_num.setText(""+this.array_edt[holder.getAdapterPosition()]);
        else
            holder.edt_num.setText("");

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arraylist.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_num;
        EditText edt_num;
        public MyCustomEditTextListener myCustomEditTextListener;


        ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            edt_num = itemView.findViewById(R.id.edt_num);
            // Every amount field gets the filter built with 10. The watcher separately leaves out
            // slots under 10 when it sums.
            edt_num.setFilters(new InputFilter[]{new InputFilterMin(10)});
            this.myCustomEditTextListener = myCustomEditTextListener;



            // The listener stays attached for the life of the holder. Only its position moves
            // between binds.
            edt_num.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * One instance per holder. Its position names the slot in array_edt that text changes write
     * to.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        /**
         * Called from onBindViewHolder on every bind, before the field text is set.
         */
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // total and arr_ are fields shared by the listeners of all holders. Each edit
            // therefore starts both fresh and rebuilds them from all rows, not just the edited
            // one.
            total=0;

            arr_=new ArrayList<>();
            // An empty field holds no stake, so its row drops out of the total and the saved list.
            // parseInt throws NumberFormatException for text that is not a plain decimal int,
            // including numbers past the int range.
            PattiDAdapter.this.array_edt[position] = charSequence.length() > 0 ? Integer.parseInt(charSequence.toString()) : 0;
            // The new list is stored at once, so a list left empty replaces the one from before.
            if (patti.equals("1")) global.setArr_double_frag1(arr_);
            else if (patti.equals("2")) global.setArr_double_frag2(arr_);
            else if (patti.equals("3")) global.setArr_double_frag3(arr_);
            else if (patti.equals("4")) global.setArr_double_frag4(arr_);
            else if (patti.equals("5")) global.setArr_double_frag5(arr_);
            else if (patti.equals("6")) global.setArr_double_frag6(arr_);
            else if (patti.equals("7")) global.setArr_double_frag7(arr_);
            else if (patti.equals("8")) global.setArr_double_frag8(arr_);
            else if (patti.equals("9")) global.setArr_double_frag9(arr_);
            else if (patti.equals("0")) global.setArr_double_frag0(arr_);
            // Only slots of 10 or more count. Example: slots 5, 20, 0 and 30 give a total of 50
            // and a list with two maps, for the rows holding 20 and 30. The 5 stays in array_edt
            // and still shows in its field on bind.
            for (int ii =0; ii < PattiDAdapter.this.arraylist.size(); ii++) {
                if (PattiDAdapter.this.array_edt[ii] >= 10) {
                    total = total + PattiDAdapter.this.array_edt[ii];
                    if (patti.equals("1")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = PattiDAdapter.this.arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", PattiDAdapter.this.array_edt[ii]);
                        arr_.add(map);
                        // The same list object is stored again after each entry is added, so
                        // GlobalClass holds the full list once the loop ends.
                        global.setArr_double_frag1(arr_);
                    }
                    else if (patti.equals("2")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = PattiDAdapter.this.arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", PattiDAdapter.this.array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag2(arr_);
                    }
                    else if (patti.equals("3")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag3(arr_);
                    }
                    else if (patti.equals("4")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key =arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val",array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag4(arr_);
                    }
                    else if (patti.equals("5")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag5(arr_);
                    }
                    else if (patti.equals("6")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag6(arr_);
                    }
                    else if (patti.equals("7")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag7(arr_);
                    }
                    else if (patti.equals("8")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag8(arr_);
                    }
                    else if (patti.equals("9")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag9(arr_);
                    }
                    else if (patti.equals("0")) {
                        HashMap<String, Integer> map = new HashMap<>();
                        int key = arraylist.get(ii).getNumbers();
                        map.put("key", key);
                        map.put("val", array_edt[ii]);
                        arr_.add(map);
                        global.setArr_double_frag0(arr_);
                    }
                }
            }
            // Sent after every text change, including the ones fired by binding, so listeners
            // always get the total of all rows.
            handleTotal(total);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op
        }
    }
    /**
     * Turns a timestamp in the form yyyy-MM-dd'T'HH:mm:ss into day, short English month name and
     * year, as in dd MMM, yyyy, and drops the time. Parsing only needs the start of the text to
     * match, so text after the seconds is ignored. Both formats are made anew on each call.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and str stays null, so callers get
            // null back.
            e.printStackTrace();
        }
        return str;
    }
    private void handleTotal(int val)
    {

            // Receivers must register for the action "intentd". The extras are the int total under
            // val and the patti key under patti, so one receiver can tell apart the totals from
            // several adapters. LocalBroadcastManager delivers the intent only inside this app's
            // process.
            Intent i = new Intent("intentd");
            i.putExtra("val",val);
            i.putExtra("patti",patti);
            LocalBroadcastManager.getInstance(c).sendBroadcast(i);


    }

}
