/*
 * Builds one ViewPager page per map, showing its "name" entry. Each page is inflated fresh, added
 * to the container and returned as its own key. destroyItem removes that same view, so pages are
 * created and dropped as the pager needs them.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gardavex.matkaone.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page per map, showing its "name".
 */
public class ViewpagerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> arraylist;

    public ViewpagerAdapter(Activity context, ArrayList<HashMap<String, String>> arraylist) {
        this.mInflater = LayoutInflater.from(context);
        this.arraylist = arraylist;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view is its own key object, so an identity check is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without attaching, so the explicit addView below is the only
        // attach.
        View view = mInflater.inflate(R.layout.row_king, container, false);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(arraylist.get(position).get("name"));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
