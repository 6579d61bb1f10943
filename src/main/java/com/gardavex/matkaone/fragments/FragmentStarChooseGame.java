/*
 * Lists the starline games for one bazar. onCreate reads the bazar name, id and time from the
 * fragment arguments, so the fragment must be created with those arguments. onCreateView inflates
 * the layout, and setViews starts the fetch. The first three entries of the response's
 * starline_game array are copied into string maps and handed, with the bazar values, to
 * GameAdapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.adapter.GameAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStarChooseGame extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreate, so the preference read and the
     * application-context cast there have a Context.
     */
    Activity activity;
    SharedPreference sharedPreference;
    String user_id = "";
    GlobalClass global;
    /**
     * One map per game, keyed by the JSON field names, and rebuilt on each successful fetch.
     */
    ArrayList<HashMap<String, String>> arrayList;
    RecyclerView recyclerview_rates;
    ImageView img_loader;
    String bazar, bazar_id, time;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");
        arrayList = new ArrayList<>();
        global = (GlobalClass) activity.getApplicationContext();

        // getArguments must return a bundle here; the three values are passed unchanged to
        // GameAdapter.
        bazar = getArguments().getString("bazar");
        bazar_id = getArguments().getString("bazar_id");
        time = getArguments().getString("time");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_star_choose_game, container, false);

        setViews(view);

        return view;
    }

    private void setViews(View view) {
        img_loader = view.findViewById(R.id.img_loader);
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        recyclerview_rates = view.findViewById(R.id.recyclerview_rates);
        // Not focusable, so the list does not take focus when the layout is shown.
        recyclerview_rates.setFocusable(false);
        recyclerview_rates.setLayoutManager(new LinearLayoutManager(activity));

        setListeners();
        fetch_starline_game();
    }

    private void setListeners() {
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Shows the loader and GETs starline_game with the stored token as the Authorization header.
     * On status "1" it rebuilds the list and sets the adapter; otherwise it only hides the loader.
     */
    private void fetch_starline_game() {
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "starline_game";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.addHeader("Authorization",sharedPreference.getValue(activity,"user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);

                img_loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");

                if (status.equals("1")) {

                    // Cleared before refilling, so a repeated successful fetch replaces the list
                    // instead of appending to it.
                    arrayList.clear();

                    JSONArray starline_game = response.optJSONArray("starline_game");
                    // At most the first three games are listed; a shorter or missing array lists
                    // what there is.
                    for (int i = 0; i < 3 && starline_game != null && i < starline_game.length(); i++) {
                        JSONObject obj = starline_game.optJSONObject(i);
                        HashMap<String, String> model = new HashMap<>();
                        model.put("id",obj.optString("id"));
                        model.put("game",obj.optString("game"));
                        model.put("game_slug",obj.optString("game_slug"));
                        model.put("bet_amount",obj.optString("bet_amount"));
                        model.put("win_amount",obj.optString("win_amount"));
                        model.put("status",obj.optString("status"));
                        model.put("date",obj.optString("date"));
                        arrayList.add(model);
                    }

                    // The adapter is set only when status is "1". After other statuses or a
                    // failure the list stays empty.
                    recyclerview_rates.setAdapter(new GameAdapter(activity, arrayList,bazar,bazar_id,time));
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e("TAG", "fail1 " + s);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // Forwards the JSON-body failure to the string overload, so the loader is hidden
                // for both kinds of failure.
                onFailure(i, headers, String.valueOf(jsonObject), throwable);
            }
        });
    }

}
