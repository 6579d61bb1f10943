/*
 * A fragment that shows a trimmed rate list taken from its arguments and then loads starline data
 * over HTTP into a second list. onAttach stores the activity, onCreate reads the user id and
 * builds the game list, and onCreateView inflates the layout and calls setViews. setViews wires
 * the views and ends by calling fetch_starline, whose callback turns the service types and
 * first-type results into string maps, labels btn_first and fills the results list. A loader GIF
 * stays visible until the request succeeds or fails.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.adapter.RateAdapter;
import com.gardavex.matkaone.adapter.StarlineAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStarline extends Fragment implements View.OnClickListener {
    Activity activity;
    RecyclerView recyclerview_rates;
    ArrayList<HashMap<String, String>> arrayList_results;
    ArrayList<HashMap<String, String>> arrayList_game;
    SharedPreference sharedPreference;
    String user_id = "";
    ImageView img_loader;
    Button btn_first;
    ArrayList<HashMap<String, String>> arrayList_type;
    RecyclerView recyclerview_results1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is stored here because onCreate passes it to the preference reads, and
        // onAttach always runs before onCreate.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");

        Bundle args = getArguments();
        // This expects arguments carrying a serializable list under "key". Without arguments, this
        // line throws a NullPointerException. The list is copied, so the removals below leave the
        // shared rates list whole for the next visit.
        arrayList_game = new ArrayList<>((ArrayList<HashMap<String, String>>) args.getSerializable("key"));
        // Each removal shifts later items down. With original items 0 to 6, remove(1) drops item
        // 1, and each remove(3) that follows then drops items 4, 5 and 6 in turn. That leaves
        // items 0, 2 and 3, plus anything after item 6. The list needs at least seven entries, or
        // an IndexOutOfBoundsException is thrown.
        arrayList_game.remove(1);
        arrayList_game.remove(3);
        arrayList_game.remove(3);
        arrayList_game.remove(3);


        arrayList_type = new ArrayList<>();
        arrayList_results = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_starline, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {
        img_loader = view.findViewById(R.id.img_loader);
        // Glide is bound to the fragment, so the GIF load follows the fragment's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1) // Load local raw resource (GIF in 'res/raw')
                .into(img_loader);

        btn_first = view.findViewById(R.id.btn_first);

        recyclerview_rates = view.findViewById(R.id.recyclerview_rates);
        recyclerview_rates.setFocusable(false);
        recyclerview_rates.setLayoutManager(new LinearLayoutManager(activity));

        recyclerview_results1 = view.findViewById(R.id.recyclerview_results1);
        recyclerview_results1.setFocusable(false);
        recyclerview_results1.setLayoutManager(new LinearLayoutManager(activity));

        recyclerview_rates.setAdapter(new RateAdapter(activity, arrayList_game));

        setListeners();

        // The fetch starts only after every view is assigned, because its callbacks use
        // img_loader, btn_first and recyclerview_results1.
        fetch_starline();

    }

    private void setListeners() {
    }

    @Override
    public void onClick(View view) {

    }

    private void fetch_starline() {
        img_loader.setVisibility(View.VISIBLE);
        String url = SharedPreference.BASE_URL + "starline";
        Log.e("TAG", "url " + url);

        // AsyncHttpClient uses ports 80 and 443 for HTTP and HTTPS. Passing false keeps its
        // standard SSL socket factory.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored token is sent unchanged as the Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                img_loader.setVisibility(View.GONE);


                // optString returns an empty string when the key is missing, so any status other
                // than "1" skips all parsing and leaves both lists unchanged.
                String status = response.optString("status");
                response.optString("message");

                // The object may be null, and it is only used inside the status "1" branch.
                JSONObject starline = response.optJSONObject("starline");


                if (status.equals("1")) {
                    // A status "1" reply must carry both service_type and first_type arrays.
                    // optJSONArray returns null when one is missing, and the length() call would
                    // then throw.
                    JSONArray service_type = starline.optJSONArray("service_type");


                    for (int i = 0; i < service_type.length(); i++) {
                        JSONObject obj = service_type.optJSONObject(i);

                        HashMap<String, String> model = new HashMap<String, String>();
                        model.put("id", obj.optString("id"));
                        model.put("title", obj.optString("title"));
                        model.put("created_date", obj.optString("created_date"));
                        // arrayList_type is never cleared, so each new view adds another copy of
                        // the types. get(0) still reads the first one.
                        arrayList_type.add(model);
                    }

                    // This needs at least one service type. An empty array makes get(0) throw.
                    btn_first.setText(arrayList_type.get(0).get("title"));

                    JSONArray first_type = starline.optJSONArray("first_type");
                    // Clearing first means each fetch replaces the results instead of adding to
                    // them.
                    arrayList_results.clear();
                    for (int i = 0; i < first_type.length(); i++) {
                        JSONObject obj = first_type.optJSONObject(i);

                        HashMap<String, String> model = new HashMap<String, String>();
                        model.put("id", obj.optString("id"));
                        model.put("service_result_type_id", obj.optString("service_result_type_id"));
                        model.put("service_time", obj.optString("service_time"));
                        model.put("service_digit", obj.optString("service_digit"));
                        model.put("service_result", obj.optString("service_result"));
                        model.put("submit_status", obj.optString("submit_status"));
                        model.put("upload_date", obj.optString("upload_date"));
                        model.put("created_date", obj.optString("created_date"));
                        model.put("show", obj.optString("show"));
                        model.put("show_result", obj.optString("show_result"));
                        // Every result row gets the first type's title. bazar_id repeats the row's
                        // own id.
                        model.put("bazar", arrayList_type.get(0).get("title"));
                        model.put("bazar_id", obj.optString("id"));
                        arrayList_results.add(model);
                    }
                    // A new adapter is set on each successful fetch, so the list shows the freshly
                    // cleared and refilled results.
                    recyclerview_results1.setAdapter(new StarlineAdapter(activity, arrayList_results));


                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);

                // The loader is hidden on failure as well, so it never stays spinning after an
                // error.
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                // JSON failures are routed to the string overload. String.valueOf turns a null
                // body into "null", so logging still works.
                onFailure(statusCode, headers, String.valueOf(res), t);
            }


        });

    }


}
