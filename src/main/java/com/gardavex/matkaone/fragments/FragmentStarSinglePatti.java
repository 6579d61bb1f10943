/*
 * Runs a screen for placing starline single-patti bets. It takes the market name, market id, time
 * and game id from the fragment arguments and shows the market and time as one-item spinners. Ten
 * tab pages sit in a ViewPager, and the two are kept in step both ways. Local broadcasts with the
 * action "intent" carry a "patti" key and a "val" amount; the receiver stores each amount in
 * tab_totals and shows their sum. On submit, placed_bet gathers the entries held in GlobalClass
 * for tabs 1 to 9 and 0 and posts them to the server. On a status of "1" it stores the new wallet
 * balances, and once the user confirms the dialog it clears the form and the totals.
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
import com.gardavex.matkaone.adapter.SinglePattiTabAdapter;
import com.gardavex.matkaone.model.ModelSingle;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fragment is its own tab listener, so tapping a tab moves the pager. The other direction,
 * swiping the pager to move the tab strip, is wired in setViews.
 */
public class FragmentStarSinglePatti extends Fragment implements TabLayout.BaseOnTabSelectedListener {

    /**
     * The framework re-creates fragments through this public no-argument constructor, so every
     * input has to come through the arguments bundle read in onCreate.
     */
    public FragmentStarSinglePatti() {
    }

    SharedPreference sharedPreference;
    /**
     * Empty until onCreate reads the stored "user_id". It is sent as user_id with every bet
     * request.
     */
    String user_id = "";
    TextView txt_wallet, tv_total_bet, tv_singlep_title, txt_wallet_bonus;
    String title_singlep;
    Button btn_submit;
    ImageView img_loader;
    SinglePattiTabAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewpager;
    ArrayList<ModelSingle> arrayList;
    GlobalClass global;
    Activity activity;
    View view;
    Utility utility;
    /**
     * game_id and bazar_id come from the arguments and are posted as game_id and starline_id.
     */
    String game_id = "", bazar_id = "", type = "", bet_date = "";
    NestedScrollView ns;
    /**
     * One running point total per tab. Slot 0 holds tab "1" and so on up to slot 8 for tab "9",
     * and slot 9 holds tab "0". The receiver writes these slots and the total label shows their
     * sum.
     */
    int[] tab_totals;
    /**
     * Each array holds one entry, built in populateMarket and populateDate from the argument
     * values.
     */
    String[] markets, dates;
    Spinner spinner_date, spinner_market;
    /**
     * Market name and time from the arguments. They are shown in the spinners, not sent with the
     * bet.
     */
    String bazar, time;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here because onCreate and setViews pass it to SharedPreference, Glide hosts and
        // adapters. onAttach runs before both, so it is set by then.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");

        // getArguments() must return a bundle, or these calls throw. A missing key gives null,
        // which then shows in the spinner or goes into the request.
        bazar = getArguments().getString("bazar");
        bazar_id = getArguments().getString("bazar_id");
        time = getArguments().getString("time");
        game_id = getArguments().getString("game_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because the success dialog later looks up the pager
        // through view.findViewById.
        view =inflater.inflate(R.layout.frag_star_single_patti, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {

        sharedPreference = new SharedPreference();
        utility = new Utility();
        ns = view.findViewById(R.id.ns);
        user_id = sharedPreference.getValue(activity, "user_id");
        spinner_date = view.findViewById(R.id.spinner_date);
        spinner_market = view.findViewById(R.id.spinner_market);
        btn_submit = view.findViewById(R.id.btn_signin);
        // The application object must be a GlobalClass or this cast throws. It holds the per-tab
        // entry lists that placed_bet reads, and it is also handed to the tab adapter.
        global = (GlobalClass) activity.getApplicationContext();
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_singlep_title = view.findViewById(R.id.tv_singlep_title);

        img_loader = view.findViewById(R.id.img_loader);
        // The animated loader is set up once here. After that only its visibility is toggled
        // around the bet request.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        title_singlep = sharedPreference.getValue(activity, "singlepatti_title");
        // Totals restart at zero each time the view is built, even if earlier broadcasts set them.
        tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        tv_singlep_title.setText(title_singlep);
        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        // Balances are shown as the stored strings. After a successful bet they are overwritten
        // with the server's values.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.pager);

        // Labels run 1 to 9 and then 0. The slot indexes in tab_totals and the patti keys in the
        // receiver follow this order.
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

        // The adapter gets the tab count, which is 10, so it has one page per tab. The tab order
        // above decides which page each label maps to.
        adapter = new SinglePattiTabAdapter(getChildFragmentManager(), tabLayout.getTabCount(), global);
        viewpager.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(this);

        // Swiping the pager selects the matching tab. Together with onTabSelected, this keeps tab
        // and page in step in both directions.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before sending so it does not cover the loader or the
                // result toast.
                utility.hideKeypad(activity);
                placed_bet();
            }
        });

        // Each spinner is filled from one argument value, so the order of these two calls does not
        // matter.
        populateMarket();
        populateDate();

    }

    private void populateDate() {
        // The time from the arguments is the only choice. The selection listener below only clears
        // focus.
        dates = new String[1];
        dates[0] = time;

        // The custom adapter draws both the closed spinner and its dropdown with row_spinner_tv.
        spinner_date.setAdapter(new DateSpinnerAdapter(activity,
                R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the given strings in the row_spinner_tv layout, using the tv_spin text view for each
     * position.
     */
    class DateSpinnerAdapter extends ArrayAdapter<String> {

        private String[] objects;

        public DateSpinnerAdapter(Context context, int textViewResourceId,
                                      String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row is inflated on each call, and its tv_spin text is set to objects[position].
         * For example, position 0 of the date array shows the time argument.
         */
        private View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            // Inflating the layout for the custom Spinner
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.row_spinner_tv, parent, false);

            TextView tv_spin = layout.findViewById(R.id.tv_spin);

            // Setting the text using the array
            tv_spin.setText(objects[position]);
            return layout;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                return false;
            } else {
                return true;
            }
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's index. Index 9 is the "0" tab.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void populateMarket() {
        // The market name from the arguments is the only entry, shown the same way as the date.
        markets = new String[1];
        markets[0] = bazar;

        spinner_market.setAdapter(new MarketSpinnerAdapter(activity,
                R.layout.row_spinner_tv, markets));
        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                spinner_market.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Works the same way as DateSpinnerAdapter: one row_spinner_tv per position, showing
     * objects[position].
     */
    class MarketSpinnerAdapter extends ArrayAdapter<String> {

        private String[] objects;

        public MarketSpinnerAdapter(Context context, int textViewResourceId,
                                      String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            // Inflating the layout for the custom Spinner
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.row_spinner_tv, parent, false);

            TextView tv_spin = layout.findViewById(R.id.tv_spin);

            // Setting the text using the array
            tv_spin.setText(objects[position]);
            return layout;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Turns a 24-hour "HH:mm:ss" string into a 12-hour "hh:mm a" string in English. For example,
     * "14:30:00" becomes "02:30 PM".
     */
    public String parseTime(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date = null;
        String str = null;

        // If parsing fails, the stack trace is printed and null is returned, because str stays
        // null.
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered while the fragment is paused. Broadcasts sent in that time
        // never reach tab_totals.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume, paired with the unregister in onPause. Only local broadcasts
        // with the action "intent" arrive here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("intent"));
    }

    /**
     * Each broadcast replaces one tab's total rather than adding to it. The sender must therefore
     * send that tab's full current total each time.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The "patti" string picks the slot. "1" to "9" go to slots 0 to 8 and "0" goes to
            // slot 9. For example, patti "3" with val 50 sets tab_totals[2] to 50. A missing "val"
            // stores 0, and any other patti string changes no slot.
            if (intent.getStringExtra("patti").equals("1"))
                tab_totals[0] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("2"))
                tab_totals[1] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("3"))
                tab_totals[2] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("4"))
                tab_totals[3] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("5"))
                tab_totals[4] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("6"))
                tab_totals[5] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("7"))
                tab_totals[6] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("8"))
                tab_totals[7] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("9"))
                tab_totals[8] = intent.getIntExtra("val", 0);
            else if (intent.getStringExtra("patti").equals("0"))
                tab_totals[9] = intent.getIntExtra("val", 0);

            // The label is recomputed from all ten slots on every broadcast. If slot 0 holds 20
            // and slot 2 holds 50, it shows "Total Point: 70".
            int total = 0;
            for (int i = 0; i < tab_totals.length; i++) {
                total = total + tab_totals[i];
            }
            tv_total_bet.setText("Total Point: " + total);
        }
    };

    /**
     * Turns a "dd MMM yyyy" string with English month abbreviations into "yyyy-MM-dd". If parsing
     * fails it returns null, as parseTime does.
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

    private void placed_bet() {

        // One flat list of key/val maps gathered from all ten per-tab lists in GlobalClass. It
        // feeds the bet_array parameters.
        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();

        // Tab "1"'s entries come first. A null list is skipped, so a tab with no list adds
        // nothing.
        ArrayList<HashMap<String, Integer>> arr = global.getArr_single_frag1();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                // Each entry's key and val are copied into a new map, so num holds its own map
                // objects rather than the ones stored in GlobalClass.
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        // The same copy is repeated for tabs 2 to 9 and then tab 0, matching the tab order.
        arr = global.getArr_single_frag2();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag3();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag4();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag5();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag6();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag7();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag8();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        arr = global.getArr_single_frag9();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        // Tab "0" is gathered last, in line with its last place in the tab strip.
        arr = global.getArr_single_frag0();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                Log.e("TAG", "arr " + String.valueOf(arr.get(i).get("key")) + "--" + String.valueOf(arr.get(i).get("val")));
                HashMap<String, Integer> temp = new HashMap();
                temp.put("key", arr.get(i).get("key"));
                temp.put("val", arr.get(i).get("val"));
                num.add(temp);
            }
        }

        // The submit button is hidden and the loader shown while the request is in flight, which
        // blocks a second tap. Both the success and failure callbacks restore the button.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        // Every request goes to the "placed_starline_bet" path under the shared base URL.
        String url = SharedPreference.BASE_URL + "placed_starline_bet";

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("starline_id", bazar_id);

        // Each entry becomes a parameter named after its key. For example, key 128 with val 10
        // becomes "bet_array[128]" = 10. An empty num sends only the three id fields.
        for (int y = 0; y < num.size(); y++) {
            params.put("bet_array[" + String.valueOf(num.get(y).get("key")) + "]", num.get(y).get("val"));
        }

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        // The client uses port 80 for http and port 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored "user_token" is sent as the Authorization header.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                // optString returns an empty string when a field is absent, so a reply with no
                // "status" goes down the not-"1" path. That path only shows the message toast.
                String status = response.optString("status");
                String message = response.optString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {
                    // New balances are saved first and then read back, so the labels and later
                    // screens show the same stored values.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));
                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

                    // Scrolls back to the top so the updated balances and the dialog are in view.
                    ns.scrollTo(0,0);
                    utility.hideKeypad(activity);

                    // The form and the totals are cleared only when the user confirms this dialog.
                    // Until then, the entered bets stay on screen.
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Game")
                            .setContentText("Bet placed successfully!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The adapter clears the entries on the pages inside the pager
                                    // view.
                                    adapter.clearForm(view.findViewById(R.id.pager));

                                    // All slots are reset to zero. The loop then recomputes the
                                    // label, so it reads "Total Point: 0".
                                    tab_totals = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                    int total = 0;
                                    for (int i = 0; i < tab_totals.length; i++) {
                                        total = total + tab_totals[i];
                                    }
                                    tv_total_bet.setText("Total Point: " + total);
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
                // A JSON error body is turned into text and handled by the string variant. A null
                // body becomes "null" through String.valueOf.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }
}
