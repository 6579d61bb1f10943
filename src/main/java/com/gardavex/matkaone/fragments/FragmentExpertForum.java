/*
 * Shows an expert forum: it loads up to 100 posts into a comment list when the view is created and
 * lets the user submit a new comment. Both requests are POSTs to SharedPreference.BASE_URL plus an
 * endpoint name, sent with the stored "user_token" as the Authorization header. Each shows the
 * animated loader while in flight and hides it on success or failure. A reply whose "status" is
 * "1" counts as success and any other value as an error. Both calls start only when Utility
 * reports a network, and otherwise do nothing.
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
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.CommentAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentExpertForum extends Fragment {

    Activity activity;
    /**
     * Each map holds one post's id, user_id, content, created_date, username and reply as strings;
     * the list is rebuilt in onCreateView and handed to CommentAdapter.
     */
    ArrayList<HashMap<String, String>> arrayList;
    EditText edt_comment;
    SharedPreference sharedPreference;
    Utility utility;
    ImageView img_loader;
    String user_id = "";
    String user_name = "";
    RecyclerView recyclerview_comments;
    Button btn_submit_comment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept as the context for preferences, the network check, the layout
        // manager and the alert dialogs.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_expert_forum, container, false);
        arrayList = new ArrayList<>();
        sharedPreference = new SharedPreference();
        user_id = sharedPreference.getValue(activity, "user_id");
        user_name = sharedPreference.getValue(activity, "user_name");
        utility = new Utility();
        img_loader = view.findViewById(R.id.img_loader);
        // The GIF is loaded once here; the two requests then only toggle the view's visibility.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        edt_comment = view.findViewById(R.id.edt_comment);
        recyclerview_comments = view.findViewById(R.id.recyclerview);
        recyclerview_comments.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_comments.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        btn_submit_comment = view.findViewById(R.id.btn_submit_comment);
        btn_submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the click is ignored silently, with no message to the user.
                if (utility.isNetworkAvailable(activity)) {
                    // The text is sent as typed, so an empty box still triggers a request.
                    sendComment(edt_comment.getText().toString());
                }
            }
        });
        // The forum is loaded once per view creation and only when a network is available.
        if (utility.isNetworkAvailable(activity)) {
            getForum();
        }
        return view;
    }

    /**
     * Posts user_id and content to submitPost; a "1" status shows a success dialog whose confirm
     * button clears the input, and any other status shows the server's message in an error dialog.
     */
    private void sendComment(String comment) {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("content", comment);
        Log.e("TAG", "url https://api.example/FinalApi/submitPost");
        Log.e("TAG", "param " + params);

        // The client listens on the standard ports, 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(SharedPreference.BASE_URL + "submitPost", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                // optString returns an empty string for a missing key, so a reply without "status"
                // falls into the error branch.
                String status = response.optString("status");
                String message = response.optString("message");
                if (status.equals("1")) {
                    new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Comment")
                            .setContentText("Your comment posted for approval")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The input is cleared only after the user confirms the
                                    // success dialog, so failed posts keep their text for a retry.
                                    edt_comment.setText("");
                                }
                            })
                            .show();
                } else {
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText(message)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    sDialog.cancel();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-body failure forwards to the string variant, so both paths hide the
                // loader; a null body is logged as the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Requests the first page of the forum, with start 0 and limit 100, so at most 100 posts are
     * requested.
     */
    private void getForum() {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("limit", 100);
        params.put("start", 0);
        Log.e("TAG", "url https://api.example/FinalApi/expert_forum");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.post(SharedPreference.BASE_URL + "expert_forum", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                if (status.equals("1")) {

                    JSONArray forum = response.optJSONArray("forum");
                    // The adapter is set only when at least one post came back; with zero posts no
                    // adapter is attached and the list stays blank.
                    if (forum.length() > 0) {
                        for (int i = 0; i < forum.length(); i++) {
                            JSONObject obj = forum.optJSONObject(i);
                            HashMap<String, String> model = new HashMap<>();
                            model.put("id", obj.optString("id"));
                            model.put("user_id", obj.optString("user_id"));
                            model.put("content", obj.optString("content"));
                            model.put("created_date", obj.optString("created_date"));
                            model.put("username", obj.optString("username"));
                            model.put("reply", obj.optString("reply"));
                            // Posts are appended in server order, so the list shows them in the
                            // order the reply gives.
                            arrayList.add(model);
                        }

                        recyclerview_comments.setAdapter(new CommentAdapter(activity, arrayList));
                    }

                }   else {
                    // A non-"1" status empties the backing list but leaves any adapter and the
                    // message unused, so nothing is shown to the user.
                    arrayList.clear();
                }

            }

            // Network and parse failures are logged and hide the loader.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes the JSON-body failure through the string handler above so the loader is
                // hidden either way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

}
