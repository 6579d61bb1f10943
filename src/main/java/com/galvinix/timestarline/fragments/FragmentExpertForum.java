/*
 * Shows an expert-forum comment list and lets the user post to it. On view creation it reads the
 * stored user id and name and starts a GIF loader. If the network is up, it POSTs to expert_forum
 * for the first 100 entries and fills commentItems from the "forum" array. The submit button POSTs
 * the typed text to submitPost. On success a dialog confirms the post, and its confirm button
 * inserts the comment locally at the top of the same list. Both requests send the stored user
 * token as the Authorization header and hide the loader when they end.
 */
package com.galvinix.timestarline.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galvinix.timestarline.R;
import com.galvinix.timestarline.SharedPreference;
import com.galvinix.timestarline.Utility;
import com.galvinix.timestarline.adapter.CommentAdapter;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentExpertForum extends Fragment {

    /**
     * Set in onAttach and used as the Context for preferences, the network check, layout managers,
     * dialogs and adapters.
     */
    Activity hostActivity;
    RecyclerView recyclerView;
    Button submitButton;
    EditText commentInput;
    /**
     * The list that backs CommentAdapter. Each map uses the keys id, user_id, content,
     * created_date and username, and server entries also carry reply. Both the forum load and
     * local posts write into this one list.
     */
    ArrayList<HashMap<String,String>> commentItems;
    Utility utility;
    ImageView loaderImage;


    SharedPreference preferences;
    /**
     * Read once per onCreateView. They are sent with each post and copied into the comments added
     * locally.
     */
    String userId="",userName="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.frag_expert_forum,container,false);
        commentItems=new ArrayList<>();
        preferences=new SharedPreference();
        userId = preferences.getValue(hostActivity, "user_id");
        userName = preferences.getValue(hostActivity, "user_name");
        utility = new Utility();
        loaderImage = view.findViewById(R.id.img_loader);
        // The animated GIF stays in place, and each request shows or hides the ImageView around
        // its call.
        Glide.with(this).asGif().load(R.raw.dice1).into(loaderImage);
        commentInput=view.findViewById(R.id.edt_comment);
        recyclerView=view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, LinearLayoutManager.VERTICAL));
        submitButton=view.findViewById(R.id.btn_submit_comment);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no network the tap does nothing. The text is sent as typed, with
                // no length check here.
                if (utility.isNetworkAvailable(hostActivity)) {
                    sendComment(commentInput.getText().toString());
                }

            }
        });

        // The forum loads only once per created view, and only if the network check passes at that
        // moment.
        if (utility.isNetworkAvailable(hostActivity)) {
            getForum();
        }


        return view;
    }

    /**
     * content is final so that the dialog's confirm listener can copy it into the local list
     * entry.
     */
    private void sendComment(final String content) {
        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("user_id",userId);
        params.put("content",content);

        Log.e("TAG", "url https://api.example/FinalApi/submitPost");
        Log.e("TAG", "param " + params);


        // Ports 80 and 443 are used for HTTP and HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The stored token is sent as the whole header value, with no scheme prefix added.
        client.addHeader("Authorization", preferences.getValue(hostActivity, "user_token"));
        client.post("https://api.example/FinalApi/submitPost", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {

                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + throwable);
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject res) {
                // JSON failures go through the String overload so that both failure kinds log and
                // hide the loader the same way. A null body is logged as "null".
                onFailure(statusCode, headers, String.valueOf(res), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {

                Log.e("TAG", "suc2" + res);
                loaderImage.setVisibility(View.GONE);
                // optString gives "" for a missing key, so a response without a status takes the
                // error branch.
                String status = res.optString("status");
                String message = res.optString("message");
                SweetAlertDialog dialog;
                SweetAlertDialog.OnSweetClickListener clickListener;

                    // The local list changes only when the confirm button of this dialog is
                    // tapped, not when the response arrives.
                    if (status.equals("1")) {
                        dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Comment").setContentText("Your comment Posted!");
                        clickListener = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                                commentInput.setText("");
                                Date date= new Date();
                                Log.d("date", "onClick: "+date.toString());
                                // The local entry gets an empty id because the response's fields
                                // are not read. created_date comes from the device clock in the
                                // default time zone.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", "");
                                map.put("user_id", userId);
                                map.put("content", content);
                                map.put("created_date", format.format(date));
                                map.put("username", userName);
                                // The entry is inserted at index 0 so the new comment appears
                                // first. If the forum load ends after this, its entries are
                                // appended below it.
                                commentItems.add(0, map);
                                // the adapter is only set once the forum returned entries
                                if (recyclerView.getAdapter() == null) {
                                    recyclerView.setAdapter(new CommentAdapter(hostActivity, commentItems));
                                } else {
                                    // The adapter already exists, so it is told to redraw every
                                    // row from the shared list.
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        };
                    } else {
                        // Shows the server's message text, which is empty if the response had no
                        // "message".
                        dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(message);
                        clickListener = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The input is cleared on the error path too, so the user has to
                                // retype the comment.
                                commentInput.setText("");
                                sweetAlertDialog.cancel();
                            }
                        };
                    }
                    dialog.setConfirmClickListener(clickListener).show();

            }
        });
    }

    /**
     * Always requests one page: 100 entries starting at offset 0. Nothing loads past that page.
     */
    private void getForum() {
        loaderImage.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("limit", 100);
        params.put("start", 0);
        Log.e("TAG", "url https://api.example/FinalApi/expert_forum");
        Log.e("TAG", "param " + params);


        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization", preferences.getValue(hostActivity, "user_token"));
        client.post("https://api.example/FinalApi/expert_forum", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {

                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + throwable);
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {

                Log.e("TAG", "suc2" + res);
                loaderImage.setVisibility(View.GONE);
                String status = res.optString("status");
                String message = res.optString("message");

                if(status.equals("1")) {
                JSONArray commentArray=res.optJSONArray("forum");
                // A missing or empty "forum" array leaves both the list and any adapter as they
                // are.
                if(commentArray != null && commentArray.length()>0)
                {
                    for (int x = 0; x < commentArray.length(); x++) {
                        JSONObject jsonObject=commentArray.optJSONObject(x);
                        HashMap<String,String> map=new HashMap<>();
                        map.put("id",jsonObject.optString("id"));
                        map.put("user_id",jsonObject.optString("user_id"));
                        map.put("content",jsonObject.optString("content"));
                        map.put("created_date",jsonObject.optString("created_date"));
                        map.put("username",jsonObject.optString("username"));
                        map.put("reply",jsonObject.optString("reply"));
                        // Entries are appended in server order after any items already in the
                        // list.
                        commentItems.add(map);
                    }
                    // A new adapter replaces one created by a local post. It wraps the same list,
                    // so that post stays at the top.
                    CommentAdapter adapter = new CommentAdapter(hostActivity, commentItems);
                    recyclerView.setAdapter(adapter);
                }

            }

                else {

                    // A non-"1" status empties the shared list, which also removes comments added
                    // locally.
                    commentItems.clear();
                }
            }


        });


    }


}
