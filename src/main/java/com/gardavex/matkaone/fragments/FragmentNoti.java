/*
 * Shows the notifications list, fetched once from the server when the view is created.
 * onCreateView builds the RecyclerView and loader image, binds a NotiAdapter to an empty
 * ArrayList, then requests the list if a network is available. The response callback appends one
 * row per returned entry to that same list and notifies the adapter. It also stores the first
 * entry's id under "last_read" in preferences. The request sends no paging parameters, so
 * everything arrives in a single response.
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
import com.gardavex.matkaone.adapter.NotiAdapter;
import com.gardavex.matkaone.model.ModelNoti;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNoti extends Fragment {
    SharedPreference sharedPreference;
    String user_id="";
    NotiAdapter adapter;
    ArrayList<ModelNoti> arraylist;
    private LinearLayoutManager mLayoutManager;
    private boolean loading;
    private boolean nomoredata = false;
    private int limit = 20;
    RecyclerView recyclerview;
    ImageView img_loader;
    Utility utility;

    /**
     * Captured in onAttach, which the fragment lifecycle runs before onCreateView. It serves as
     * the Context for preferences, the network check, the adapter and the layout manager.
     */
    Activity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_noti, container, false);
        ((GlobalClass)activity.getApplicationContext()).setFrag(12);
        recyclerview=view.findViewById(R.id.recyclerview);
        recyclerview.setFocusable(false);

        utility=new Utility();
        loading=false;
        // The adapter holds this exact list object, so rows appear by appending here and calling
        // notifyDataSetChanged. Assigning a new list later would disconnect it from the adapter.
        arraylist=new ArrayList<>();
        img_loader=view.findViewById(R.id.img_loader);
        // Glide plays the animated dice resource in the loader image and ties the load to this
        // fragment's lifecycle.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);
        sharedPreference=new SharedPreference();
        user_id=sharedPreference.getValue(activity,"user_id");
        // The adapter must exist before getNotifications runs, because the success callback calls
        // notifyDataSetChanged on it.
        populateRecyclerView();
        // With no network, no request is sent and the list stays empty.
        if(utility.isNetworkAvailable(activity)){
            getNotifications();
        }
        return view;
    }
    private void getNotifications() {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        Log.e("TAG", "url https://backend.example/FinalApi/notification_list");
        // A fresh client is built for each request, using ports 80 and 443 for plain and TLS
        // connections.
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        // The token saved in preferences is sent as the raw Authorization header value.
        client.addHeader("Authorization", sharedPreference.getValue(activity,"user_token"));
        // 20000 ms is 20 seconds. If connecting or waiting for the response takes longer,
        // onFailure runs instead of onSuccess.
        client.setTimeout(20000);
        // This POST sends empty params to BASE_URL plus "notification_list". The handler is
        // created on the main thread, so its callbacks run there and can update views directly.
        client.post(SharedPreference.BASE_URL + "notification_list", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2"+response);
                img_loader.setVisibility(View.GONE);
                // Only the status string "1" counts as success. optString returns "" when the key
                // is absent, so a missing status is treated like any other failure and the list
                // stays unchanged.
                if(response.optString("status").equals("1")){
                    String msg=response.optString("message");
                    JSONArray notification_list=response.optJSONArray("notification_list");

                    // An empty array stores nothing under "last_read" and does not notify the
                    // adapter.
                    if(notification_list.length()>0){
                        // Whatever entry the server returns first has its id saved as "last_read",
                        // also when the fragment has detached before the response arrives.
                        sharedPreference.setPrefInteger(activity,"last_read",notification_list.optJSONObject(0).optInt("id"));
                        // Each entry becomes a ModelNoti built from title, message and
                        // created_date, with "" for any missing field. For example, three entries
                        // arriving while the list is empty produce rows 0 to 2 in server order.
                        for(int i=0;i<notification_list.length();i++){
                            JSONObject obj=notification_list.optJSONObject(i);
                            ModelNoti model=new ModelNoti();
                            model.setTitle(obj.optString("title"));
                            model.setNoti(obj.optString("message"));
                            model.setDate(obj.optString("created_date"));
                            arraylist.add(model);
                        }
                        // The adapter is notified once after the whole loop rather than once per
                        // row.
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            // A failure is logged and hides the loader, and the list keeps whatever it already had.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 "+responseString);
                Log.e("TAG", "fail1 "+throwable);
                img_loader.setVisibility(View.GONE);
                loading=false;
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error body is turned into text (String.valueOf gives "null" for a null
                // body) and passed to the string overload, so both failure kinds share one path.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }


    /**
     * Adds vertical dividers, sets a linear layout manager and binds a NotiAdapter to arraylist.
     * Each call adds one more divider decoration, so it is called only once, from onCreateView.
     */
    private void populateRecyclerView() {
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new NotiAdapter(activity,arraylist);
        recyclerview.setAdapter(adapter);
    }

}
