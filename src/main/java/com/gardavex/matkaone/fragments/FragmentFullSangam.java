/*
 * Runs a full-sangam betting screen: the user picks a market and one of three upcoming dates,
 * queues open/close patti pairs with stakes in a two-column grid, and sends the whole queue in one
 * POST. onCreateView binds the views, puts a placeholder market at index 0, starts the
 * asynchronous market fetch, fills the date spinner and grid adapter, and then attaches the add
 * and submit handlers. bazar_id, type and bet_date are written only by the spinner listeners and
 * read by the submit handler. arrayList is shared by the add handler, the grid adapter, the
 * running total and the request builder. A successful submit empties the queue and refreshes both
 * wallet labels from the server reply.
 */
package com.gardavex.matkaone.fragments;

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
import com.gardavex.matkaone.adapter.FullSangamAdapter;
import com.gardavex.matkaone.model.ModelFullSangam;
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

public class FragmentFullSangam extends Fragment {

    View view;
    Activity activity;
    GlobalClass global;
    SharedPreference sharedPreference;
    Utility utility;
    Spinner spinner_date, spinner_market;

    Button btn_submit;

    RecyclerView recyclerview;

    /**
     * Queued bets, in the order they were added. The same list is passed to the grid adapter, so
     * every change here is followed by notifyDataSetChanged.
     */
    ArrayList<ModelFullSangam> arrayList;
    /**
     * Index 0 is always the "Select Market" placeholder, so a market spinner position can be used
     * directly as an index into this list.
     */
    ArrayList<ModelMarket> arr_market;

    FullSangamAdapter mAdapter;
    /**
     * Four labels: a placeholder at 0, then today, tomorrow and the day after in "dd MMM yyyy"
     * form.
     */
    String[] dates;

    ImageView img_loader;

    String user_id = "";
    String game_id = "7";
    /**
     * An empty string means "not chosen yet". The submit handler checks these three fields for
     * emptiness before it sends anything.
     */
    String bazar_id = "";
    String type = "";
    String bet_date = "";

    NestedScrollView ns;

    TextView tv_total_bet;

    String[] markets;

    TextView txt_wallet, txt_wallet_bonus;

    TextView tv_title;

    String full_title;

    EditText open_patti, close_patti, amount1;
    TextView add1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because onCreateView, the click handlers and the HTTP callbacks all use it
        // as their Context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_full_sangam, container, false);
        global = ((GlobalClass) activity.getApplicationContext());
        global.setFrag(5);
        sharedPreference = new SharedPreference();
        utility = new Utility();
        user_id = sharedPreference.getValue(activity, "user_id");
        btn_submit = view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);

        tv_title = view.findViewById(R.id.tv_single_title);

        open_patti = view.findViewById(R.id.open_patti);
        close_patti = view.findViewById(R.id.close_patti);
        amount1 = view.findViewById(R.id.amount1);
        // As on the other games' stake fields, only whole numbers that fit an int get in.
        amount1.setFilters(new InputFilter[]{new InputFilterMin(10)});
        add1 = view.findViewById(R.id.add1);

        img_loader = view.findViewById(R.id.img_loader);
        // The animated loader is shown while a network call is running and hidden in every success
        // and failure callback.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        full_title = sharedPreference.getValue(activity, "full_title");
        tv_title.setText(full_title);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();

        // The placeholder fills position 0 of the market spinner. Both the spinner adapter and the
        // listener treat that position as not selectable.
        arr_market = new ArrayList<>();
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

        // The fetch is asynchronous, so the market spinner has no adapter until the response
        // arrives and populateMarket runs.
        getBazar();

        populateDate();
        // This must run before any click on add1, because the add handler calls
        // notifyDataSetChanged on mAdapter.
        populateNumber();

        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failure is shown. A length of exactly
                // 3 characters is the only format check before parseInt.
                if (open_patti.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Enter Open Patti", Toast.LENGTH_SHORT).show();
                } else if (open_patti.getText().toString().length() != 3) {
                    Toast.makeText(activity, "Enter 3 Digit Open Patti", Toast.LENGTH_SHORT).show();
                } else if (close_patti.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Enter Close Patti", Toast.LENGTH_SHORT).show();
                } else if (close_patti.getText().toString().length() != 3) {
                    Toast.makeText(activity, "Enter 3 Digit Close Patti", Toast.LENGTH_SHORT).show();
                } else if (amount1.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    ModelFullSangam m = new ModelFullSangam();
                    m.setOpen_patti(open_patti.getText().toString());
                    m.setClose_patti(close_patti.getText().toString());
                    // The stake is stored as an int. The running total later sums these values
                    // into a long.
                    m.setAmount(Integer.parseInt(amount1.getText().toString()));

                    // The middle pair is the last digit of each patti's digit sum
                    int open = Integer.parseInt(open_patti.getText().toString());
                    int osum = 0;

                    // The loop ends at zero, so leading zeros add nothing to the sum and "000"
                    // gives 0.
                    while (open > 0) {
                        osum += open % 10;
                        open /= 10;
                    }

                    int close = Integer.parseInt(close_patti.getText().toString());
                    int csum = 0;

                    while (close > 0) {
                        csum += close % 10;
                        close /= 10;
                    }

                    // Only the last digit of each sum is kept. For example, 123 gives 6 and 678
                    // gives 21, so the last digit is 1; res is "61" and the row text becomes
                    // "123-61-678".
                    String res = (osum % 10) + "" + (csum % 10);

                    m.setText(open_patti.getText().toString() + "-" + res + "-" + close_patti.getText().toString());
                    // The new bet is added first, then the inputs are cleared for the next pair.
                    // RecalculateTotal refreshes the label and hides the keyboard.
                    arrayList.add(m);
                    mAdapter.notifyDataSetChanged();
                    amount1.setText("");
                    close_patti.setText("");
                    open_patti.setText("");
                    RecalculateTotal();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in this order: market, type, date. type is set together with
                // bazar_id when a market row is chosen.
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

    /**
     * Sums every queued stake. For example, stakes of 10 and 50 show "Total Point: 60". After the
     * list is cleared, it shows 0.
     */
    public void RecalculateTotal() {
        long tot = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            tot = tot + arrayList.get(i).getAmount();
        }
        tv_total_bet.setText("Total Point: " + tot);
        HideKeyBoard();
    }

    public void HideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, a new View stands in, so that getWindowToken is called on a
        // non-null object.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void populateNumber() {
        // Two-column grid, with the item spacing set by the decoration.
        recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));
        mAdapter = new FullSangamAdapter(activity, arrayList, tv_total_bet);
        recyclerview.setAdapter(mAdapter);
    }

    private void populateDate() {

        dates = new String[4];

        dates[0] = "Select Date";

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        // Starts at 1 so that index 0 keeps the placeholder.
        for (int i = 1; i < 4; i++) {
            Calendar calendar = Calendar.getInstance();
            // Offset i - 1: i=1 is today (+0) and i=3 is two days ahead. A fresh Calendar is taken
            // on each pass, so the offsets do not add up.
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

                // Position 0 is ignored, so bet_date keeps any earlier choice. The label is
                // converted from "dd MMM yyyy" to "yyyy-MM-dd" before it is stored.
                if (position > 0) {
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

        // The market list is requested with the stored user token as the Authorization header.
        String url = SharedPreference.BASE_URL + "bazar_list_get_status";

        Log.e("TAG", "url " + url);

        // The library's arguments mean: no fix for the "no HTTP response" error, with HTTP on port
        // 80 and HTTPS on port 443.
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);

                String status = response.optString("status");
                response.optString("message");

                JSONArray arr = response.optJSONArray("bazar_list");

                // Rows are added, and the spinner is built, only when status is "1". Otherwise the
                // spinner keeps no adapter.
                if (status.equals("1")) {
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            // A row whose JSON cannot be read is skipped, and the loop goes on
                            // with the next row.
                            JSONObject obj = arr.getJSONObject(i);

                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // The label is the market name plus its open time in 12-hour form. For
                            // example, open_time "13:30:00" shows as "01:30 PM".
                            model.setBazar(obj.optString("bazar") + " " + parseTime(obj.optString("open_time")));
                            // Every fetched market is tagged "open". That value becomes type when
                            // the market is selected.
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

                    // This runs after the loop, so the labels cover the placeholder plus every row
                    // parsed.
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
                // A JSON error body is turned into a string and passed to the string overload, so
                // both failure paths do the same cleanup.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    private void populateMarket() {

        // Built in the same order as arr_market, so label i belongs to market i.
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
                    // Indexing arr_market by the spinner position is correct because both lists
                    // start with the placeholder.
                    bazar_id = arr_market.get(position).getId();
                    type = arr_market.get(position).getOpen_close();
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }

                spinner_market.clearFocus();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void placed_bet() {

        // The submit button is hidden for the length of the request so it cannot be pressed twice.
        // Both callbacks show it again.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("user_id", user_id);
        // The chosen market id goes under full_sangam_dropdown, and bet_date is already in
        // yyyy-MM-dd form.
        params.put("full_sangam_dropdown", bazar_id);
        params.put("bet_date", bet_date);

        // Bets are sent as indexed parallel fields. For example, two bets produce
        // sangam_amount[0], sangam_open[0], sangam_close[0] and then the same three fields with
        // [1]. The derived middle pair is not sent.
        for (int i = 0; i < arrayList.size(); i++) {
            params.put("sangam_amount[" + i + "]", arrayList.get(i).getAmount());
            params.put("sangam_open[" + i + "]", arrayList.get(i).getOpen_patti());
            params.put("sangam_close[" + i + "]", arrayList.get(i).getClose_patti());
        }

        String url = SharedPreference.BASE_URL + "full_sangam_bet";

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                String status = response.optString("status");
                String message = response.optString("message");
                // The server's message is shown whatever the status is.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {

                    // The new balances come from "point" and "extra_point" in the reply. They are
                    // saved first and then read back into the labels.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));

                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

                    // Only on success is the queue cleared, the adapter refreshed and the total
                    // reset to 0.
                    arrayList.clear();
                    mAdapter.notifyDataSetChanged();
                    RecalculateTotal();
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

                // On failure the queue is left as it is, so the user can press submit again.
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

    /**
     * Spinner adapter for the date labels. Each call inflates a new row (convertView is not
     * reused). Position 0 is drawn in gray and isEnabled blocks it from being picked.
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
            View row = LayoutInflater.from(activity)
                    .inflate(R.layout.row_spinner_tv, parent, false);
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
            return position != 0;
        }
    }

    /**
     * Spinner adapter for the market labels. It greys out and disables the placeholder and any
     * market whose open_active_status is "disabled". Both getCustomView and isEnabled read
     * arr_market by position, so that list must stay aligned with objects.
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
            View row = LayoutInflater.from(activity)
                    .inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);
            label.setText(objects[position]);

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

        @Override
        public boolean isEnabled(int position) {
            if (position == 0) {
                return false;
            }
            if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                return false;
            }
            return true;
        }
    }


    /**
     * Turns a "dd MMM yyyy" label with English month names into "yyyy-MM-dd", matching the pattern
     * and locale used in populateDate. If parsing fails, the error is printed and null is
     * returned.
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

    /**
     * Turns a 24-hour "HH:mm:ss" time into 12-hour "hh:mm a". If parsing fails, null is returned,
     * and the market label then ends in the text "null".
     */
    public String parseTime(String time) {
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
     * Returns the seconds from currentTime to givenTime, both in "yyyy-MM-dd HH:mm:ss". The result
     * is positive when givenTime is later: 10:00:00 to 10:01:30 on the same day gives 90. If
     * either value fails to parse, it returns 0.
     */
    private int substractTime(String givenTime, String currentTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d1 = null;
        Date d2 = null;

        int timeInSeconds = 0;

        try {
            d1 = df.parse(currentTime);
            d2 = df.parse(givenTime);
            // The millisecond difference is divided by 1000 before it is narrowed to an int.
            timeInSeconds = (int) ((d2.getTime() - d1.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeInSeconds;
    }

}
