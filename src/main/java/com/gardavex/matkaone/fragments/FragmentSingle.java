/*
 * Builds the single-digit betting screen: a market spinner filled from the server, a date spinner
 * of today and the next two days, and a two-column grid of the digits 0 to 9 whose amounts
 * SingleAdapter holds. onCreateView wires the views, seeds the market list with a "Select Market"
 * placeholder, starts the market request, and fills the dates and digits. The spinner listeners
 * store the chosen market, half and date in fields. The submit button checks those three fields in
 * order, then posts every digit whose amount is above 9 to placed_bet. A successful post stores
 * the returned wallet balances in SharedPreference, shows them and clears the grid.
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
import com.gardavex.matkaone.adapter.SingleAdapter;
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

public class FragmentSingle extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so every later use of activity as a Context
     * sees the host activity.
     */
    Activity activity;
    View view;
    GlobalClass global;
    SharedPreference sharedPreference;
    /**
     * bazar_id, type and bet_date start empty and are filled only by spinner picks past the hint
     * row, and the submit checks rely on that. game_id stays "1" for every bet placed here.
     */
    String user_id = "", game_id = "1", bazar_id = "", type = "", bet_date = "", id_2, title_single;
    Utility utility;
    NestedScrollView ns;

    /**
     * Holds one ModelSingle per digit 0 to 9, built once by populateNumber and handed to
     * SingleAdapter.
     */
    ArrayList<ModelSingle> arrayList;
    SingleAdapter mAdapter;
    String[] markets, dates;

    Spinner spinner_market, spinner_date;
    RecyclerView recyclerview;
    TextView tv_total_bet, tv_single_title, txt_wallet, txt_wallet_bonus;
    Button btn_submit;

    ImageView img_loader;
    /**
     * Index 0 is the placeholder, followed by two entries per bazar (open, then close), so a
     * market spinner position indexes this list directly.
     */
    ArrayList<ModelMarket> arr_market;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_single, container, false);

        global = (GlobalClass) activity.getApplicationContext();
        global.setFrag(1);
        sharedPreference = new SharedPreference();
        utility = new Utility();
        // Read once here and sent as user_id with every bet from this screen.
        user_id = sharedPreference.getValue(activity, "user_id");
        btn_submit = view.findViewById(R.id.btn_signin);
        ns = view.findViewById(R.id.ns);
        spinner_market = view.findViewById(R.id.spinner_market);
        spinner_date = view.findViewById(R.id.spinner_date);
        recyclerview = view.findViewById(R.id.recyclerview);
        tv_total_bet = view.findViewById(R.id.tv_total_bet);
        tv_single_title = view.findViewById(R.id.tv_single_title);
        img_loader = view.findViewById(R.id.img_loader);


        // This GIF is shown while a request runs and hidden when its response or failure arrives.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        title_single = sharedPreference.getValue(activity, "single_title");
        tv_single_title.setText(title_single);

        txt_wallet = view.findViewById(R.id.txt_wallet);
        // Shows the balances as last stored; placed_bet rewrites them after a successful bet.
        txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
        txt_wallet_bonus = view.findViewById(R.id.txt_wallet_bonus);
        txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

        arrayList = new ArrayList<>();
        arr_market = new ArrayList<>();

        // The placeholder is added before getBazar starts, so the server entries land after it and
        // index 0 stays the hint row.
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

        // getBazar returns at once, and the market spinner gets its adapter only when the response
        // arrives. Dates and digits are filled right away.
        getBazar();
        populateDate();
        populateNumber();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, so with nothing chosen only "Select Market" is
                // shown.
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
        // Two columns for ten digits gives five rows.
        recyclerview.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerview.addItemDecoration(new SpacesItemDecoration(2, 5, false));

        for (int i = 0; i < 10; i++) {
            ModelSingle model = new ModelSingle();
            model.setNumbers(i);
            arrayList.add(model);
        }

        // The adapter also receives tv_total_bet. placed_bet later reads the amounts back from
        // mAdapter.array_edt.
        mAdapter = new SingleAdapter(activity, arrayList, tv_total_bet);
        recyclerview.setAdapter(mAdapter);
    }

    private void populateDate() {
        // Slot 0 is the hint, and slots 1 to 3 are today, tomorrow and the day after.
        dates = new String[4];
        dates[0] = "Select Date";
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        for (int i = 1; i < 4; i++) {
            Calendar calendar = Calendar.getInstance();
            // i=1 adds 0 days (today), i=2 adds 1 and i=3 adds 2. A fresh Calendar on each pass
            // keeps the offsets from adding up.
            calendar.add(Calendar.DATE, (i - 1));
            String day = sdf.format(calendar.getTime());
            Log.e("TAG", "day " + day);
            dates[i] = day;

        }
        spinner_date.setAdapter(new DateSpinnerAdapter(activity, R.layout.row_spinner_tv, dates));
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // Position 0 is skipped, so bet_date stays empty until a real day is picked, even
                // when the spinner reports its first row.
                if (position > 0) {

                    // Turns the shown "dd MMM yyyy" text into the "yyyy-MM-dd" form sent as
                    // bet_date.
                    bet_date = parseDate(dates[position]);
                    // Notify the selected item text
                    Toast.makeText(activity, "Selected : " + selectedItemText, Toast.LENGTH_SHORT).show();
                }
                spinner_date.clearFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A spinner adapter whose first row acts as a grey hint that cannot be chosen.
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

            // Inflates a new row on every call and ignores convertView, for both the closed
            // spinner and the dropdown.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_spinner_tv, parent, false);
            TextView label = row.findViewById(R.id.tv_spin);

            label.setText(objects[position]);

            if (position == 0) {
                // Set the hint text color to gray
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
            // Returning false for position 0 keeps the hint row from being picked in the dropdown.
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
     * Fetches the bazar list with the stored token as the Authorization header. When status is "1"
     * it appends an open entry and a close entry per bazar to arr_market and then builds the
     * spinner. Any other status only hides the loader.
     */
    private void getBazar() {
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "bazar_list_get_status";
        Log.e("TAG", "url " + url);

        // The arguments turn off the NoHttpResponseException fix and use port 80 for http and 443
        // for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");

                JSONArray arr = response.optJSONArray("bazar_list");

                // Any status other than "1" leaves the market spinner without an adapter, so no
                // market can be chosen.
                if (status.equals("1")) {

                    // With two bazars A and B the list becomes hint, A open, A close, B open, B
                    // close: five entries.
                    for (int i = 0; i < arr.length(); i++) {

                        try {
                            // getJSONObject throws when an element is not an object, and the catch
                            // then skips both halves of that bazar.
                            JSONObject obj = arr.getJSONObject(i);

                            ModelMarket model = new ModelMarket();
                            model.setId(obj.optString("id"));
                            // parseTime reformats "HH:mm:ss" to "hh:mm a", so "03:30:00" becomes
                            // "03:30 AM".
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
                            // The close half stores close_active_status in the open_active_status
                            // field. MarketSpinnerAdapter reads that one field for "disabled", so
                            // it can grey out either half.
                            model1.setOpen_active_status(obj.optString("close_active_status"));

                            arr_market.add(model1);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    populateMarket();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                Log.e("TAG", "fail1 " + s);
                Log.e("TAG", "fail1 " + throwable);

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // Forwards the JSON-body failure to the string overload, so the loader is hidden
                // for both kinds of failure.
                onFailure(i, headers, String.valueOf(jsonObject), throwable);
            }
        });
    }

    private void populateMarket() {
        // markets mirrors arr_market index for index, so spinner position p is arr_market.get(p).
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
                    // Both halves of a bazar carry the same id; type ("open" or "close") tells
                    // them apart in the request.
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
                // Set the hint text color to gray
                label.setTextColor(Color.GRAY);
                label.setEnabled(false);
            } else {
                // A half whose stored status is "disabled" is drawn grey here, and isEnabled keeps
                // it from being picked.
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
                return false;
            } else if (arr_market.get(position).getOpen_active_status().equals("disabled")) {
                return false;
            }

            return true;
        }
    }


    /**
     * Collects the qualifying amounts and hides the button while the post is in flight. It sends
     * them with the selected market, half and date, and handles the wallet update and form reset
     * on success.
     */
    private void placed_bet() {

        ArrayList<HashMap<String, Integer>> num = new ArrayList<HashMap<String, Integer>>();

        // only amounts above 9 are sent as bets
        for (int y = 0; y < mAdapter.array_edt.length; y++) {
            // If array_edt holds 20 at index 3 and 5 at index 7, only bet_array[3]=20 is sent.
            if (mAdapter.array_edt[y] > 9) {
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("key", y);
                map.put("val", mAdapter.array_edt[y]);
                num.add(map);
            }
        }

        // The button stays hidden until a response or failure restores it, which blocks a second
        // submit while one is running.
        btn_submit.setVisibility(View.GONE);
        img_loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("game_id", game_id);
        params.put("bazar_id", bazar_id);
        params.put("bazar_type", type);
        params.put("bet_date", bet_date);

        for (int y = 0; y < num.size(); y++) {
            // Each bet goes as its own form field named by the row index, such as bet_array[3].
            params.put("bet_array[" + String.valueOf(num.get(y).get("key")) + "]", num.get(y).get("val"));
        }


        String url = SharedPreference.BASE_URL + "placed_bet";

        Log.e("TAG", "url " + url);
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);

                String status = response.optString("status");
                String message = response.optString("message");
                // Shows whatever message comes back, whether the bet was accepted or not.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (status.equals("1")) {

                    // The returned point and extra_point replace the stored balances, which are
                    // then read back into the two wallet texts.
                    sharedPreference.save(activity, "wallet_balance", response.optString("point"));
                    sharedPreference.save(activity, "bonus_wallet_balance", response.optString("extra_point"));

                    txt_wallet.setText(sharedPreference.getValue(activity, "wallet_balance"));
                    txt_wallet_bonus.setText(sharedPreference.getValue(activity, "bonus_wallet_balance"));

                    // Clears the typed amounts, scrolls back to the top and closes the keyboard,
                    // so the screen is ready for a new bet.
                    mAdapter.clearForm(view.findViewById(R.id.recyclerview));
                    ns.scrollTo(0, 0);
                    utility.hideKeypad(activity);

                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Game").setContentText("Bet placed successfully!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();

                }


            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                img_loader.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                Log.e("TAG", "fail1 " + s);
                Log.e("TAG", "fail1 " + throwable);

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                onFailure(i, headers, String.valueOf(jsonObject), throwable);
            }
        });
    }

    public String parseDate(String time) {
        // Returns null when the text does not match "dd MMM yyyy". The English locale keeps month
        // abbreviations parseable whatever the device language.
        String outputPattern = "yyyy-MM-dd", inputPattern = "dd MMM yyyy";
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
     * Returns null when the input does not match "HH:mm:ss".
     */
    public String parseTime(String time) {
        // The English locale keeps the AM/PM marker in English for the market labels.
        String outputPattern = "hh:mm a", inputPattern = "HH:mm:ss";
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
     * Returns seconds from currentTime to givenTime, both in "yyyy-MM-dd HH:mm:ss". The result is
     * negative when givenTime is earlier; two times 90 seconds apart give 90. A parse failure also
     * returns 0, the same as equal times.
     */
    private int substractTime(String givenTime, String currentTime) {
        int timeInSeconds = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {

            Date d1 = df.parse(currentTime); //start date
            Date d2 = df.parse(givenTime);    //end date

            long diff = d2.getTime() - d1.getTime();
            // Integer division drops the leftover milliseconds, so 1500 ms gives 1 second.
            long diffSeconds = diff / 1000;
            return timeInSeconds = (int) diffSeconds;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeInSeconds;
    }

}
