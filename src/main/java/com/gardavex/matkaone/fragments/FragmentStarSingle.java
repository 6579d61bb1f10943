/*
 * Shows a single-digit star-line betting form and submits its stakes to the server. The market and
 * date spinners each hold one value taken from the fragment arguments. A two-column grid of the
 * digits 0–9 collects stakes through SingleAdapter. Wallet labels show balances cached in
 * SharedPreference. On submit, every stake above 9 is read from the adapter's array_edt and posted
 * with the user, game and star-line ids and the stored token. A status of "1" saves the returned
 * balances, refreshes the labels, clears the grid and shows a success dialog. Lifecycle order
 * matters: onAttach sets activity before onCreate reads preferences, and onCreateView builds
 * everything through setViews.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.SingleAdapter;
import com.gardavex.matkaone.model.ModelSingle;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentStarSingle extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach; it is the Context for preferences, adapters, toasts and
     * dialogs, so it is null until the fragment is attached.
     */
    Activity activity;
    Button btn_submit;
    View view;
    Utility utility;
    Spinner spinner_market, spinner_date;
    String[] markets, dates;
    NestedScrollView ns;

    TextView tv_single_title;
    SharedPreference sharedPreference;
    SingleAdapter mAdapter;
    RecyclerView recyclerview;
    TextView tv_total_bet;

    ArrayList<ModelSingle> arrayList;
    ImageView img_loader;
    TextView txt_wallet, txt_wallet_bonus;

    /**
     * bazar, bazar_id, time and game_id come from the fragment arguments in onCreate; user_id
     * comes from the "user_id" preference.
     */
    String user_id = "", game_id = "", bazar_id = "", type = "", bet_date = "", bazar = "", title_single, time = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is attached by this point, so getActivity() returns it.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");
        // The fragment must be created with an arguments bundle holding "bazar", "bazar_id",
        // "time" and "game_id"; without one, getArguments() returns null and this line throws.
        bazar = getArguments().getString("bazar");
        bazar_id = getArguments().getString("bazar_id");
        time = getArguments().getString("time");
        game_id = getArguments().getString("game_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_star_single, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {
        sharedPreference = new SharedPreference();
        utility = new Utility();
        user_id = sharedPreference.getValue(activity, "user_id");
        // The submit button carries the layout id btn_signin.
        btn_submit = view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);


        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_single_title = view.findViewById(R.id.tv_single_title);
        img_loader = view.findViewById(R.id.img_loader);
        // Animated loader shown in place of the submit button while a bet request is in flight.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);
        title_single = sharedPreference.getValue(activity, "single_title");
        tv_single_title.setText(title_single);

        // Created fresh for each view so populateNumber fills it with exactly ten rows even when
        // the view is rebuilt.
        arrayList = new ArrayList<>();

        txt_wallet = view.findViewById(R.id.txt_wallet);
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);

        // Balances come from the preference cache and are only refreshed here after a successful
        // bet.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));


        // Listeners and both spinners are set before the digit grid; the grid needs arrayList and
        // tv_total_bet, which are already bound above.
        setListeners();
        populateMarket();
        populateDate();
        populateNumber();
    }

    private void setListeners() {

        // Submission goes through this anonymous listener; the fragment's own onClick is not
        // registered on the button.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utility.hideKeypad(activity);
                placed_bet();
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    private void populateNumber() {
        // Two columns, so the ten digits lay out as five rows of two.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        // Row i holds digit i, and placed_bet relies on this when it uses the adapter index as the
        // bet key.
        for (int i = 0; i < 10; i++) {
            ModelSingle model = new ModelSingle();
            model.setNumbers(i);
            arrayList.add(model);
        }

        // The total-bet label is handed to the adapter along with the rows.
        mAdapter = new SingleAdapter(activity, arrayList, tv_total_bet);
        recyclerview.setAdapter(mAdapter);
    }


    private void populateDate() {

        // One-entry array, so the date spinner can only show the time value passed in the
        // arguments.
        dates = new String[1];
        dates[0] = time;
        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));

        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // On selecting a spinner item
                String item = (String) parent.getItemAtPosition(i);

                // Drops focus after a pick so the spinner does not keep focus inside the scroll
                // view.
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void populateMarket() {

        // One-entry array holding the market name from the arguments.
        markets = new String[1];

        markets[0] = bazar;

        spinner_market.setAdapter(new MarketSpinnerAdapter(activity, R.layout.row_spinner_tv, markets));

        spinner_market.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // On selecting a spinner item
                String item = (String) parent.getItemAtPosition(i);

                spinner_market.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Builds the bet from the adapter's per-digit stakes and posts it. Button and loader
     * visibility is swapped until a callback restores it.
     */
    private void placed_bet() {

        // Only numbers with a stake above 9 are sent
        ArrayList<HashMap<String, Integer>> num = new ArrayList<>();
        // array_edt is indexed by digit. With stakes 0→10, 3→5 and 7→50, num gets (0,10) and
        // (7,50); digit 3 is dropped because 5 is not above 9.
        for (int i = 0; i < mAdapter.array_edt.length; i++) {
            if (mAdapter.array_edt[i] > 9) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key", i);
                map.put("val", mAdapter.array_edt[i]);
                num.add(map);
            }
        }

        // Hiding the button prevents a second tap while the request is pending; both failure paths
        // and the success path show it again.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        // The market id from the arguments is sent under the name starline_id.
        params.put("starline_id", bazar_id);


        // Continuing the example, this adds bet_array[0]=10 and bet_array[7]=50. If no stake
        // passes the filter, the request still goes out with only the three ids.
        for (int i = 0; i < num.size(); i++) {
            params.put("bet_array[" + num.get(i).get("key") + "]", num.get(i).get("val"));
        }

        Log.e("TAG", "url " + "https://api.example/FinalApi/placed_starline_bet");
        Log.e("TAG", "param " + params);

        // Plain HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored user_token is sent as the Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(SharedPreference.BASE_URL + "placed_starline_bet", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                // optString yields an empty string for a missing key, so a reply without "status"
                // is handled as not placed. The server message is toasted whatever the status.
                String status = response.optString("status");
                String message = response.optString("message");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {
                    // The new balances are saved first and then read back for the labels, keeping
                    // cache and display in step.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));
                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

                    // The grid is looked up from the fragment's root view so the adapter can reset
                    // the rows it shows.
                    mAdapter.clearForm(view.findViewById(R.id.recyclerview));
                    // Returns to the top of the form after the reset.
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
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes the JSON-body failure into the string variant so both share one UI
                // restore. A null errorResponse becomes the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Spinner adapter that inflates row_spinner_tv for both the closed view and the dropdown.
     * convertView is ignored, so a new row is inflated on every call.
     */
    class DateSpinnerAdapter extends ArrayAdapter<String> {
        private String[] objects;

        public DateSpinnerAdapter(Context context, int textViewResourceId,
                                  String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            return getCustomView(pos, convertView, parent);
        }

        private View getCustomView(int i, View convertView, ViewGroup parent) {
            LayoutInflater layoutinflater = LayoutInflater.from(activity);
            View row = layoutinflater.inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);

            // Label text is taken from the array kept by the constructor.
            label.setText(objects[i]);

            return row;
        }

        @Override
        public boolean isEnabled(int position) {
            // Position 0 is reported as not enabled; every later position is enabled.
            if (position == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Same row-building and enabling rules as DateSpinnerAdapter, used for the market names.
     */
    class MarketSpinnerAdapter extends ArrayAdapter<String> {
        private String[] objects;

        public MarketSpinnerAdapter(Context context, int textViewResourceId,
                                    String[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            return getCustomView(pos, convertView, parent);
        }

        private View getCustomView(int i, View convertView, ViewGroup parent) {
            LayoutInflater layoutinflater = LayoutInflater.from(activity);
            View row = layoutinflater.inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);

            label.setText(objects[i]);

            return row;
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
     * Converts a "dd MMM yyyy" string into "yyyy-MM-dd". The English locale makes month
     * abbreviations parse regardless of device language. Returns null when parsing fails.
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
     * Reformats a 24-hour "HH:mm:ss" string into "hh:mm a". For example, "07:30:00" becomes "07:30
     * AM". Returns null when parsing fails.
     */
    public String parseTime(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        // English locale keeps the AM/PM marker in English on any device.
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
     * Returns serverTime minus deviceTime in whole seconds, positive when the server is ahead. For
     * the same day at 10:00:00 on the device and 10:01:30 on the server, the result is 90.
     */
    private int subtractTime(String serverTime, String deviceTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        int x = 0;
        try {
            Date date1 = df.parse(deviceTime);
            Date date2 = df.parse(serverTime);
            // Millisecond difference divided by 1000 and truncated to int.
            x = (int) ((date2.getTime() - date1.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A parse failure leaves 0, which looks the same as two equal times.
        return x;
    }

}
