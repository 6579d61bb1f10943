package com.gardavex.matkaone.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native decoder, which has no library for the JVM: once
 * pl.droidsonroids.gif is instrumented its natives are no-ops, and this shadow gives
 * GifInfoHandle a 1x1 frame so GifImageView can be built.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation protected int getWidth() { return 1; }
    @Implementation protected int getHeight() { return 1; }
    @Implementation protected int getNumberOfFrames() { return 1; }
}
