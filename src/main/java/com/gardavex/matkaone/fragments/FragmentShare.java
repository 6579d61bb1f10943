/*
 * Offers the app link for sharing. The button builds a plain-text ACTION_SEND intent whose text is
 * the app name, a space and the app link, both taken from string resources. It starts the intent
 * through a chooser titled with the share string.
 */
package com.gardavex.matkaone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.R;

/**
 * Share: sends the app's link through the share sheet.
 */
public class FragmentShare extends Fragment {
    Activity activity;
    Button btn_share;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share, container, false);
        ((GlobalClass) activity.getApplicationContext()).setFrag(10);
        btn_share = view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + getString(R.string.app_link));
                // createChooser shows the picker on every tap instead of going straight to a
                // default app the user may have set for sending text.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
        return view;
    }
}
