package com.gardavex.matkaone.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Android host's part that Robolectric leaves out: it starts the stubs/ server,
 * runs the libraries' init providers (Firebase, Facebook), runs the main looper while the app waits
 * for the network, and starts the activity that the app asked for.
 */
public final class Host {
    private Host() {
    }

    /** Starts the server (once) and initialises the libraries, as the host does before the app runs. */
    public static FinalApiServer boot() {
        FinalApiServer server = FinalApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        FacebookSdk.sdkInitialize(app);
        return server;
    }

    /** Runs the paused main looper until cond holds (the HTTP client posts its callbacks there). */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /**
     * The next activity the app started, or null. Robolectric also records a permission request as
     * a started activity of its permission controller; on a device that is the system's dialog, not
     * a screen of the app, so it is left out here.
     */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Starts the activity that the intent names, as the host would, and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity, then starts it. */
    public static <T extends Activity> T follow(long timeoutMs) {
        Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = nextStarted()) != null, timeoutMs)) {
            throw new AssertionError("no activity was started");
        }
        return launch(next[0]);
    }
}
