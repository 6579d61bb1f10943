/*
 * Lets the user place jodi bets: an amount for any of the two-digit numbers 00 to 99, on a chosen
 * market and date. onCreateView seeds the market list with a hint row and starts the market
 * download. It then fills the date spinner with today and the next two days, and builds a
 * two-column grid of the 100 numbers whose amounts live in JodiAdapter. When the market list
 * arrives, populateMarket binds it to the market spinner, and the spinners' listeners store the
 * chosen market id, type and date in fields. The submit button checks those fields and calls
 * placed_bet, which sends each amount above 9; on success it stores the new wallet balances and
 * clears the grid.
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
import com.gardavex.matkaone.adapter.JodiAdapter;
import com.gardavex.matkaone.model.ModelJodi;
import com.gardavex.matkaone.model.ModelMarket;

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

public class FragmentJodi extends Fragment {

    Activity activity;
    Button btn_submit;
    View view;
    RecyclerView recyclerview;
    ArrayList<ModelJodi> arrayList;
    SharedPreference sharedPreference;
    Utility utility;
    ImageView img_loader;
    NestedScrollView ns;
    JodiAdapter mAdapter;
    Spinner spinner_market, spinner_date;
    /**
     * dates holds the hint plus three formatted days. markets mirrors arr_market's labels index by
     * index, so one spinner position indexes both.
     */
    String[] dates, markets;
    /**
     * bazar_id and type stay empty until a real market is picked, and bet_date until a row other
     * than the date hint is picked. The click handler refuses to place a bet while any is empty.
     */
    String user_id = "", game_id = "2", bazar_id = "", type = "", bet_date = "";
    /**
     * Index 0 is always the hint row added in onCreateView. Fetched markets follow in server
     * order, so spinner positions line up with this list.
     */
    ArrayList<ModelMarket> arr_market;
    TextView txt_wallet, txt_wallet_bonus, tv_total_bet, tv_jodi_title;
    String title_jodi;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_jodi, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(2);

        sharedPreference = new SharedPreference();
        utility = new Utility();
        user_id = sharedPreference.getValue(activity, "user_id");

        btn_submit = view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_jodi_title = view.findViewById(R.id.tv_jodi_title);

        img_loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        // The heading text comes from a stored jodi_title value. The wallet labels show the stored
        // balances until a placed bet returns fresh ones.
        title_jodi = sharedPreference.getValue(activity, "jodi_title");
        tv_jodi_title.setText(title_jodi);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);

        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();
        arr_market = new ArrayList<>();

        // This is the hint row. Its empty id and open_close mean that picking it leaves bazar_id
        // and type empty, which the submit check rejects.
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

        // The hint must already be in arr_market when getBazar runs, because its callback appends
        // the real markets after it.
        getBazar();
        populateDate();
        populateNumber();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first missing value is reported. placed_bet
                // runs only when market, type and date are all set.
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
        return view;
    }

    private void populateNumber() {
        recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        for (int i = 0; i < 100; i++) {
            Log.d("jodi number", "populateNumber: " + i);
            ModelJodi model = new ModelJodi();
            // Row i shows i as two digits: 7 becomes "07" and 42 stays "42", giving 00 to 99 in
            // order.
            if (i<10){
                model.setNumbers("0" + String.valueOf(i));
            }else {
                model.setNumbers(String.valueOf(i));
            }
            arrayList.add(model);
        }
        // The adapter receives tv_total_bet along with the rows. placed_bet later reads the
        // entered amounts from its array_edt.
        mAdapter = new JodiAdapter(activity, arrayList, tv_total_bet);
        recyclerview.setAdapter(mAdapter);

    }

    private void populateDate() {

        dates = new String[4];
        dates[0] = "Select Date";

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        // Entry i holds today plus i-1 days, so dates[1] is today, dates[2] tomorrow and dates[3]
        // the day after. A fresh Calendar on each pass keeps the offsets from adding up.
        for (int i = 1; i < 4; i++) {

            calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i - 1);
            String day = sdf.format(calendar.getTime());

            Log.e("TAG", "day " + day);

            dates[i] = day;

        }

        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                if (position > 0) {
                    // The shown dd MMM yyyy label is converted to yyyy-MM-dd for the request.
                    // Position 0 is skipped, so bet_date keeps its previous value while the hint
                    // is shown.
                    bet_date = parseDate(dates[position]);
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void getBazar() {
        img_loader.setVisibility(View.VISIBLE);

        Log.e("TAG", "url https://api.example/FinalApi/bazar_list_get_status");
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(SharedPreference.BASE_URL + "bazar_list_get_status", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                JSONArray arr = response.optJSONArray("bazar_list");

                // Only status "1" fills and binds the market spinner. Otherwise the spinner gets
                // no adapter and bazar_id stays empty, so submit keeps asking for a market.
                if (status.equals("1")) {

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = null;

                        try {
                            obj = arr.getJSONObject(i);
                            ModelMarket model = new ModelMarket();

                            model.setId(obj.optString("id"));
                            // The label is the name, then " Jodi ", then the open time in 12-hour
                            // form; for example, open_time "13:30:00" gives "... Jodi 01:30 PM".
                            // Every market gets open_close "open", which later becomes the
                            // bazar_type sent with a bet.
                            model.setBazar(obj.optString("bazar") + " Jodi " + parseTime(obj.optString("open_time")));
                            model.setOpen_close("open");
                            model.setActive(obj.optString("open_active_status"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            model.setOpen_active_status(obj.optString("open_active_status"));

                            arr_market.add(model);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    populateMarket();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // On failure only the loader is hidden; the market spinner stays without entries.
                img_loader.setVisibility(View.GONE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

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
                // The id and type are read for every position, including the hint, so going back
                // to the hint clears both to empty.
                bazar_id = arr_market.get(position).getId();
                type = arr_market.get(position).getOpen_close();
                if (position > 0) {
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
     * Turns a 24-hour HH:mm:ss string into hh:mm a, for example "09:05:00" into "09:05 AM".
     * Returns null when the input can't be parsed.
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

    private void placed_bet() {

        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();

        // Only amounts above 9 are kept, so 0 or any amount up to 9 is left out. The index y is
        // carried along as the key.
        for (int y = 0; y < mAdapter.array_edt.length; y++) {
            if (mAdapter.array_edt[y] > 9) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", y);
                map.put("val", mAdapter.array_edt[y]);
                num.add(map);
            }
        }


        img_loader.setVisibility(View.VISIBLE);
        // The submit button is hidden while the request runs so it can't be pressed again, and
        // both callbacks bring it back.
        btn_submit.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("bazar_id", bazar_id);
        params.put("bazar_type", type);
        params.put("bet_date", bet_date);

        for (int y = 0; y < num.size(); y++) {
            // Each kept amount becomes a bet_array[index] field; for example, array_edt[7] = 50 is
            // sent as bet_array[7]=50. If nothing was kept, the request goes out with only the
            // fixed fields.
            params.put("bet_array[" + String.valueOf(num.get(y).get("key")) + "]", num.get(y).get("val"));
        }

        Log.e("TAG", "url https://api.example/FinalApi/placed_bet");
        Log.e("TAG", "param " + params);
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(SharedPreference.BASE_URL + "placed_bet", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                String status = response.optString("status");
                String message = response.optString("message");

                // The server message is shown whatever the status.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {

                    // The new balances are written to SharedPreference first and then read back
                    // into the labels, so the stored and shown values match.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));
                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

                    utility.hideKeypad(activity);
                    // The grid is cleared and scrolled back to the top only on success, so a
                    // refused bet leaves the entered amounts in place.
                    mAdapter.clearForm(view.findViewById(R.id.recyclerview));
                    ns.scrollTo(0, 0);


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
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                // A failure restores the button and hides the loader but leaves the form as it is.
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

    /**
     * Converts a dd MMM yyyy label from populateDate into yyyy-MM-dd and returns null if the text
     * doesn't match. Both formats use Locale.ENGLISH, as the formatter in populateDate does, so
     * the month names parse back.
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


    /**
     * Spinner adapter for the dates. Row 0 is greyed out and disabled so the hint can't be chosen
     * from the list.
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

            // Each call inflates a new row and styles it by position. The closed spinner and its
            // drop-down both use this view.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);

            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);
            if (position == 0) {//Special style for dropdown header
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
            if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Works like DateSpinnerAdapter, but also greys out and disables any market whose
     * open_active_status is "disabled". Positions index arr_market directly, which lines up
     * because markets was built from it in order.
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
            if (position == 0) {//Special style for dropdown header
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                //Set the colour of the dropdown items here depending on if they are active or not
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
                // isEnabled decides whether a drop-down row can be picked. The grey colour in
                // getCustomView only reflects this same check.
                if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                    return false;
                } else {
                    return true;
                }

            }
        }
    }
}
