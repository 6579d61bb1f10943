/*
 * Shows the user's point history in pages of 20 and fetches the next page when the list is
 * scrolled to its bottom. onCreateView binds a PointHistoryAdapter to an empty list and loads the
 * first page. A scroll listener then calls getHistory again, guarded by the loading and nomoredata
 * flags. Each request sends the current row count as its offset, so a page continues where the
 * list ends. A short page or a status other than "1" turns paging off.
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
import com.gardavex.matkaone.adapter.PointHistoryAdapter;
import com.gardavex.matkaone.model.ModelPointHistory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPointHistory extends Fragment {

    SharedPreference sharedPreference;
    String user_id="";
    PointHistoryAdapter adapter;
    ArrayList<ModelPointHistory> arraylist;
    /**
     * Set true before a scroll-triggered request and cleared when it finishes, so repeated
     * onScrolled events at the bottom send only one request.
     */
    private boolean loading;
    /**
     * Only ever set to true in this class. Once the server signals the end, no further pages are
     * requested for the life of this fragment instance.
     */
    private boolean nomoredata = false;
    /**
     * Sent as the page size and compared with the returned count to detect the last page.
     */
    private int limit = 20;
    RecyclerView recyclerview;
    ImageView img_loader;
    Utility utility;

    Activity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_point_history, container, false);
        ((GlobalClass)activity.getApplicationContext()).setFrag(7);
        recyclerview=view.findViewById(R.id.recyclerview);
        recyclerview.setFocusable(false);

        utility=new Utility();
        loading=false;
        arraylist=new ArrayList<>();
        img_loader=view.findViewById(R.id.img_loader);
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);
        sharedPreference=new SharedPreference();
        user_id=sharedPreference.getValue(activity,"user_id");
        populateRecyclerView();
        if(utility.isNetworkAvailable(activity)){
            getHistory();
        }
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false when the list cannot move further down. dy!=0
                // skips the zero-delta onScrolled call that RecyclerView makes after a layout
                // pass.
                if (!recyclerView.canScrollVertically(1) && dy!=0 && !loading && !nomoredata) {
                    // End of the list
                    loading=true;
                    getHistory();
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
        // The offset is the number of rows already loaded. After two full pages it is 40, so the
        // third request starts at row 40.
        params.put("offset", arraylist.size());
        Log.e("TAG", "url https://backend.example/FinalApi/point_history");
        Log.e("TAG", "param " +params);
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        client.addHeader("Authorization", sharedPreference.getValue(activity,"user_token"));
        // No timeout is set here, so the library's default timeout applies.
        client.post(SharedPreference.BASE_URL + "point_history", params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2"+response);
                img_loader.setVisibility(View.GONE);
                if(response.optString("status").equals("1")){
                    String msg=response.optString("message");
                    JSONArray point_history=response.optJSONArray("point_history");
                    // Twenty entries keep paging on. Seven entries set nomoredata, but those seven
                    // are still appended below.
                    if(point_history.length()<limit)
                        nomoredata=true;

                    if(point_history.length()>0){
                        for(int i=0;i<point_history.length();i++){
                            JSONObject obj=point_history.optJSONObject(i);
                            ModelPointHistory model=new ModelPointHistory();
                            model.setAction(obj.optString("action"));
                            model.setNote(obj.optString("note"));
                            model.setPoint(obj.optString("point"));
                            model.setCreated_date(obj.optString("created_date"));
                            arraylist.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // Any status other than "1" ends paging, whatever message came with it.
                    nomoredata=true;
                }
                // Cleared after every success response so the next scroll to the bottom can fetch
                // the following page.
                loading=false;
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 "+responseString);
                Log.e("TAG", "fail1 "+throwable);
                img_loader.setVisibility(View.GONE);
                // A failure clears loading but leaves nomoredata alone. Scrolling to the bottom
                // again retries the same offset.
                loading=false;
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }


    /**
     * Adds dividers, a linear layout manager and the adapter over arraylist. The scroll listener
     * is attached afterwards in onCreateView.
     */
    private void populateRecyclerView() {
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new PointHistoryAdapter(activity,arraylist);
        recyclerview.setAdapter(adapter);
    }

}
