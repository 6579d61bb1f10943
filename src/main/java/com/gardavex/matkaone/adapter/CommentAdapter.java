/*
 * Turns each string map into a comment row, reading the keys "username", "content", "created_date"
 * and "reply". The holder looks up its four text views once per inflated row, and each bind fills
 * them from the map at that position. The reply line is the only part whose visibility changes
 * from row to row.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per forum post: user name, content, date, and the admin reply when there is one.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;

    public CommentAdapter(Activity context, ArrayList<HashMap<String, String>> data) {
        if (context != null) {
            // The inflater and the list are stored only for a non-null activity, and the list is
            // kept by reference.
            this.mInflater = LayoutInflater.from(context);
            this.arraylist = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> map = arraylist.get(position);
        holder.tv_username.setText(map.get("username"));
        holder.tv_content.setText(map.get("content"));
        holder.tv_date.setText(map.get("created_date"));
        // optString gives "" for a missing reply and "null" for a JSON null.
        String reply = map.get("reply");
        // All three values mean there is no reply, so the line is hidden instead of showing
        // "Admin: " alone or "Admin: null".
        if (reply == null || reply.isEmpty() || reply.equals("null")) {
            holder.tv_reply.setVisibility(View.GONE);
        } else {
            holder.tv_reply.setText("Admin: " + reply);
            // Visibility is set in both branches because holders are reused, so a row that once
            // showed a reply would otherwise keep it visible for a post without one.
            holder.tv_reply.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username, tv_content, tv_date, tv_reply;

        ViewHolder(View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_reply = itemView.findViewById(R.id.tv_reply);
        }
    }
}
