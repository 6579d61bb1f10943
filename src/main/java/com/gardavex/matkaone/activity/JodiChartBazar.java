/*
 * Loads a bazar's jodi chart page by page from the jodi_chart endpoint and shows each returned
 * value as one cell of a seven-column grid. onCreate builds the grid over arrayList, which the
 * adapter reads directly, then requests the first page when a network is available. The scroll
 * listener requests the later pages. getChart sends the current list size as the offset, so each
 * page starts right after the cells already held. The loading and nomoredata flags are shared by
 * the listener and the response handler: loading keeps requests from overlapping, and nomoredata
 * stops them after a short or failed page.
 */
package com.gardavex.matkaone.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.SpacesItemDecoration;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.ChartJBazarAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the jodi chart for one bazar, seven cells per row, loading `limit` entries per request
 * each time the list is scrolled to its end, or while the cells don't yet fill it.
 */
public class JodiChartBazar extends AppCompatActivity {

    RecyclerView recyclerview_chart;
    ArrayList<HashMap<String, String>> arrayList;
    ChartJBazarAdapter adapter;
    Utility utility;
    SharedPreference sharedPreference;
    ImageView img_loader;
    String bazar_id, bazar;
    TextView tv_single_title;

    /**
     * loading is true while a page requested from the scroll listener is in flight. nomoredata is
     * only ever set to true, so once set this screen requests no more pages.
     */
    private boolean loading = false;
    private boolean nomoredata = false;
    /**
     * Page size sent to the server, and also the last-page test. A reply with fewer than 5 entries
     * sets nomoredata. While full pages arrive, offsets run 0, 5, 10.
     */
    private int limit = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_chart_bazar);

        utility = new Utility();
        sharedPreference = new SharedPreference();

        recyclerview_chart = findViewById(R.id.recyclerview_chart);
        tv_single_title = findViewById(R.id.tv_single_title);

        recyclerview_chart.setFocusable(false);
        // Seven cells per row. The item decoration below is given the same 7, so change both
        // together.
        recyclerview_chart.setLayoutManager(new GridLayoutManager(this, 7));
        recyclerview_chart.addItemDecoration(new SpacesItemDecoration(7, 5, false));

        arrayList = new ArrayList<>();
        adapter = new ChartJBazarAdapter(this, arrayList);
        recyclerview_chart.setAdapter(adapter);

        img_loader = findViewById(R.id.img_loader);
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        // Both extras are put by ChartAdapter, under these same keys, when a bazar is tapped.
        bazar_id = getIntent().getStringExtra("id");
        bazar = getIntent().getStringExtra("bazar");

        tv_single_title.setText(bazar);

        // With no network the first page is not requested here. The scroll listener is attached
        // either way.
        if (utility.isNetworkAvailable(this)) {

            getChart();
        }

        // Load the next page once the list is scrolled to the bottom, or while it can't scroll
        recyclerview_chart.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) false means the bottom is reached. A layout that shows
                // new cells calls this with dy 0, so a page that leaves the grid unable to scroll
                // asks for the next one.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading && !nomoredata) {
                        // Raised before the call so that scroll events arriving during the request
                        // cannot start a second one. Every response callback lowers it again.
                        loading = true;
                        getChart();
                    }
                }
            }
        });

    }

    private void getChart() {
        // The loader GIF stays visible until a success or failure callback hides it.
        img_loader.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("bazar_id", bazar_id);
        params.put("limit", limit);
        // Offset is the number of cells already held. After two full pages of 5 it is 10, so the
        // server is asked for entries from the eleventh on.
        params.put("offset", arrayList.size());


        Log.e("TAG", "url https://charts.example/FinalApi/jodi_chart");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored user token goes out as the Authorization header of each request.
        client.addHeader("Authorization", sharedPreference.getValue(this, "user_token"));
        client.post(SharedPreference.BASE_URL + "jodi_chart", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                if (status.equals("1")) {
                    JSONArray arr_chart = response.optJSONArray("jodi_chart");
                    // A page shorter than limit is the last one. For example, 3 entries with limit
                    // 5 sets nomoredata, yet those 3 are still added below.
                    if (arr_chart.length() < limit) {
                        nomoredata = true;
                    }

                    if (arr_chart.length() > 0) {
                        for (int i = 0; i < arr_chart.length(); i++) {
                            try {
                                // Each entry is read as a string and stored under "val", the only
                                // key this screen puts in a cell's map. An entry whose read throws
                                // is logged and skipped.
                                String obj = arr_chart.getString(i);
                                HashMap<String, String> model = new HashMap<>();
                                model.put("val", obj);

                                arrayList.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Full refresh: the grid rebinds every cell after each page.
                    adapter.notifyDataSetChanged();
                } else {
                    // Any status other than "1" ends paging, and nothing is appended.
                    nomoredata = true;
                }
                // Cleared on both success branches, so the next scroll to the bottom can load
                // again.
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
                // nomoredata is left as it is on failure, so reaching the bottom again retries the
                // same offset.
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Forwards to the string variant, so both failure paths hide the loader and clear
                // loading the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }
}
