/*
 * Lets a user enter double patti bets on ten digit tabs, choose a market session and a date, and
 * send every bet in one request. At creation it fetches the market list from the server and builds
 * a date list of today and the next two days. Local broadcasts with action intentd carry each
 * tab's running total, and the receiver sums these into the total line. On submit, the market,
 * session type and date are checked first. The ten bet lists held in GlobalClass are then merged
 * and posted to placed_bet. A successful reply stores the new wallet balances, and confirming the
 * dialog calls the adapter's clearForm and zeroes the totals.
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
import com.gardavex.matkaone.adapter.DoublePattiTabAdapter;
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
 * Betting screen for double patti: ten tabs, one per digit group, a market spinner and a date
 * spinner. The ten tab totals are kept in tab_totals and summed into tv_total_bet.
 */
public class FragmentDoublePatti extends Fragment implements TabLayout.BaseOnTabSelectedListener {

    /**
     * Set in onAttach and used as the context for preferences, toasts, adapters, the loader and
     * the broadcast manager, so all of these assume the fragment is attached.
     */
    Activity activity;
    DoublePattiTabAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewpager;
    Spinner spinner_date, spinner_market;
    Utility utility;
    String title_doublep;
    TextView tv_doublep_title, txt_wallet, tv_total_bet,txt_wallet_bonus;
    SharedPreference sharedPreference;
    ImageView img_loader;
    Button btn_submit;
    /**
     * game_id goes out unchanged with every bet. bazar_id, type and bet_date start empty and are
     * filled only when a spinner row past the hint is chosen, so an empty value is how the submit
     * handler tells that nothing was picked. type holds open or close, copied from the chosen
     * market entry.
     */
    String user_id = "", game_id = "4", bazar_id = "", type = "", bet_date = "";
    View view;
    /**
     * Holds the hint at index 0, then three labels in dd MMM yyyy form; a date spinner position
     * indexes this array directly.
     */
    String[] dates;
    /**
     * Display labels copied one for one from arr_market, so index i here and index i there
     * describe the same entry.
     */
    String[] markets;
    GlobalClass global;
    /**
     * Each broadcast carries one tab's current total in "val". It replaces that tab's slot in tab_totals
     * rather than adding to it, so repeated updates from the same tab never double count.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The total is rebuilt from all ten slots on every message instead of being kept as a
            // running sum.
            int total  = 0;
            // The "patti" labels run "1" to "9" then "0", matching the tab order, so "0" maps to
            // the last slot, tab_totals[9]. Any other label changes no slot but still redraws the total.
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
            // Summing every slot on each message keeps the line equal to the latest value per tab:
            // with tab 1 at 30 and tab 2 at 20 it reads 50, and when tab 2 later reports 50 it
            // reads 80, not 100.
            for (int i = 0; i < tab_totals.length; i++) {
                total = total+tab_totals[i];
            }
            tv_total_bet.setText("Total Point: "+total);
        }
    };
    NestedScrollView ns;
    /**
     * One slot per tab, in tab order. It is created in onCreateView, before onResume registers the
     * receiver, and a successful bet swaps in a new zeroed array. The receiver reads this field on
     * each message, so it always writes into the current array.
     */
    int[] tab_totals;
    ArrayList<ModelSingle> arrayList;
    /**
     * Index 0 is the Select Market placeholder, followed by an open entry and a close entry for
     * each bazar, so a market spinner position can be used directly as an index into this list.
     */
    ArrayList<ModelMarket> arr_market;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_doublepatti, container, false);
        sharedPreference = new SharedPreference();
        // The application object is passed to the tab adapter below and also holds the ten per-tab
        // bet lists that placed_bet reads.
        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(4);
        utility = new Utility();
        ns = view.findViewById(R.id.ns);
        btn_submit = view.findViewById(R.id.btn_signin);

        // Read once at creation; the same value is sent as user_id with each bet from this view.
        user_id = sharedPreference.getValue(activity, "user_id");

        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_doublep_title = view.findViewById(R.id.tv_doublep_title);
        img_loader = view.findViewById(R.id.img_loader);
        // The animated loader is shown while a request is running and hidden again in every
        // success and failure handler.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        title_doublep = sharedPreference.getValue(activity, "doublepatti_title");
        tv_doublep_title.setText(title_doublep);
        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        // Balances shown here come from preferences and are refreshed from the same keys after a
        // successful bet.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        // Ten zeros, one for each tab added below, so a tab that has not reported yet counts as
        // zero.
        tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        arrayList = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.pager);
        // The tab order "1".."9","0" must stay in step with the tab_totals indices, the "patti" labels
        // in the receiver, and the getArr_double_frag1..0 order in placed_bet.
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

        // All ten tabs must be added before this line, because the adapter is built with the
        // current tab count as its page count.
        adapter = new DoublePattiTabAdapter(getChildFragmentManager(), tabLayout.getTabCount(), global);
        viewpager.setAdapter(adapter);
        // Tab clicks move the pager through onTabSelected, and page swipes move the tab strip
        // through the page change listener, so both stay on the same index.
        tabLayout.addOnTabSelectedListener(this);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        arr_market = new ArrayList<>();
        // The placeholder is filled with empty strings, which keeps arr_market in step with the
        // spinner rows. Its empty id would leave bazar_id empty, but the adapter marks row 0 as
        // not selectable.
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
                // Checks run in order market, type, date, and only the first empty field is
                // reported. type is set together with bazar_id, so in practice a chosen market
                // also fills it.
                if (bazar_id.isEmpty()) {
                    Toast.makeText(activity, "Select Market", Toast.LENGTH_SHORT).show();
                } else if (type.isEmpty()) {
                    Toast.makeText(activity, "Select Type", Toast.LENGTH_SHORT).show();
                } else if (bet_date.isEmpty()) {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show();
                } else {
                    // If the network check fails, this handler shows nothing more and sends no
                    // request.
                    if (utility.isNetworkAvailable(activity)) {
                        utility.hideKeypad(activity);
                        placed_bet();
                    }

                }
            }
        });
        // Both spinners are filled only when the network check passes here; otherwise they get no
        // adapter and the submit checks keep stopping at the empty market.
        if (utility.isNetworkAvailable(activity)) {
            getBazar();
            populateDate();
        }
        return view;
    }

    /**
     * Builds the hint plus three date labels and attaches the date spinner. A choice is stored in
     * bet_date only after it has been converted to the server's format.
     */
    private void populateDate() {
        dates = new String[4];
        dates[0] = "Select Date";
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        for (int i = 1; i < 4; i++) {
            Calendar calendar = Calendar.getInstance();
            // Each pass starts from a fresh Calendar, so the offsets do not add up: i = 1 gives
            // today, i = 2 gives tomorrow and i = 3 gives the day after.
            calendar.add(Calendar.DATE, i - 1);
            String day = sdf.format(calendar.getTime());
            Log.e("TAG", "day " + day);
            dates[i] = day;
        }

        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // A spinner reports its first row as selected when it is set up, and this guard
                // ignores that call so bet_date stays empty until a real date is picked.
                if (position > 0) {
                    // The label in dd MMM yyyy form becomes yyyy-MM-dd through parseDate, and that
                    // result is what placed_bet sends.
                    bet_date = parseDate(dates[position]);
                    Toast.makeText(activity,
                            "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Draws the hint row in gray and every date row in black. The closed spinner and the open list
     * both use the same row layout.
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
            // A new row is inflated on every call and convertView is not reused.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

            if (position == 0) {
                // Set the hint text color gray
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
            // Returning false is what keeps the dropdown from letting the user pick the hint; the
            // disabled label above only changes how it looks.
            if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the clicked tab, which is the second half of the tab and pager sync
        // set up in onCreateView.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Requests the bazar list with the stored token and appends two entries per bazar to
     * arr_market after the placeholder. Only a reply with status 1 builds the market spinner; any
     * other status or a failure only hides the loader.
     */
    private void getBazar() {
        img_loader.setVisibility(View.VISIBLE);
        String url = SharedPreference.BASE_URL + "bazar_list_get_status";
        Log.e("TAG", "url " + url);
        // The two numbers are the HTTP and HTTPS ports the client uses.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                JSONArray arr = response.optJSONArray("bazar_list");

                if (status.equals("1")) {
                    // Each bazar is listed twice: once for its open session, once for its close session
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject obj = arr.getJSONObject(i);
                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // The label joins the bazar name, the session word and the time from
                            // parseTime: a bazar with open_time 09:30:00 shows as its name
                            // followed by Open 09:30 AM.
                            model.setBazar(obj.optString("bazar") + " Open " + parseTime(obj.optString("open_time")));
                            model.setOpen_close("open");
                            model.setActive(obj.optString("open_active_status"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            // For an open entry, the open session's status is copied into both
                            // active and open_active_status; the adapter reads open_active_status
                            // to gray out and block a disabled session.
                            model.setOpen_active_status(obj.optString("open_active_status"));
                            arr_market.add(model);

                            ModelMarket model1 = new ModelMarket();
                            model1.setId(obj.optString("id"));
                            model1.setBazar(obj.optString("bazar") + " Close " + parseTime(obj.optString("close_time")));
                            model1.setOpen_close("close");
                            model1.setActive(obj.optString("close_active_status"));
                            model1.setStatus(obj.optString("status"));
                            model1.setCreated_date(obj.optString("created_date"));
                            // The close entry stores close_active_status in the same field the
                            // open entry uses, so one adapter check covers both sessions.
                            model1.setOpen_active_status(obj.optString("close_active_status"));
                            arr_market.add(model1);

                        } catch (JSONException e) {
                            // A malformed element is skipped and the loop carries on with the next
                            // bazar, so one bad record does not empty the list.
                            e.printStackTrace();
                        }
                    }
                    // Runs once, after the whole list has been appended, so the labels array is
                    // sized to the final list.
                    populateMarket();
                }

            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends the JSON failure on to the string handler; String.valueOf turns a missing
                // error body into the text null for the log.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Copies the labels from arr_market and attaches the market spinner. A choice sets both
     * bazar_id and type from the same entry.
     */
    private void populateMarket() {
        markets = new String[arr_market.size()];
        for (int i = 0; i < arr_market.size(); i++) {
            markets[i] = arr_market.get(i).getBazar();

        }

        spinner_market.setAdapter(new MarketSpinnerAdapter(activity, R.layout.row_spinner_tv, markets));
        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                if (position > 0) {
                    // Position equals list index because of the placeholder. With one bazar,
                    // position 1 gives its open entry and position 2 its close entry, and both
                    // share the same id.
                    bazar_id = arr_market.get(position).getId();
                    type = arr_market.get(position).getOpen_close();
                    Toast.makeText(activity,
                            "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_market.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Grays out and blocks the hint row and any session whose stored status is disabled; every
     * other row is black and selectable.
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
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

            if (position == 0) {
                // Set the hint text color gray
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                // This check must match the one in isEnabled, so that a row drawn gray is also one
                // the user cannot pick.
                if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                    label.setTextColor(Color.GRAY);
                    label.setEnabled(false);
                } else {
                    label.setEnabled(true);
                    label.setTextColor(Color.BLACK);
                }
            }


            return row;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            } else {
                // A disabled session cannot be chosen, so bazar_id and type can never point to a
                // session the server marked disabled.
                if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Converts "HH:mm:ss" to "hh:mm a", for example "09:30:00" to "09:30 AM". It returns null when
     * the input does not parse.
     */
    public String parseTime(String time) {
        String outputPattern = "hh:mm a";
        String inputPattern = "HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        // Locale.ENGLISH keeps the AM and PM marker in English whatever the device language is.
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
     * Paired with onResume. While paused, tab updates are not received and tab_totals keeps its last
     * values.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        // Registration happens here and unregistration in onPause, so the receiver is active only
        // while the fragment is resumed.
        super.onResume();
        // register onResume()
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("intentd"));
    }

    /**
     * Merges the ten per-tab bet lists, in the order tab 1 to tab 9 and then tab 0, into one list
     * and posts it with the selected market, session and date. A tab whose list is null adds
     * nothing.
     */
    private void placed_bet() {
        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> arr = global.getArr_double_frag1();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                // Each entry is copied into a new map, so num holds its own maps instead of the
                // ones stored in GlobalClass.
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        ArrayList<HashMap<String, Integer>> arr1 = global.getArr_double_frag2();
        if (arr1 != null) {
            for (int i = 0; i < arr1.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr1.get(i).get("key")) + "--" + String.valueOf(arr1.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr1.get(i).get("key"));
                map.put("val", arr1.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr2 = global.getArr_double_frag3();
        if (arr2 != null) {
            for (int i = 0; i < arr2.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr2.get(i).get("key")) + "--" + String.valueOf(arr2.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr2.get(i).get("key"));
                map.put("val", arr2.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr3 = global.getArr_double_frag4();
        if (arr3 != null) {
            for (int i = 0; i < arr3.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr3.get(i).get("key")) + "--" + String.valueOf(arr3.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr3.get(i).get("key"));
                map.put("val", arr3.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr4 = global.getArr_double_frag5();
        if (arr4 != null) {
            for (int i = 0; i < arr4.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr4.get(i).get("key")) + "--" + String.valueOf(arr4.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr4.get(i).get("key"));
                map.put("val", arr4.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr5 = global.getArr_double_frag6();
        if (arr5 != null) {
            for (int i = 0; i < arr5.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr5.get(i).get("key")) + "--" + String.valueOf(arr5.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr5.get(i).get("key"));
                map.put("val", arr5.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr6 = global.getArr_double_frag7();
        if (arr6 != null) {
            for (int i = 0; i < arr6.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr6.get(i).get("key")) + "--" + String.valueOf(arr6.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr6.get(i).get("key"));
                map.put("val", arr6.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr7 = global.getArr_double_frag8();
        if (arr7 != null) {
            for (int i = 0; i < arr7.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr7.get(i).get("key")) + "--" + String.valueOf(arr7.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr7.get(i).get("key"));
                map.put("val", arr7.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr8 = global.getArr_double_frag9();
        if (arr8 != null) {
            for (int i = 0; i < arr8.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr8.get(i).get("key")) + "--" + String.valueOf(arr8.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr8.get(i).get("key"));
                map.put("val", arr8.get(i).get("val"));
                num.add(map);
            }
        }
        ArrayList<HashMap<String, Integer>> arr9 = global.getArr_double_frag0();
        if (arr9 != null) {
            for (int i = 0; i < arr9.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr9.get(i).get("key")) + "--" + String.valueOf(arr9.get(i).get("val")));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr9.get(i).get("key"));
                map.put("val", arr9.get(i).get("val"));
                num.add(map);
            }
        }
        // The submit button stays hidden until one of the handlers below shows it again, so a
        // second submit cannot start while a request is still pending.
        img_loader.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.GONE);
        String url = SharedPreference.BASE_URL + "placed_bet";
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("bazar_id", bazar_id);
        params.put("bazar_type", type);
        params.put("bet_date", bet_date);
        // Each merged entry becomes one form field named after its key: a map with key 112 and val
        // 10 is sent as bet_array[112] with value 10.
        for (int y = 0; y < num.size(); y++) {
            params.put("bet_array[" + String.valueOf(num.get(y).get("key")) + "]", num.get(y).get("val"));
        }

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                String status = response.optString("status");
                String message = response.optString("message");
                // The server's message is shown for every reply, whatever its status; only status
                // 1 goes on to update the wallet and show the dialog.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                if (status.equals("1")) {
                    // The new balances are saved first and then read back from preferences, so the
                    // text views show exactly what is stored.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));
                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));
                    // Scrolls back to the top so the updated wallet lines can be seen.
                    ns.scrollTo(0, 0);
                    utility.hideKeypad(activity);
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Game")
                            .setContentText("Bet placed successfully!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    int total  = 0;
                                    // The tabs are reset only when the success dialog is
                                    // confirmed, not as soon as the reply arrives.
                                    adapter.clearForm(view.findViewById(R.id.pager));
                                    // A new zeroed array replaces the old one, so the loop below
                                    // gives 0 and the line shows a total of 0.
                                    tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    for (int i = 0; i < tab_totals.length; i++) {
                                        total = total + tab_totals[i];
                                    }
                                    tv_total_bet.setText("Total Point: "+total);
                                }
                            })
                            .show();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends the JSON failure on to the string handler, so the loader is hidden and the
                // submit button comes back in both failure cases.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Reverses the label format built in populateDate, turning a day, short month name and year
     * into year-month-day for the bet_date field. It returns null when the text does not parse.
     */
    public String parseDate(String time) {
        String outputPattern = "yyyy-MM-dd";
        String inputPattern = "dd MMM yyyy";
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
}
