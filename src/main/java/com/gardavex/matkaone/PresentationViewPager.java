/*
 * Replaces ViewPager's internal scroller and fling settings by reflection in the constructor, so
 * page scrolls animate linearly over 1000 ms whatever duration ViewPager asks for. If a field
 * lookup fails, the exception is logged and that field and any set after it keep their defaults.
 */
package com.gardavex.matkaone;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager with a fixed, linear page scroll duration and lowered fling thresholds.
 */
public class PresentationViewPager extends ViewPager {
    public PresentationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMyScroller();
    }

    private void initMyScroller() {
        try {
            // Replace private ViewPager fields via reflection
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new MyScroller(getContext()));

            Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            mFlingDistance.setAccessible(true);
            // A 20-pixel fling distance and a minimum velocity of 0 let short, slow flings still
            // change the page.
            mFlingDistance.set(this, 20);

            Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.set(this, 0);

        } catch (Exception e) {
            Log.e("TAG", "TAG");
        }
    }

    public class MyScroller extends Scroller {

        public MyScroller(Context context) {
            super(context, new LinearInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so short snaps and full page changes all take one
            // second.
            super.startScroll(startX, startY, dx, dy, 1000 /* 1 second */);
        }
    }
}
