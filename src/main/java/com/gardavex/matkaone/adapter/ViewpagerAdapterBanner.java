/*
 * Turns a JSON array of banners into ViewPager pages: each page inflates row_banner, and Glide
 * loads the element's "image" value into its ImageView. The inflated view itself is the page key,
 * so isViewFromObject compares by identity and destroyItem removes that same view from the pager.
 * The page count follows the length of the array held here.
 */
package com.gardavex.matkaone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.gardavex.matkaone.R;

import org.json.JSONArray;

/**
 * One page per home screen banner, showing the image named by the element's "image" field.
 */
public class ViewpagerAdapterBanner extends PagerAdapter {
    private LayoutInflater mInflater;
    private Activity activity;
    private JSONArray banners;

    public ViewpagerAdapterBanner(Activity context, JSONArray banners) {
        this.activity = context;
        this.mInflater = LayoutInflater.from(context);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.length();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container by hand two lines
        // below.
        View view = mInflater.inflate(R.layout.row_banner, container, false);
        ImageView img_banner = view.findViewById(R.id.img_banner);
        // optString yields an empty string when the element has no "image" key;
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity).load(banners.optJSONObject(position).optString("image")).into(img_banner);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
