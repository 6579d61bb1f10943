/*
 * A starline double patti betting screen: it shows the market and time passed in its arguments,
 * the cached wallet balances and ten digit tabs whose pages sit in a ViewPager. Tab pages report
 * subtotals through local broadcasts with action "intentd", which the receiver folds into
 * tab_totals and a running "Total Point" label. On submit, placed_bet reads ten bet lists from the
 * application-wide GlobalClass, the same instance handed to the tab adapter, and posts them in one
 * request. A success response refreshes the stored balances, and the confirm dialog then clears
 * the pages and zeroes the totals. The activity field must be set in onAttach before onCreate and
 * setViews use it.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.gardavex.matkaone.model.ModelSingle;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentStarDoublePatti extends Fragment implements TabLayout.BaseOnTabSelectedListener {

    /**
     * Captured in onAttach and used as the context for preference reads, spinner row inflation,
     * toasts and dialogs.
     */
    Activity activity;
    Spinner spinner_market, spinner_date;
    TabLayout tabLayout;
    TextView tv_doublep_title, txt_wallet, txt_wallet_bonus, tv_total_bet;
    ViewPager viewpager;
    DoublePattiTabAdapter adapter;
    /**
     * Each array holds exactly one entry, taken from the arguments bundle.
     */
    String[] markets, dates;
    View view;
    ArrayList<ModelSingle> arrayList;
    /**
     * Ten per-tab subtotals: slots 0 to 8 belong to tabs "1" to "9" and slot 9 to tab "0". Only
     * the receiver writes single slots; a successful bet replaces the whole array with zeros.
     */
    int[] tab_totals;

    Button btn_submit;
    SharedPreference sharedPreference;
    GlobalClass global;
    Utility utility;
    NestedScrollView ns;
    ImageView img_loader;

    /**
     * bazar, bazar_id, time and game_id come from the arguments and user_id from preferences; the
     * "" defaults hold only until onCreate runs.
     */
    String title_doublep, bazar, time, user_id = "", game_id = "", bazar_id = "", type = "", bet_date = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so activity is ready when onCreate reads user_id from
        // preferences.
        activity = getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");
        // getArguments() must not be null here; a missing key leaves that string null. bazar_id is
        // later sent as starline_id, and bazar and time become the single spinner entries.
        bazar = getArguments().getString("bazar");
        bazar_id = getArguments().getString("bazar_id");
        time = getArguments().getString("time");
        game_id = getArguments().getString("game_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setViews runs before the view is returned, so every view field exists before onResume
        // registers the receiver that writes tv_total_bet.
        view = inflater.inflate(R.layout.frag_star_double_patti, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {

        sharedPreference = new SharedPreference();
        // The application context must be a GlobalClass; this same object is given to the tab
        // adapter and read back in placed_bet.
        global = (GlobalClass) activity.getApplicationContext();
        utility = new Utility();
        ns = view.findViewById(R.id.ns);
        btn_submit = view.findViewById(R.id.btn_signin);
        user_id = sharedPreference.getValue(activity, "user_id");
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_doublep_title = view.findViewById(R.id.tv_doublep_title);
        img_loader = view.findViewById(R.id.img_loader);

        // The looping dice GIF is the loader that placed_bet swaps in for the submit button while
        // a request is in flight.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        title_doublep = sharedPreference.getValue(activity, "doublepatti_title");
        tv_doublep_title.setText(title_doublep);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        // Balances are shown as the strings cached in preferences and are only refreshed here and
        // after a successful bet.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        // All slots start at zero, so early totals count only the tabs that have already
        // broadcast.
        tab_totals = new int[]{
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0
        };

        arrayList = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.pager);
        // The tab order (1 to 9, then 0) has to stay in step with the tab_totals indexes in the
        // receiver and with the order the global lists are read in placed_bet.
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

        // The tab count, 10, is passed so the adapter's pages line up one to one with the tabs.
        adapter = new DoublePattiTabAdapter(getChildFragmentManager(), tabLayout.getTabCount(), global);
        viewpager.setAdapter(adapter);

        // Together with the page listener below, this keeps tabs and pager in step both ways:
        // choosing a tab moves the pager, swiping the pager moves the tab.
        tabLayout.addOnTabSelectedListener(this);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utility.hideKeypad(activity);
                // The keypad is hidden before the bets are gathered and sent.
                placed_bet();
            }
        });

        // Both spinners read fields filled in onCreate, so they are built after the views are
        // bound.
        populateMarket();
        populateDate();

    }

    private void populateDate() {
        // Only one entry, the time from the arguments, is offered; no other date or time can be
        // picked.
        dates = new String[1];
        dates[0] = time;

        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));

        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedItemText = (String) parent.getItemAtPosition(position);
                // The selection is not stored anywhere; the listener only drops focus from the
                // spinner.
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page at the same index as the chosen tab.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void populateMarket() {

        markets = new String[1];
        markets[0] = bazar;
        spinner_market.setAdapter(new MarketSpinnerAdapter(activity, R.layout.row_spinner_tv, markets));

        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String selectedItemText = (String) parent.getItemAtPosition(position);

                spinner_market.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    class MarketSpinnerAdapter extends ArrayAdapter<String> {
        /**
         * Kept so getCustomView can read the label text for any position.
         */
        private String[] objects;

        // Constructor
        public MarketSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The closed spinner and its dropdown share the same row layout and text.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                //Disable selection at position 0
                return false;
            } else {
                return true;
            }
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            // A new row is inflated on every call, without reusing convertView, and shows
            // objects[position] in tv_spin.
            View row = inflater.inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

            return row;
        }
    }

    class DateSpinnerAdapter extends ArrayAdapter<String> {
        /**
         * Same structure as MarketSpinnerAdapter, holding the single time entry.
         */
        private String[] objects;

        // Constructor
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

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                //Disable selection at position 0
                return false;
            } else {
                return true;
            }
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            View row = inflater.inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            // Label text comes straight from the array passed to the constructor.
            label.setText(objects[position]);

            return row;
        }


    }

    /**
     * Turns "HH:mm:ss" into "hh:mm a", so "02:30:00" becomes "02:30 AM". Locale.ENGLISH keeps the
     * AM/PM text in English. Returns null if the input cannot be parsed.
     */
    public String parseTime(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Each betting tab broadcasts its own subtotal with its tab label in "patti" and the amount in
     * "val". Labels "1" to "9" go to slots 0 to 8 and "0" goes to slot 9, matching the order the
     * tabs are added. A new value replaces that tab's slot rather than adding to it. The shown
     * total is always the sum of all ten slots. For example, if tab "3" sends 50 and tab "0" sends
     * 20, then tab_totals[2] is 50, tab_totals[9] is 20, and the label reads "Total Point: 70".
     * A missing "val" counts as 0, and a label outside "0" to "9" changes no slot.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The total is rebuilt from zero on every broadcast, so replacing a slot never counts
            // its old value twice.
            int total = 0;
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

            for (int i = 0; i < tab_totals.length; i++) {
                total += tab_totals[i];
            }

            tv_total_bet.setText("Total Point: " + total);
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume; broadcasts sent while the fragment is paused
        // do not reach this receiver, so a slot can stay stale until that tab broadcasts again.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Senders must use the action "intentd" for their subtotals to reach this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("intentd"));
    }

    private void placed_bet() {

        // A flat list of key and val maps that gathers the bets from all ten global lists.
        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();
        // Lists are read in tab order, "1" to "9" and then "0". A null list is skipped, an empty
        // one adds nothing, and each entry is copied into a new map before being added.
        ArrayList<HashMap<String, Integer>> arr = global.getArr_double_frag1();

        if (arr != null) {

            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        // arr is reused for each following list; every block repeats the same null check and copy.
        arr = global.getArr_double_frag2();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag3();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag4();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag5();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag6();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag7();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag8();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        arr = global.getArr_double_frag9();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        // The list for tab "0" is read last, matching its place after "9" in the tab strip.
        arr = global.getArr_double_frag0();

        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {

                Log.e("TAG", "arr " + arr.get(i).get("key") + "--" + arr.get(i).get("val"));
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", arr.get(i).get("key"));
                map.put("val", arr.get(i).get("val"));
                num.add(map);
            }
        }

        // The submit button stays hidden until a callback restores it, so it cannot be pressed
        // again while the request runs.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "placed_starline_bet";
        RequestParams params = new RequestParams();
        // bazar_id is sent under the name starline_id.
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("starline_id", bazar_id);

        for (int y = 0; y < num.size(); y++) {
            // Each bet becomes one indexed field; for example key 112 with val 10 becomes
            // "bet_array[112]" = 10.
            params.put("bet_array[" + num.get(y).get("key") + "]", num.get(y).get("val"));
        }

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // Explicit HTTP port 80 and HTTPS port 443 are passed to the client.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored user_token is sent as the Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                // Any JSON response restores the button and hides the loader, whatever its status.
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                // optString returns "" for a missing field, so the equals check below cannot hit
                // null; the message toast is shown for every outcome.
                String status = response.optString("status");
                String message = response.optString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                // Only status "1" counts as success; any other status shows just the toast and
                // keeps the entered bets and totals.
                if (status.equals("1")) {
                    // The new balances are saved first and then read back, so the labels show
                    // exactly what was stored.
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
                                    // The pager pages are cleared only once the user confirms the
                                    // dialog, not when the response arrives.
                                    adapter.clearForm(view.findViewById(R.id.pager));
                                    // A fresh zeroed array replaces the old one; the receiver
                                    // reads the field on every broadcast, so later subtotals land
                                    // in it. The loop below then sums to 0 and the label reads
                                    // "Total Point: 0".
                                    tab_totals = new int[]{
                                            0, 0, 0, 0, 0,
                                            0, 0, 0, 0, 0
                                    };

                                    int total = 0;
                                    for (int i = 0; i < tab_totals.length; i++) {
                                        total += tab_totals[i];
                                    }

                                    tv_total_bet.setText("Total Point: " + total);
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {

                // On failure the UI is restored and the cause is only logged; no message is shown
                // to the user.
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Forwards JSON error responses to the string overload, with String.valueOf giving
                // "null" when errorResponse is null, so both failure paths restore the UI the same
                // way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }

    /**
     * Converts the "dd MMM yyyy" pattern to "yyyy-MM-dd", reading month abbreviations in English,
     * and returns null when parsing fails.
     */
    public String parseDate(String time) {
        String inputPattern = "dd MMM yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
}
