/*
 * Shows the signed-in user's bet history as a paged, scrolling list. onCreateView sets up the list
 * and adapter first, then requests the first page if the network is available. A scroll listener
 * requests the next page each time the user drags past the bottom. getHistory posts the user id,
 * the page size and, as the offset, the count of rows already held; it then appends the returned
 * rows to the list the adapter shares and refreshes the adapter. The loading flag stops scroll
 * events from starting a second request while a scroll-started one is running, and nomoredata ends
 * paging once the server returns a short page or a non-success status.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.HistoryAdapter;
import com.gardavex.matkaone.model.ModelHistory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHistory extends Fragment {

    Activity activity;
    RecyclerView recyclerview;
    /**
     * Backing list shared with HistoryAdapter. Rows are only ever appended, so its size doubles as
     * the offset of the next page.
     */
    ArrayList<ModelHistory> arraylist;
    HistoryAdapter adapter;
    SharedPreference sharedPreference;
    Utility utility;
    String user_id = "";
    ImageView img_loader;
    private LinearLayoutManager mLayoutManager;
    /**
     * True from the moment a scroll triggers getHistory until either response callback clears it.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back shorter than limit or the status isn't "1". Nothing in this
     * fragment resets it, so paging stays stopped for the life of this instance.
     */
    private boolean nomoredata= false;
    /**
     * Page size sent with each request and compared against the returned count to detect the last
     * page.
     */
    private int limit=20;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_history, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(18);

        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setFocusable(false);

        utility=new Utility();
        arraylist = new ArrayList<>();
        img_loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");

        // The adapter must exist before getHistory runs, since the response handler calls
        // notifyDataSetChanged on it.
        populateRecyclerView();
        if (utility.isNetworkAvailable(activity)){
            getHistory();
        }

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false only when the list can't move further down, that
                // is, when the last row is showing. The dy check ignores callbacks that don't come
                // from an actual scroll, such as those after a layout pass.
                if (!recyclerView.canScrollVertically(1)) {
                    if (dy != 0) {
                        if (!loading && !nomoredata){
                            loading=true;
                            getHistory();
                        }
                    }
                }
            }
        });

        return view;
    }

    private void getHistory() {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("limit", limit);
        // The offset is the number of rows already loaded: the first call sends 0, and after two
        // full pages of 20 it sends 40.
        params.put("offset", arraylist.size());

        Log.e("TAG", "url https://api.example/FinalApi/game_history");
        Log.e("TAG", "param " + params);
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.setTimeout(20000);
        client.post(SharedPreference.BASE_URL + "game_history", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);

                if (response.optString("status").equals("1")) {
                    String message = response.optString("message");
                    JSONArray game_history = response.optJSONArray("game_history");

                    // A page shorter than limit is the last one. For example, 20 requested and 7
                    // returned sets nomoredata, yet the 7 rows are still added below.
                    if (game_history.length() < limit){
                        nomoredata=true;
                    }

                    if (game_history.length() > 0) {
                        for (int i = 0; i < game_history.length(); i++) {
                            JSONObject obj = game_history.optJSONObject(i);

                            ModelHistory model = new ModelHistory();
                            model.setDigit(obj.optString("digit"));
                            model.setAmount(obj.optString("amount"));
                            model.setIs_win(obj.optString("is_win"));
                            model.setBazar_type(obj.optString("bazar_type"));
                            model.setBet_date(obj.optString("bet_date"));
                            model.setBet_id(obj.optString("bet_id"));
                            model.setId(obj.optString("id"));
                            model.setBazar(obj.optString("bazar"));
                            model.setOpen_time(obj.optString("open_time"));
                            model.setClose_time(obj.optString("close_time"));
                            model.setStatus(obj.optString("status"));
                            model.setCreated_date(obj.optString("created_date"));
                            model.setGame(obj.optString("game"));
                            model.setGame_id(obj.optString("game_id"));

                            arraylist.add(model);
                        }

                        adapter.notifyDataSetChanged();


                    }

                } else {
                    // Any status other than "1" also ends paging, so a refusal from the server
                    // isn't retried on later scrolls.
                    nomoredata=true;
                }
                loading=false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
                // A failure only clears loading and leaves nomoredata unchanged, so the next
                // scroll to the bottom retries the same offset.
                loading=false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-error variant forwards to the string variant, so both failure paths
                // hide the loader and reset loading the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    private void populateRecyclerView() {

        // Called once from onCreateView, this draws items in one column with a vertical divider
        // between rows.
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HistoryAdapter(activity, arraylist);
        recyclerview.setAdapter(adapter);
    }
}
