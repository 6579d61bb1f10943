package com.gardavex.matkaone.tv;

import android.content.Context;
import android.util.AttributeSet;

import com.romainpiel.shimmer.ShimmerTextView;

/**
 * The shimmering helpline text of the login and register screens.
 */
public class ShimTextView extends ShimmerTextView {

    public ShimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
