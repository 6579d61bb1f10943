/*
 * Builds a half-sangam bet slip and sends it to the server in one request. The user picks a market
 * from a list fetched by getBazar and one of three dates from populateDate. The spinner listeners
 * store the chosen market id, its open/close tag and a yyyy-MM-dd date in fields that the submit
 * button checks before placed_bet runs. Each add button validates its three inputs and appends a
 * ModelHalfSangam to arrayList, the list the RecyclerView adapter shows, and RecalculateTotal then
 * rewrites the total. placed_bet splits the list by type into indexed form fields, posts them, and
 * on a status of "1" saves the new balances and empties the slip.
 */
package com.gardavex.matkaone.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.InputFilterMin;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.HalfSangamAdapter;
import com.gardavex.matkaone.model.ModelHalfSangam;
import com.gardavex.matkaone.model.ModelMarket;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view fields are set in onCreateView and the selection fields by its listeners, so nothing
 * here is ready before that method has run.
 */
public class FragmentHalfSangam extends Fragment {

    View view;
    Activity activity;
    SharedPreference sharedPreference;
    Utility utility;
    String half_title;
    /**
     * The bet slip, passed to HalfSangamAdapter. The add buttons append to it, RecalculateTotal
     * sums it, and placed_bet reads it and clears it after a successful submit.
     */
    ArrayList<ModelHalfSangam> arrayList;

    HalfSangamAdapter mAdapter;
    RecyclerView recyclerview;

    /**
     * Inputs for the two bet shapes: open_ank, close_patti and amount1 feed add1, while close_ank,
     * open_patti and amount2 feed add2.
     */
    EditText open_ank,close_patti,amount1,close_ank,open_patti,amount2;
    TextView add1,add2;

    /**
     * The submit check reads these. bazar_id and type come from the market spinner and bet_date
     * from the date spinner, and each stays empty until a row past the hint is chosen.
     */
    String user_id="", game_id = "6", bazar_id="", type="", bet_date="";
    Spinner spinner_market,spinner_date;
    ImageView img_loader;
    /**
     * Index 0 holds the "Select Market" placeholder, so server rows start at 1 and line up with
     * spinner positions.
     */
    ArrayList<ModelMarket> arr_market;
    /**
     * Labels built from arr_market in the same order and length, so label i belongs to
     * arr_market.get(i).
     */
    String [] markets;
    /**
     * Hint at index 0 and three formatted days after it, matching date spinner positions.
     */
    String [] dates;
    TextView tv_total_bet,tv_title,txt_wallet,txt_wallet_bonus;
    Button btn_submit;
    GlobalClass global;
    NestedScrollView ns;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later call uses this cached activity as its Context, and onAttach runs before
        // onCreateView, so the field is set by the time the view is built.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_half_sangam, container, false);

        // The application object must be a GlobalClass, or this cast throws ClassCastException.
        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(5);

        sharedPreference = new SharedPreference();
        utility = new Utility();

        // The id saved in preferences under "user_id" is sent with every bet.
        user_id = sharedPreference.getValue(activity,"user_id");

        btn_submit =view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_title = view.findViewById(R.id.tv_single_title);
        open_ank = view.findViewById(R.id.open_ank);
        close_patti = view.findViewById(R.id.close_patti);
        close_ank = view.findViewById(R.id.close_ank);
        open_patti = view.findViewById(R.id.open_patti);
        amount1 = view.findViewById(R.id.amount1);
        amount2 = view.findViewById(R.id.amount2);
        // As on the other games' stake fields, only whole numbers that fit an int get in.
        amount1.setFilters(new InputFilter[]{new InputFilterMin(10)});
        amount2.setFilters(new InputFilter[]{new InputFilterMin(10)});
        add1 = view.findViewById(R.id.add1);
        add2 = view.findViewById(R.id.add2);
        img_loader = view.findViewById(R.id.img_loader);
        // Loads an animated GIF into the loader image, which both network calls show while a
        // request runs and hide in their callbacks.
        Glide.with(FragmentHalfSangam.this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        half_title = sharedPreference.getValue(activity,"half_title");
        tv_title.setText(half_title);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);

        // The wallet labels start from the balances saved in preferences and are refreshed only
        // after a successful bet.
        txt_wallet.setText(sharedPreference.getValue(activity,"wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity,"bonus_wallet_balance"));

        arrayList = new ArrayList<>();

        arr_market = new ArrayList<>();
        // Placeholder row so the market spinner's first entry is the disabled hint; its empty id
        // is never taken because the listener skips position 0.
        ModelMarket model = new ModelMarket();
        model.setId("");
        model.setBazar("Select Market");
        model.setOpen_close("");
        model.setActive("");
        model.setStatus("");
        model.setCreated_date("");
        model.setOpen_active_status("");
        model.setClose_active_status("");
        arr_market.add(model);

        // Starts the asynchronous market fetch. The market spinner gets an adapter only when a
        // status-"1" response arrives, so until then bazar_id stays empty and submit stops at
        // "Select Market".
        getBazar();

        populateDate();

        // Creates mAdapter, which the add listeners below notify, so it must exist before either
        // button can be tapped.
        populateNumber();

        // Checks run top to bottom and stop at the first failure with a toast, so each tap shows
        // at most one message.
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(open_ank.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Open Ank", Toast.LENGTH_SHORT).show();
                }
                else if(close_patti.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Close Patti", Toast.LENGTH_SHORT).show();
                }
                else if(close_patti.getText().toString().length() != 3)
                {
                    Toast.makeText(activity, "Enter 3 Digit Close Patti", Toast.LENGTH_SHORT).show();
                }
                else if(amount1.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
                else {

                    ModelHalfSangam modelHalfSangam = new ModelHalfSangam();
                    // Type 1 marks an open ank paired with a close patti, and placed_bet uses it
                    // to choose the first three arrays.
                    modelHalfSangam.setType(1);
                    modelHalfSangam.setOpen_ank(open_ank.getText().toString());
                    modelHalfSangam.setClose_patti(close_patti.getText().toString());
                    // The amount's filter lets in only whole numbers that fit an int, so parseInt
                    // reads it.
                    modelHalfSangam.setAmount(Integer.parseInt(amount1.getText().toString()));
                    // Fills the missing side with stars, e.g. open ank 5 and close patti 123 give
                    // "***  5*  123".
                    modelHalfSangam.setText("***  " + open_ank.getText().toString() + "*  " + close_patti.getText().toString());

                    arrayList.add(modelHalfSangam);
                    mAdapter.notifyDataSetChanged();

                    // Fields are cleared only after the entry is stored, so a failed check keeps
                    // what the user typed.
                    amount1.setText("");
                    open_ank.setText("");
                    close_patti.setText("");

                    // Re-sums the whole list and hides the keyboard.
                    RecalculateTotal();
                }
            }
        });

        add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(close_ank.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Close Ank", Toast.LENGTH_SHORT).show();
                }
                else if(open_patti.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Open Patti", Toast.LENGTH_SHORT).show();
                }
                else if(open_patti.getText().toString().length() != 3)
                {
                    Toast.makeText(activity, "Enter 3 Digit Open Patti", Toast.LENGTH_SHORT).show();
                }
                else if(amount2.getText().toString().isEmpty())
                {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
                else {

                    ModelHalfSangam modelHalfSangam = new ModelHalfSangam();
                    // Type 2 is a close ank paired with an open patti; placed_bet sends any type
                    // other than 1 in the close-ank arrays.
                    modelHalfSangam.setType(2);
                    modelHalfSangam.setClose_ank(close_ank.getText().toString());
                    modelHalfSangam.setOpen_patti(open_patti.getText().toString());
                    modelHalfSangam.setAmount(Integer.parseInt(amount2.getText().toString()));

                    // e.g. open patti 456 and close ank 7 give "456  *7   ***".
                    modelHalfSangam.setText(open_patti.getText().toString() + "  *" + close_ank.getText().toString() + "   ***");

                    arrayList.add(modelHalfSangam);
                    mAdapter.notifyDataSetChanged();

                    amount2.setText("");
                    close_ank.setText("");
                    open_patti.setText("");

                    RecalculateTotal();
                }
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in the order market, type, date. The market listener sets type
                // together with bazar_id, so after a market is picked both checks pass.
                if(bazar_id.isEmpty())
                {
                    Toast.makeText(activity, "Select Market", Toast.LENGTH_SHORT).show();
                }
                else if(type.isEmpty())
                {
                    Toast.makeText(activity, "Select Type", Toast.LENGTH_SHORT).show();
                }
                else if(bet_date.isEmpty())
                {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show();
                }
                else {

                    // Hides the keyboard through Utility before the request starts.
                    utility.hideKeypad(activity);

                    placed_bet();
                }
            }
        });

        return view;
    }

    /**
     * Sums into a long so that many int amounts cannot overflow the total. For example, amounts
     * 10, 20 and 50 show "Total Point: 80", and an empty slip after a successful submit shows
     * "Total Point: 0".
     */
    public void RecalculateTotal() {

        long tot = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            tot = tot + arrayList.get(i).getAmount();
        }

        tv_total_bet.setText("Total Point: "+ tot);
        HideKeyBoard();
    }

    /**
     * Hides the soft keyboard through the view that has focus.
     */
    public void HideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View is created so the call still has a view to ask for a
        // window token.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void populateNumber()
    {
        // Lays the slip entries out in a two-column grid.
        recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        // Gives the adapter the fragment's own list and the total label.
        mAdapter = new HalfSangamAdapter(activity,arrayList, tv_total_bet);

        recyclerview.setAdapter(mAdapter);
    }

    @SuppressLint("SimpleDateFormat")
    private void populateDate()
    {
        // Four slots: the hint at 0, then today, tomorrow and the day after at 1 to 3.
        dates = new String[4];
        dates[0] = "Select Date";

        // The English locale keeps month abbreviations the same as in parseDate, which reads them
        // back with the same pattern and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        // today and the next two days
        for(int i=1;i<4;i++)
        {
            Calendar c = Calendar.getInstance();
            // Offset i-1 gives 0, 1 and 2 days from now, so i=1 is today. A fresh Calendar on each
            // pass keeps the offsets from adding up.
            c.add(Calendar.DATE, i-1);
            String day = sdf.format(c.getTime());
            Log.e("TAG", "day "+day);

            dates[i] = day;
        }

        // The adapter is built from dates, so spinner position n shows dates[n].
        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                String selectedItemText = (String) adapter.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if(position > 0)
                {
                    // Reads dates[position], not the shown text, and stores it as yyyy-MM-dd for
                    // the request.
                    bet_date = parseDate(dates[position]);
                    // Notify the selected item text
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                // Position 0 is skipped, which includes the call a spinner makes for its first
                // item once it is laid out, so bet_date stays empty until a real day is chosen.
                spinner_date.clearFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    /**
     * Spinner adapter that draws the hint row grey and disabled and every date row black.
     */
    class DateSpinnerAdapter extends ArrayAdapter<String>
    {
        private String[] objects;

        public DateSpinnerAdapter(@NonNull Context context, int spinnerTvResource, String[] objects) {
            super(context, spinnerTvResource, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position){
            if(position == 0)
            {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            }
            else
            {
                return true;
            }
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no reused view can
            // carry the wrong colour or enabled state.
            @SuppressLint("ViewHolder") View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView name = row.findViewById(R.id.tv_spin);
            name.setText(objects[position]);

            if (position == 0) {
                //Set the disable spinner item color to fade
                name.setTextColor(Color.GRAY);
                name.setEnabled(false);
            }
            else {
                name.setEnabled(true);
                name.setTextColor(Color.BLACK);
            }

            return row;
        }
    }

    private void getBazar()
    {
        // The loader stays visible until one of the callbacks below hides it.
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "bazar_list_get_status";
        Log.e("TAG", "url "+url);

        // Uses ports 80 and 443 for http and https. The Authorization header carries the token
        // saved under "user_token".
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("Authorization", sharedPreference.getValue(activity,"user_token"));

        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);

                // With any status other than "1", no markets are added and the spinner is left
                // without an adapter.
                String status = response.optString("status");
                String message = response.optString("message");

                JSONArray arr = response.optJSONArray("bazar_list");
                if(status.equals("1"))
                {
                    for (int i=0;i<arr.length();i++)
                    {
                        try {
                            JSONObject obj = arr.getJSONObject(i);

                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // The label is the market name plus its open time as hh:mm a, e.g.
                            // "13:05:00" is shown as "01:05 PM" after the name. An open time that
                            // does not parse adds the text "null", because parseTime returns null.
                            model.setBazar(obj.optString("bazar")+" "+parseTime(obj.optString("open_time")));
                            // Every fetched market is tagged "open", and the market listener
                            // copies this tag into type.
                            model.setOpen_close("open");
                            // active and open_active_status both get the server's
                            // open_active_status. MarketSpinnerAdapter disables any row whose
                            // value is "disabled".
                            model.setActive(obj.optString("open_active_status"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            model.setOpen_active_status(obj.optString("open_active_status"));

                            arr_market.add(model);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The spinner is built once, after the loop, from the full list.
                    populateMarket();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only hides the loader and logs. No message is shown, and the market list keeps
                // only the placeholder.
                img_loader.setVisibility(View.GONE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Passes JSON error bodies to the string overload so both kinds of failure share
                // one path.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    private void populateMarket()
    {
        // Labels are copied in list order, placeholder included.
        markets = new String[arr_market.size()];
        for(int i=0;i<arr_market.size();i++)
        {
            markets[i] = arr_market.get(i).getBazar();
        }

        spinner_market.setAdapter(new MarketSpinnerAdapter(activity, R.layout.row_spinner_tv, markets));
        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                String selectedItemText = (String) adapter.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if(position > 0)
                {
                    // Uses the spinner position directly as an index into arr_market, which is
                    // valid because markets was built from it in the same order.
                    bazar_id = arr_market.get(position).getId();
                    type = arr_market.get(position).getOpen_close();
                    // Notify the selected item text
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_market.clearFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
    }

    /**
     * Works like DateSpinnerAdapter, but also greys out and disables any market whose
     * open_active_status is "disabled".
     */
    class MarketSpinnerAdapter extends ArrayAdapter<String>
    {
        private String[] objects;

        public MarketSpinnerAdapter(@NonNull Context context, int spinnerTvResource, String[] objects) {
            super(context, spinnerTvResource, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position){
            if(position == 0)
            {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            }
            else
            {
                // The drop-down does not let the user pick a market marked "disabled", so the
                // listener never stores it.
                if(arr_market.get(position).getOpen_active_status().equals("disabled"))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }

        /**
         * Inflates a new row on every call, so each row's colour always matches its current
         * enabled state.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            @SuppressLint("ViewHolder") View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView name = row.findViewById(R.id.tv_spin);
            name.setText(objects[position]);

            if (position == 0) {
                //Set the disable spinner item color to fade
                name.setTextColor(Color.GRAY);
                name.setEnabled(false);
            }
            else {
                // Uses the same test as isEnabled, so a row looks grey exactly when it cannot be
                // picked.
                if(arr_market.get(position).getOpen_active_status().equals("disabled"))
                {
                    name.setTextColor(Color.GRAY);
                    name.setEnabled(false);
                }
                else
                {
                    name.setEnabled(true);
                    name.setTextColor(Color.BLACK);
                }
            }

            return row;
        }
    }

    private void placed_bet()
    {
        // Six parallel arrays. Index k of the first three describes the k-th type-1 bet, and index
        // k of the last three describes the k-th bet of any other type, both in slip order.
        JSONArray  sangam_open_ank = new JSONArray ();
        JSONArray  sangam_close_patti = new JSONArray ();
        JSONArray  half_sangam_price = new JSONArray ();
        JSONArray  sangam_close_ank = new JSONArray ();
        JSONArray  sangam_open_patti = new JSONArray ();
        JSONArray  half_sangam_amount = new JSONArray ();

        for(int i=0;i<arrayList.size();i++)
        {
            ModelHalfSangam halfSangam = arrayList.get(i);

            // Any type other than 1 goes to the close-ank arrays.
            if(halfSangam.getType() == 1)
            {
                sangam_open_ank.put(halfSangam.getOpen_ank());
                sangam_close_patti.put(halfSangam.getClose_patti());
                half_sangam_price.put(halfSangam.getAmount());
            }
            else {
                sangam_close_ank.put(halfSangam.getClose_ank());
                sangam_open_patti.put(halfSangam.getOpen_patti());
                half_sangam_amount.put(halfSangam.getAmount());
            }
        }

        // The submit button is hidden until a callback puts it back, so a second tap cannot send
        // the same slip twice while the request runs.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        // The market id is sent under the key half_sangam_dropdown.
        params.put("half_sangam_dropdown", bazar_id);
        params.put("bet_date", bet_date);
        // Each array becomes indexed keys such as sangam_open_ank[0] and sangam_open_ank[1]. For
        // example, a slip with one type-1 bet and two type-2 bets sends index 0 for the first
        // three names and indexes 0 and 1 for the last three.
        for(int i=0;i<sangam_open_ank.length();i++)
        {
            params.put("sangam_open_ank["+i+"]", sangam_open_ank.opt(i));
        }
        for(int i=0;i<sangam_close_patti.length();i++)
        {
            params.put("sangam_close_patti["+i+"]", sangam_close_patti.opt(i));
        }
        for(int i=0;i<half_sangam_price.length();i++)
        {
            params.put("half_sangam_price["+i+"]", half_sangam_price.opt(i));
        }
        for(int i=0;i<sangam_close_ank.length();i++)
        {
            params.put("sangam_close_ank["+i+"]", sangam_close_ank.opt(i));
        }
        for(int i=0;i<sangam_open_patti.length();i++)
        {
            params.put("sangam_open_patti["+i+"]", sangam_open_patti.opt(i));
        }
        for(int i=0;i<half_sangam_amount.length();i++)
        {
            params.put("half_sangam_amount["+i+"]", half_sangam_amount.opt(i));
        }

        String url = SharedPreference.BASE_URL + "half_sangam_bet";
        Log.e("TAG", "url "+url);
        Log.e("TAG", "param "+params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        client.addHeader("Authorization", sharedPreference.getValue(activity,"user_token"));

        // Sends the fields as a form POST with the same Authorization header as the market fetch.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                String status = response.optString("status");
                String message = response.optString("message");

                // The server's message is shown whatever the status.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if(status.equals("1"))
                {
                    // New balances come back as point and extra_point. They are saved first and
                    // the labels then read them back from preferences, so the labels show exactly
                    // what was stored.
                    sharedPreference.save(activity,"wallet_balance",response.optString("point"));
                    sharedPreference.save(activity,"bonus_wallet_balance",response.optString("extra_point"));

                    txt_wallet.setText(sharedPreference.getValue(activity,"wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity,"bonus_wallet_balance"));

                    // The slip is cleared only on status "1". For any other status or a failure,
                    // the entries stay so the user can submit them again.
                    arrayList.clear();
                    mAdapter.notifyDataSetChanged();
                    RecalculateTotal();
                    // Scrolls the form back to the top after the slip is emptied.
                    ns.scrollTo(0,0);

                    utility.hideKeypad(activity);

                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Game")
                            .setContentText("Bet placed successfully!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Puts the submit button back so the same slip can be sent again; the failure
                // itself is only logged.
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    public String parseDate(String time) {
        String inputPattern = "dd MMM yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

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
     * Turns a 24-style "HH:mm:ss" string into "hh:mm a", for example "09:15:00" into "09:15 AM".
     * It returns null if the input does not match.
     */
    public String parseTime(String time) {
        // HH reads hours 0 to 23, while hh writes 1 to 12 with an AM/PM marker from the English
        // locale.
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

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
     * Returns givenTime minus currentTime in whole seconds, with both in "yyyy-MM-dd HH:mm:ss"
     * format. The result is positive when givenTime is later, e.g. 10:00:30 against 10:00:00 on
     * the same day gives 30.
     */
    private int substractTime(String givenTime, String currentTime)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date d1 = null;
        Date d2 = null;

        int timeInSeconds = 0;

        try {
            d1 = df.parse(currentTime);
            d2 = df.parse(givenTime);

            long diff = d2.getTime() - d1.getTime();
            // Division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1. The int
            // cast holds spans of up to about 68 years.
            timeInSeconds = (int) (diff / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A parse failure also returns 0, the same value as two equal times.
        return timeInSeconds;
    }
}
