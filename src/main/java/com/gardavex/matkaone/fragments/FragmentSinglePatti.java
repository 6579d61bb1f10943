/*
 * Lets the user pick a market session and a date, enter points across ten numbered tab pages, and
 * post all entries as one bet request. onCreateView builds the tabs and pager, fills the date
 * spinner at once and starts getBazar, which fills the market spinner when the response arrives.
 * The spinner listeners set bazar_id, type and bet_date, and the submit button calls placed_bet
 * only when all three are non-empty. placed_bet reads the ten entry lists held on the GlobalClass
 * application object and posts them as form fields. While the fragment is resumed, a local
 * broadcast receiver keeps tab_totals and the displayed total current.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.SinglePattiTabAdapter;
import com.gardavex.matkaone.model.ModelMarket;
import com.gardavex.matkaone.model.ModelSingle;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab listener so that a tab click moves the pager. The page-change listener added
 * in onCreateView moves the tab selection back when the user swipes, which keeps the two in step.
 */
public class FragmentSinglePatti extends Fragment implements TabLayout.BaseOnTabSelectedListener {

    View view;
    /**
     * Set in onAttach from getActivity. It serves as the context for preferences, toasts,
     * inflation and broadcasts, so it must be set before onCreateView runs.
     */
    Activity activity;
    ViewPager viewpager;
    TabLayout tabLayout;

    SinglePattiTabAdapter adapter;
    Spinner spinner_market, spinner_date;
    /**
     * Index 0 is the "Select Market" placeholder. Each server market then adds two entries, open
     * first and close second, so a spinner position is also an index into this list.
     */
    ArrayList<ModelMarket> arr_market;
    /**
     * markets holds the labels of arr_market in the same order. dates holds the hint followed by
     * three display dates.
     */
    String[] markets, dates;
    String title_singlep;
    TextView tv_singlep_title, txt_wallet, txt_wallet_bonus, tv_total_bet;
    GlobalClass global;
    /**
     * Holds one point total per tab, summed for the "Total Point" label. Slot 9 belongs to tab
     * "0".
     */
    int tab_totals[];

    SharedPreference sharedPreference;
    Utility utility;
    /**
     * game_id is fixed at "3" for every request from this screen. The other three stay empty until
     * a spinner row past the hint is chosen, and the submit button tests for that emptiness.
     */
    String user_id = "", game_id = "3", bazar_id = "", type = "", bet_date = "";
    Button btn_submit;
    NestedScrollView ns;
    ArrayList<ModelSingle> arrayList;
    ImageView img_loader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity() rather than the context argument. Both name the hosting activity at
        // this point.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_singlepatti, container, false);

        sharedPreference = new SharedPreference();
        utility = new Utility();

        ns = view.findViewById(R.id.ns);
        // The user id saved in preferences is read once here and sent as user_id in placed_bet.
        user_id = sharedPreference.getValue(activity, "user_id");

        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        btn_submit = view.findViewById(R.id.btn_signin);

        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(3);

        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_singlep_title = view.findViewById(R.id.tv_singlep_title);

        img_loader = view.findViewById(R.id.img_loader);
        // The animated loader is shown while getBazar or placed_bet waits on the network, and
        // hidden in their callbacks.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        title_singlep = sharedPreference.getValue(activity, "singlepatti_title");
        // Starts all ten tab totals at zero, so the total reads 0 until a page broadcasts a value.
        tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        tv_singlep_title.setText(title_singlep);
        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        // Shows the balances saved in preferences. They are refreshed only after placed_bet
        // succeeds and stores the server's new values.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.pager);
        // The tabs are added in the order 1 to 9 and then 0, and tab position i is also pager page
        // i. The receiver's slot mapping relies on this order.
        tabLayout.addTab(tabLayout.newTab().setText("1"));
        tabLayout.addTab(tabLayout.newTab().setText("2"));
        tabLayout.addTab(tabLayout.newTab().setText("3"));
        tabLayout.addTab(tabLayout.newTab().setText("4"));
        tabLayout.addTab(tabLayout.newTab().setText("5"));
        tabLayout.addTab(tabLayout.newTab().setText("6"));
        tabLayout.addTab(tabLayout.newTab().setText("7"));
        tabLayout.addTab(tabLayout.newTab().setText("8"));
        tabLayout.addTab(tabLayout.newTab().setText("9"));
        tabLayout.addTab(tabLayout.newTab().setText("0"));

        // Child pages live inside this fragment, so they use the child fragment manager. The page
        // count is the ten tabs added above.
        adapter = new SinglePattiTabAdapter(getChildFragmentManager(), tabLayout.getTabCount(), global);
        viewpager.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(this);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        arr_market = new ArrayList<>();
        // A placeholder entry with empty fields keeps index 0 aligned with the spinner's hint row.
        // The adapter tests position 0 before it reads any field.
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

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submit checks that a market, its open/close type and a date are chosen. The bet
                // lists are sent as they are.
                if (bazar_id.isEmpty()) {
                    Toast.makeText(activity, "Select Market", Toast.LENGTH_SHORT).show();
                } else if (type.isEmpty()) {
                    Toast.makeText(activity, "Select Type", Toast.LENGTH_SHORT).show();
                } else if (bet_date.isEmpty()) {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show();
                } else {
                    utility.hideKeypad(activity);
                    placed_bet();
                }
            }
        });

        // getBazar is asynchronous, so the market spinner has no adapter until the response
        // arrives. populateDate fills the date spinner right away.
        getBazar();
        populateDate();

        return view;
    }

    /**
     * Fills the date spinner with a hint and three selectable days. A selected day is converted to
     * the server format and stored in bet_date.
     */
    private void populateDate() {
        dates = new String[4];
        dates[0] = "Select Date";
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // i runs from 1 to 3 with an offset of i-1 days. This gives today at position 1, tomorrow
        // at 2 and the day after at 3.
        for (int i = 1; i < 4; i++) {
            // A fresh Calendar on each pass keeps the offsets from adding up. Reusing one instance
            // would give days 0, 1 and 3.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, i - 1);
            String day = sdf.format(calendar.getTime());
            Log.e("TAG", "day " + day);
            dates[i] = day;
        }
        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // Position 0 is the hint. That includes the callback the spinner makes for its
                // initial selection, so bet_date stays empty until a real day is picked.
                if (position > 0) {
                    // The label is reparsed from "dd MMM yyyy" into "yyyy-MM-dd", the form sent as
                    // bet_date.
                    bet_date = parseDate(dates[position]);
                    // If user change the default selection
                    // First item is disable and it is used for hint
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position maps directly to pager page, since both use the same ten-item order.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Fetches the market list with the saved token as the Authorization header. Each market
     * becomes two spinner entries, after which the spinner is built.
     */
    private void getBazar() {

        img_loader.setVisibility(View.VISIBLE);
        String url = SharedPreference.BASE_URL + "bazar_list_get_status";
        Log.e("TAG", "url " + url);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        // The JsonHttpResponseHandler callbacks run on the thread that created the handler, here
        // the main thread. This is what lets them touch views directly.
        client.get(url, null, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                JSONArray arr = response.optJSONArray("bazar_list");

                // Entries are added only when status is "1". With any other status the list keeps
                // just the placeholder, and populateMarket is not called.
                if (status.equals("1")) {
                    // Each market row yields an open entry and then a close entry, so N markets
                    // give 2N+1 items. With three markets, for example, position 4 is the second
                    // market's close session.
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject obj = arr.getJSONObject(i);
                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // The label joins the market name, "Open" and the converted time. If
                            // open_time fails to parse, parseTime returns null and string
                            // concatenation shows the text "null".
                            model.setBazar(obj.optString("bazar") + " Open " + parseTime(obj.optString("open_time")));
                            model.setOpen_close("open");
                            model.setActive(obj.optString("open_active_status"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            // The open entry copies open_active_status and the close entry below
                            // copies close_active_status. MarketSpinnerAdapter reads this field to
                            // grey out and block rows whose value is "disabled".
                            model.setOpen_active_status(obj.optString("open_active_status"));
                            arr_market.add(model);

                            ModelMarket model1 = new ModelMarket();
                            model1.setId(obj.optString("id"));
                            model1.setBazar(obj.optString("bazar") + " Close " + parseTime(obj.optString("close_time")));
                            model1.setOpen_close("close");
                            model1.setActive(obj.optString("close_active_status"));
                            model1.setStatus(obj.optString("status"));
                            model1.setCreated_date(obj.optString("created_date"));
                            model1.setOpen_active_status(obj.optString("close_active_status"));
                            arr_market.add(model1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs once, after every row has been added, so the labels array matches the
                    // final list.
                    populateMarket();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An error that carries a JSON body is passed on to the string overload. Both
                // failure paths then hide the loader the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Builds the label array in list order and attaches the adapter. The selection listener then
     * turns a position back into a market id and a session type.
     */
    private void populateMarket() {

        markets = new String[arr_market.size()];
        for (int i = 0; i < arr_market.size(); i++) {
            markets[i] = arr_market.get(i).getBazar();
        }
        spinner_market.setAdapter(new MarketSpinnerAdapter(activity, R.layout.row_spinner_tv, markets));
        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);


                if (position > 0) {
                    // markets was built from arr_market in the same order, so the spinner position
                    // indexes the model list directly.
                    bazar_id = arr_market.get(position).getId();
                    // type becomes "open" or "close" here and is sent as bazar_type. Rows whose
                    // status is "disabled" cannot reach this point, because isEnabled returns
                    // false for them.
                    type = arr_market.get(position).getOpen_close();
                    // If user change the default selection
                    // First item is disable and it is used for hint
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_market.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * This converts a server time of the form "HH:mm:ss" to 12-hour "hh:mm a". It returns null if
     * the text does not match the input pattern.
     */
    public String parseTime(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        // Locale.ENGLISH fixes the AM/PM markers whatever the device language. For example,
        // "13:30:00" becomes "01:30 PM".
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
     * Renders market rows and blocks the hint row and any entry whose open_active_status equals
     * "disabled". It reads the outer arr_market by position, so objects must stay parallel to that
     * list.
     */
    class MarketSpinnerAdapter extends ArrayAdapter<String> {
        private String[] objects;

        public MarketSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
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

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The same layout
            // serves both the closed spinner and its dropdown.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);


            // The hint row is greyed and disabled. Position 0 is tested first so that the
            // placeholder's empty fields are never used to decide anything.
            if (position == 0) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                label.setEnabled(true);
                label.setTextColor(Color.BLACK);
            }

            return row;
        }

        /**
         * The spinner dropdown asks isEnabled to decide whether a row can be tapped. Returning
         * false makes both the hint and disabled sessions unselectable, not just grey.
         */
        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            } else if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                return false;
            }
            return true;
        }

    }

    /**
     * Works like MarketSpinnerAdapter, except that only the hint row at position 0 is disabled,
     * since every listed day can be chosen.
     */
    class DateSpinnerAdapter extends ArrayAdapter<String> {
        private String[] objects;

        public DateSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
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

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, as in the market adapter.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);


            if (position == 0) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                label.setEnabled(true);
                label.setTextColor(Color.BLACK);
            }

            return row;
        }

        @Override
        public boolean isEnabled(int position) {
            // The hint row cannot be tapped, so bet_date is set only from one of the three listed
            // days.
            if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            }
            return true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered at most once at any time.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The receiver is registered only between onResume and onPause. A broadcast sent while the
     * fragment is paused is not delivered later, so its value never reaches tab_totals.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Listens only for local broadcasts whose action is "intent".
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("intent"));
    }

    /**
     * Each tab's child page sends a broadcast with "patti" set to its tab label and "val" set to
     * that page's point total. Labels "1" to "9" go to tab_totals[0] to tab_totals[8], and "0" goes to
     * tab_totals[9], which matches the tab order where "0" is the last tab. A label outside "0" to "9"
     * changes no slot, but the total is still recomputed and shown.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each branch reads "val" with a default of 0, so a broadcast without that extra sets
            // its slot to zero.
            if (intent.getStringExtra("patti").equals("1")) {
                tab_totals[0] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("2")) {
                tab_totals[1] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("3")) {
                tab_totals[2] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("4")) {
                tab_totals[3] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("5")) {
                tab_totals[4] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("6")) {
                tab_totals[5] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("7")) {
                tab_totals[6] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("8")) {
                tab_totals[7] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("9")) {
                tab_totals[8] = intent.getIntExtra("val", 0);
            } else if (intent.getStringExtra("patti").equals("0")) {
                tab_totals[9] = intent.getIntExtra("val", 0);
            }


            // The total is a plain sum of all ten slots. For example, 50 from tab "1" and 20 from
            // tab "0" show "Total Point: 70".
            int tot = 0;
            for (int i = 0; i < tab_totals.length; i++) {
                tot += tab_totals[i];
            }
            tv_total_bet.setText("Total Point: " + tot);
        }
    };

    /**
     * Turns a date label from "dd MMM yyyy" into "yyyy-MM-dd" and returns null when parsing fails.
     * The labels from populateDate use the input pattern, so they parse.
     */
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
     * Gathers the entries of all ten tab lists into num, in the order 1 to 9 and then 0. It then
     * posts them with the selected market, session and date, and on success stores the new
     * balances and offers to reset the form.
     */
    private void placed_bet() {

        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();

        // Each list on the application object holds maps with "key" and "val" entries. A null list
        // is skipped, so a tab with no list adds nothing.
        ArrayList<HashMap<String, Integer>> arr = global.getArr_single_frag1();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                // A new map with the same two entries goes into num, which keeps num separate from
                // the lists held on the application object.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag2();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag3();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag4();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag5();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag6();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag7();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag8();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag9();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        arr = global.getArr_single_frag0();
        if (arr != null)
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }

        // The submit button stays hidden while the request runs, which prevents a second tap from
        // sending the same bet again. Both the success and the failure callbacks show it again.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("bazar_id", bazar_id);
        params.put("bazar_type", type);
        params.put("bet_date", bet_date);

        // Each entry becomes a form field named after its key. For example, an entry with key 5
        // and val 10 sends "bet_array[5]=10".
        for (int y = 0; y < num.size(); y++) {
            params.put("bet_array[" + num.get(y).get("key") + "]", num.get(y).get("val"));
        }

        String url = SharedPreference.BASE_URL + "placed_bet";
        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        // Same Authorization token and callback threading as getBazar.
        client.post(url, params, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                String status = response.optString("status");
                String message = response.optString("message");
                // The server's message is shown whatever the status, so failures are reported
                // through this toast as well.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                // Only status "1" refreshes balances and shows the success dialog. Any other
                // status leaves the entries and totals as they were.
                if (status.equals("1")) {
                    // The response fields "point" and "extra_point" replace both saved balances,
                    // and the labels are then read back from preferences.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));
                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));
                    // Scrolls back to the top so the updated balances are in view.
                    ns.scrollTo(0, 0);
                    utility.hideKeypad(activity);
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Game")
                            .setContentText("Bet placed successfully!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The form is cleared only when the dialog is confirmed. The
                                    // pager view is passed to the adapter's clearForm, then
                                    // tab_totals is reset so the label reads "Total Point: 0".
                                    adapter.clearForm(view.findViewById(R.id.pager));
                                    tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    int tot = 0;
                                    for (int i = 0; i < tab_totals.length; i++) {
                                        tot += tab_totals[i];
                                    }
                                    tv_total_bet.setText("Total Point: " + tot);
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Restores the loader and the button as the success path does, so the user can
                // submit again after a failure.
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends an error with a JSON body through the string overload, so both failure
                // kinds restore the button.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }


}
