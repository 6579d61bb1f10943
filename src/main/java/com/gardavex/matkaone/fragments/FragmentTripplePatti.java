/*
 * Lets the user bet on ten triple numbers by picking a market session, a date and an amount per
 * number, then posting the bet. onCreateView runs in a fixed order: it seeds the market list with
 * a hint row, starts the market download, builds the date list and builds the number grid.
 * getBazar fills arr_market asynchronously and then builds the market spinner, whose listener and
 * adapter read arr_market by spinner position. The two spinner listeners set bazar_id, type and
 * bet_date; the submit button checks them before placed_bet reads the grid adapter's amounts and
 * posts them.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.TrippleAdapter;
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
 * Fragment holding both the selection state and the network callbacks; the spinner adapters are
 * inner classes so they can read activity and arr_market directly.
 */
public class FragmentTripplePatti extends Fragment {

    View view;
    Activity activity;

    /**
     * An empty string means "not chosen yet"; the submit handler checks these three for emptiness,
     * so they must start empty and be set only from the spinner listeners.
     */
    String user_id = "", game_id = "5", bazar_id = "", type = "", bet_date = "";
    SharedPreference sharedPreference;
    GlobalClass global;
    /**
     * Ten rows, one per triple number, shared with TrippleAdapter, which keeps the entered
     * amounts.
     */
    ArrayList<ModelSingle> arrayList;
    TextView tv_total_bet, tv_tripple_title, txt_wallet, txt_wallet_bonus;
    RecyclerView recyclerview;
    TrippleAdapter mAdapter;
    /**
     * Index 0 is always the "Select Market" hint row; every later index matches the same market
     * spinner position.
     */
    ArrayList<ModelMarket> arr_market;
    /**
     * Parallel to the spinners: dates[i] is spinner_date item i, and markets[i] is the label of
     * arr_market.get(i).
     */
    String[] dates, markets;
    Spinner spinner_market, spinner_date;
    String title_tripple;
    Button btn_submit;
    NestedScrollView ns;
    ImageView img_loader;
    Utility utility;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because onCreateView, the HTTP callbacks and the spinner adapters use it as
        // their Context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frag_tripple_patti, container, false);

        // Assumes the application object is a GlobalClass; any other type throws
        // ClassCastException here.
        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(5);

        sharedPreference = new SharedPreference();
        utility = new Utility();
        // Read once at view creation and sent with every bet as user_id.
        user_id = sharedPreference.getValue(activity, "user_id");
        btn_submit = view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_tripple_title = view.findViewById(R.id.tv_single_title);
        img_loader = view.findViewById(R.id.img_loader);

        // The animated dice image doubles as the loading indicator shown while a request is
        // running.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        // Title and wallet values come from preferences written elsewhere, so they show whatever
        // was last saved.
        title_tripple = sharedPreference.getValue(activity, "tripple_title");
        tv_tripple_title.setText(title_tripple);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);

        // Shows stored balances right away; they are refreshed only after a bet succeeds.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();
        arr_market = new ArrayList<>();

        // Hint row added before getBazar so the downloaded markets start at index 1, matching
        // spinner positions where position 0 is the disabled hint.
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

        // getBazar must come after btn_submit and img_loader are found, since it toggles both
        // immediately; populateNumber must run before any submit, because placed_bet reads
        // mAdapter.
        getBazar();
        populateDate();
        populateNumber();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order, so only the first missing choice is reported; type is
                // set together with bazar_id, so it is empty only when no market was picked.
                if (bazar_id.isEmpty()) {
                    Toast.makeText(activity, "Select Market", Toast.LENGTH_SHORT).show();
                } else if (type.isEmpty()) {
                    Toast.makeText(activity, "Select Type", Toast.LENGTH_SHORT).show();
                } else if (bet_date.isEmpty()) {
                    Toast.makeText(activity, "Select Date", Toast.LENGTH_SHORT).show();
                } else {
                    // Keyboard is closed before the request so the loader and the later toast are
                    // not hidden behind it.
                    utility.hideKeypad(activity);
                    placed_bet();
                }
            }
        });

        return view;
    }

    /**
     * Builds a two-column grid of the ten triples and hands tv_total_bet to the adapter, which
     * updates the running total.
     */
    private void populateNumber() {

        recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        // Row index i always holds the triple of digit i, so index doubles as the key sent in
        // placed_bet.
        for (int i = 0; i < 10; i++) {
            ModelSingle model = new ModelSingle();
            // String concatenation repeats the digit three times: i = 4 gives "444", parsed to
            // 444; i = 0 gives "000", which parses to 0.
            model.setNumbers(Integer.parseInt("" + i + i + i));
            arrayList.add(model);
        }

        mAdapter = new TrippleAdapter(activity, arrayList, tv_total_bet);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Offers today and the next two days, each rendered as "dd MMM yyyy" in English, behind a hint
     * entry at index 0.
     */
    private void populateDate() {

        dates = new String[4];

        dates[0] = "Select Date";

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        // Loop starts at 1 to leave slot 0 for the hint; i - 1 days are added, so index 1 is
        // today, 2 is tomorrow, 3 is the day after.
        for (int i = 1; i < 4; i++) {
            // A fresh Calendar each pass, so each offset counts from the current time rather than
            // piling up.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i - 1);
            String day = sdf.format(calendar.getTime());
            Log.e("TAG", "day " + day);
            dates[i] = day;
        }

        spinner_date.setAdapter(new DateSpinnerAdapter(
                activity,
                R.layout.row_spinner_tv,
                dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String selectedItemText = (String) adapter.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    // The displayed text is converted to "yyyy-MM-dd" for the request; if parsing
                    // failed bet_date would become null.
                    bet_date = parseDate(dates[position]);
                    // Notify the selected item text
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                // Runs on every selection, including the automatic one at position 0 when the
                // adapter is first set.
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Loads the markets; each server entry becomes two spinner rows, one for its open session and
     * one for its close session.
     */
    private void getBazar() {
        // Submit stays hidden while the list is loading and reappears on success or failure, so no
        // bet can be sent before markets exist.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "bazar_list_get_status";
        Log.e("TAG", "url " + url);

        // Arguments turn off the SSL certificate check and set HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored user token goes in the Authorization header; the same header is used for the
        // bet request.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            // When the response returned by REST has Http response code '200'
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                String status = response.optString("status");
                response.optString("message");
                JSONArray arr = response.optJSONArray("bazar_list");

                // Only status "1" fills the list; on any other status the market spinner gets no
                // adapter and nothing can be selected.
                if (status.equals("1")) {

                    // A market of index k in the response lands at arr_market positions 2k + 1
                    // (open) and 2k + 2 (close).
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject obj = arr.getJSONObject(i);

                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // parseTime turns the server's 24-hour time into 12-hour text; if it
                            // cannot parse, the label ends in "null".
                            model.setBazar(obj.optString("bazar") + " Open " + parseTime(obj.optString("open_time")));
                            model.setOpen_close("open");
                            model.setActive(obj.optString("open_active_status"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            model.setOpen_active_status(obj.optString("open_active_status"));
                            arr_market.add(model);

                            ModelMarket model1 = new ModelMarket();
                            model1.setId(obj.optString("id"));
                            model1.setBazar(obj.optString("bazar") + " Close " + parseTime(obj.optString("close_time")));
                            model1.setOpen_close("close");
                            model1.setActive(obj.optString("close_active_status"));
                            model1.setStatus(obj.optString("status"));
                            model1.setCreated_date(obj.optString("created_date"));
                            // The close row stores close_active_status under open_active_status,
                            // so MarketSpinnerAdapter can test one field for either session.
                            model1.setOpen_active_status(obj.optString("close_active_status"));
                            arr_market.add(model1);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Called only once all rows are appended, so markets and arr_market have the
                    // same length and order.
                    populateMarket();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure restores the button and hides the loader but leaves only the hint row,
                // with no spinner adapter set.
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON error bodies go through the string overload so both failure paths share the
                // same UI reset.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Copies the labels into a String array for the adapter; positions stay aligned with
     * arr_market because both are filled by index.
     */
    private void populateMarket() {

        markets = new String[arr_market.size()];

        for (int i = 0; i < arr_market.size(); i++) {
            markets[i] = arr_market.get(i).getBazar();
        }

        spinner_market.setAdapter(new MarketSpinnerAdapter(
                activity,
                R.layout.row_spinner_tv,
                markets));
        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String selectedItemText = (String) adapter.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    // Position indexes arr_market directly; the id is the same for both rows of a
                    // market, and type ("open" or "close") tells them apart.
                    bazar_id = arr_market.get(position).getId();
                    type = arr_market.get(position).getOpen_close();
                    // Notify the selected item text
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
     * Gathers the amounts held by TrippleAdapter, posts them with the chosen market, session and
     * date, and refreshes the wallet on success.
     */
    private void placed_bet() {

        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();

        // Only entries with an amount above 9 are sent
        for (int y = 0; y < mAdapter.array_edt.length; y++) {
            if (mAdapter.array_edt[y] > 9) {
                HashMap<String, Integer> map = new HashMap<>();
                // The key is the grid position, which is also the digit: an amount of 50 at
                // position 3 (number 333) becomes triple_patti[3] = 50.
                map.put("key", y);
                map.put("val", mAdapter.array_edt[y]);
                num.add(map);
            }
        }

        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "triple_patti_bet";

        // If every amount is 9 or less, the request still goes out with no triple_patti entries.
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("bazar_id", bazar_id);
        params.put("bazar_type", type);
        params.put("bet_date", bet_date);

        // Each kept entry becomes an indexed form field, so the server receives the bets keyed by
        // digit.
        for (int y = 0; y < num.size(); y++) {
            params.put("triple_patti[" + num.get(y).get("key") + "]", num.get(y).get("val"));
        }

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            // When the response returned by REST has Http response code '200'
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                // Message is shown for every HTTP 200 reply, whether or not the server accepted
                // the bet.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {
                    // The reply carries the new balances as "point" and "extra_point"; they are
                    // saved first and then read back to update both labels.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));

                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));
                    // Clears the entered amounts only after success, so a rejected bet leaves the
                    // form as it was for editing.
                    mAdapter.clearForm(view.findViewById(R.id.recyclerview));

                    // Scrolls back to the top so the wallet labels and spinners are visible
                    // alongside the success dialog.
                    ns.scrollTo(0, 0);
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
                // Submit was never hidden for this request, so only the loader is reset here.
                img_loader.setVisibility(View.GONE);

                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error bodies into the string handler so the loader is hidden on both
                // failure paths.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Turns spinner text in "dd MMM yyyy" into "yyyy-MM-dd"; month names are parsed in English,
     * matching populateDate.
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
        // Stays null when parsing throws, so callers get null rather than an exception.
        return str;
    }

    /**
     * Converts "HH:mm:ss" to "hh:mm a". Returns null if the input does not parse.
     */
    public String parseTime(String time) {
        // Example: "18:30:00" parses with HH and prints with hh and a as "06:30 PM".
        String outputPattern = "hh:mm a";
        String inputPattern = "HH:mm:ss";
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
     * Returns the seconds from currentTime to givenTime, both in "yyyy-MM-dd HH:mm:ss"; positive
     * when givenTime is later.
     */
    private int substractTime(String givenTime, String currentTime) {
        int timeInSeconds = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(currentTime);
            d2 = df.parse(givenTime);

            // Millisecond difference divided by 1000 and cast to int: on the same date, 10:00:00
            // to 10:01:30 gives 90; gaps beyond about 68 years exceed the int range.
            timeInSeconds = (int) ((d2.getTime() - d1.getTime()) / 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns 0 if either string fails to parse, the same value as two equal times.
        return timeInSeconds;
    }

    /**
     * Spinner adapter that draws index 0 as a grey hint row and refuses to let it be picked.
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

        private View getCustomView(int position, View convertView,
                                   ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so the closed spinner and
            // its drop-down rows share one layout.
            View row = LayoutInflater.from(activity).inflate(
                    R.layout.row_spinner_tv, parent, false);

            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

            // Greying only changes the look; the selection is blocked by isEnabled.
            if (position == 0) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false); // Disable first item
            } else {
                label.setEnabled(true);
                label.setTextColor(Color.BLACK);
            }
            return row;
        }

        // Disable Position 0 in drop down view
        @Override
        public boolean isEnabled(int position) {
            // Position 0 returns false, so the drop-down ignores taps on the hint; it can still be
            // the selected item at start.
            boolean isEnabled;
            if (position == 0) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
            return isEnabled;
        }
    }

    /**
     * Like DateSpinnerAdapter, but also greys out and blocks sessions the server marked
     * "disabled", looked up in arr_market by position.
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
            View row = LayoutInflater.from(activity).inflate(
                    R.layout.row_spinner_tv, parent, false);

            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

            // Position 0 is checked first, so the hint row's empty status is never compared with
            // "disabled".
            if (position == 0) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false); // Disable first item
            } else if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                label.setEnabled(true);
                label.setTextColor(Color.BLACK);
            }
            return row;
        }

        // Disable Position 0 and disabled markets in drop down view
        @Override
        public boolean isEnabled(int position) {
            // Only an exact "disabled" value blocks a row; any other status, including empty,
            // leaves it selectable.
            boolean isEnabled;
            if (position == 0) {
                isEnabled = false;
            } else if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
            return isEnabled;
        }
    }

}
