/*
 * Shows one row per number with an amount field, and keeps the entered amounts in an int array
 * that runs parallel to the rows. The patti string, one of "0" to "9", picks one of ten saved
 * lists on the application object (GlobalClass). The constructor copies earlier amounts back from
 * that list. Each edit to a field writes its amount into the array, then rescans every row. That
 * rescan rebuilds the saved list from amounts of at least 10, stores it back on GlobalClass, and
 * sends the new total as a local broadcast, which lets amounts outlive the adapter.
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

public class PattiSAdapter extends RecyclerView.Adapter<PattiSAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context c;
    private ArrayList<ModelSingle> arraylist;
    /**
     * One amount per row, at the same index as arraylist; 0 means no amount. Fields are refilled
     * from here on bind, so this array, not the views, holds the state.
     */
    private int []array_edt;
    /**
     * Set to 0 and summed again on every text change. It only counts amounts of 10 or more, so it
     * is the total that gets broadcast, not a running sum.
     */
    int total = 0;
    int once = 0;
    GlobalClass global;
    /**
     * Built anew on each text change, with one map per counted row: "key" is the row's number and
     * "val" its amount. The same instance is handed to the GlobalClass setter, and the constructor
     * reads it back from there in this shape.
     */
    ArrayList<HashMap<String,Integer>> arr_;
    TextView tv_total;
    /**
     * Picks which of the ten GlobalClass lists is read and written. Any other value restores
     * nothing and stores nothing, but totals are still computed and broadcast.
     */
    String patti;
    // data is passed into the constructor
    public PattiSAdapter(Activity context, ArrayList<ModelSingle> data,TextView tv,String patt) {
      // All setup hangs on a non-null context; with a null one every field keeps its default.
      if(context!=null){
          this.mInflater = LayoutInflater.from(context);
          this.arraylist = data;
          // Sized from the data list once, so each row position has a slot; every slot starts at
          // 0, meaning no amount.
          this.array_edt = new int[arraylist.size()];
          for(int i=0;i<arraylist.size();i++){
              array_edt[i] = 0;
          }
          this.c = context;
          this.tv_total = tv;
          this.patti = patt;
          // The application context is the shared GlobalClass, so saved lists written by earlier
          // adapters with the same patti are visible here.
          global = (GlobalClass) c.getApplicationContext();
          // Each branch checks every saved entry against every row and copies "val" into the row
          // whose number equals "key". For example, saved {key 5, val 20} and a row at index 3
          // showing 5 give array_edt[3] = 20. If a saved key matches no row, nothing is set. If
          // two entries share a key, the later one wins.
          if(patti.equals("1")){
              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag1();

              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key"))+"--"+String.valueOf(arr_.get(i).get("val")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              Log.e("TAG","set");
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("2")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag2();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","2----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("3")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag3();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","3----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("4")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag4();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","4----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("5")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag5();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","5----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("6")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag6();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","6----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("7")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag7();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","7----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("8")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag8();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","8----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("9")){

              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag9();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","9----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }else  if(patti.equals("0")){
              ArrayList<HashMap<String,Integer>> arr_ =  global.getArr_single_frag0();
              if(arr_!=null){
                  for(int i=0;i<arr_.size();i++){
                      for(int j =0;j<arraylist.size();j++){
                          Log.e("TAG","0----------------------");
                          Log.e("TAG",arraylist.get(j).getNumbers()+"--"+String.valueOf(arr_.get(i).get("key")));
                          if(arraylist.get(j).getNumbers() == arr_.get(i).get("key")){
                              array_edt[j] = arr_.get(i).get("val");
                          }
                      }
                  }
              }
          }
      }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own listener, created once with it, so a recycled field keeps the
        // same watcher and only its position changes on bind.
        View view = mInflater.inflate(R.layout.row_single, parent, false);
        return new ViewHolder(view,new MyCustomEditTextListener());
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_num.setText(""+arraylist.get(position).getNumbers());

        holder.edt_num.setId(position);
        // The position must be updated before the setText calls below. setText fires
        // onTextChanged, and the stale position would write this row's amount into the previous
        // row's slot. Each bind therefore also triggers a full recompute and broadcast.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
        // Positive amounts are written back into the field; an amount of 0 empties it, as a
        // recycled field may still show another row's amount.
        if(array_edt[holder.getAdapterPosition()] > 0){
            holder.edt_num.setText(""+array_edt[holder.getAdapterPosition()]);
        }else{
            holder.edt_num.setText("");
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // array_edt was sized from this list in the constructor, so rows added to the list
        // afterwards have no slot in it.
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_num;
        EditText edt_num;
        public MyCustomEditTextListener myCustomEditTextListener;
        ViewHolder(View itemView,MyCustomEditTextListener editTextListener) {
            super(itemView);
            tv_num = itemView.findViewById(R.id.tv_num);
            edt_num = itemView.findViewById(R.id.edt_num);
            // InputFilterMin is built with 10, the same figure onTextChanged uses as the smallest
            // amount it counts.
            edt_num.setFilters(new InputFilter[]{ new InputFilterMin(10)});
            myCustomEditTextListener = editTextListener;
            // Added once for the holder's life; rebinding only moves the listener's position, it
            // never adds a second watcher.
            edt_num.addTextChangedListener(myCustomEditTextListener);

        }

    }
    /**
     * Reads text shaped like "yyyy-MM-dd'T'HH:mm:ss" and returns it as "dd MMM, yyyy" with English
     * month names. If the text does not parse, the exception is printed and null is returned.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.ENGLISH);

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
     * The action is "intent" and the extras are the total under "val" and the patti under "patti".
     * A receiver can use the patti to tell which of the ten groups the total belongs to.
     * LocalBroadcastManager delivers it only inside this app's process.
     */
    private void handleTotal(int val){
        Intent intent = new Intent("intent");
        intent.putExtra("val", val);
        intent.putExtra("patti",patti);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    /**
     * Writes into the outer adapter's array and fields, so all listeners share one set of amounts,
     * total and saved list.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The total is rebuilt from every row instead of adjusted by the edit, so it stays
            // right even after a bind's setText. For example, rows holding 20, 5 and 15 give a
            // total of 35 and a list of two maps, since 5 is below 10.
            total = 0;
            arr_ = new ArrayList<>();
            // An empty field holds no stake, so its row drops out of the total and the saved list.
            array_edt[position] = charSequence.length() > 0 ? Integer.parseInt(charSequence.toString()) : 0;
            // The new list is stored at once, so a list left empty replaces the one from before.
            if(patti.equals("1")) global.setArr_single_frag1(arr_);
            else if(patti.equals("2")) global.setArr_single_frag2(arr_);
            else if(patti.equals("3")) global.setArr_single_frag3(arr_);
            else if(patti.equals("4")) global.setArr_single_frag4(arr_);
            else if(patti.equals("5")) global.setArr_single_frag5(arr_);
            else if(patti.equals("6")) global.setArr_single_frag6(arr_);
            else if(patti.equals("7")) global.setArr_single_frag7(arr_);
            else if(patti.equals("8")) global.setArr_single_frag8(arr_);
            else if(patti.equals("9")) global.setArr_single_frag9(arr_);
            else if(patti.equals("0")) global.setArr_single_frag0(arr_);
            // Rows are visited in list order, so the saved maps follow row order. Calling the
            // setter after each add stores the same list instance each time, so only the final
            // contents matter.
            for (int i = 0; i < arraylist.size(); i++) {
                if(array_edt[i] >= 10){
                    total = total + array_edt[i];
                    if(patti.equals("1")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag1(arr_);
                    }else  if(patti.equals("2")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag2(arr_);
                    }else  if(patti.equals("3")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag3(arr_);
                    }else  if(patti.equals("4")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag4(arr_);
                    }else  if(patti.equals("5")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag5(arr_);
                    }else  if(patti.equals("6")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag6(arr_);
                    }else  if(patti.equals("7")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag7(arr_);
                    }else  if(patti.equals("8")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag8(arr_);
                    }else  if(patti.equals("9")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag9(arr_);
                    }else  if(patti.equals("0")){
                        HashMap<String,Integer> map = new HashMap<>();
                        int key = arraylist.get(i).getNumbers();
                        map.put("key",key);
                        map.put("val",array_edt[i]);
                        arr_.add(map);
                        global.setArr_single_frag0(arr_);
                    }
                }
            }
            // Sent after every change, including when the total is 0 or patti matched no list.
            handleTotal(total);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
