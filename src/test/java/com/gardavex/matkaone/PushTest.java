/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService.onMessageReceived and reads back
 * what the NotificationManager holds through Robolectric's shadow. receive builds each message
 * from type, title, message and an optional JSON body. shown renders the one posted notification's
 * content view to "bazaar: text" and cancels everything, so each check sees only what the latest
 * message posted. The tests cover the text for each message type and the tap intent. They also
 * show that the profile switch and the saved "notification" and "star_notification" preferences
 * silence result pushes while plain notifications still appear.
 */
package com.gardavex.matkaone;

import static com.gardavex.matkaone.Given.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.gardavex.matkaone.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: a market's result, a starline slot's result and a plain notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A KALYAN result with the open side declared and the close side empty, which shows as "270 -
     * 9* - ***".
     */
    static final String KALYAN = "{\"bazar\":\"KALYAN\",\"open_stat\":\"1\",\"open_digit\":\"270\",\"open_result\":\"9\","
            + "\"close_stat\":\"0\",\"close_result\":\"\",\"close_digit\":\"\"}";
    /**
     * A starline slot result; its 13:00:00 time shows as "01:00 PM" in the title.
     */
    static final String SLOT = "{\"service_time\":\"13:00:00\",\"service_digit\":\"250\",\"service_result\":\"7\"}";

    MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        Given.server();
        // Built through Robolectric's service controller so onCreate has run before any message
        // arrives.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void receive(String type, String title, String message, String body) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("type", type).addData("title", title).addData("message", message);
        // type, title and message are always added; "body" is added only when given, since the
        // plain notification has none.
        service.onMessageReceived((body == null ? m : m.addData("body", body)).build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification shown since the last call, as "title: text", or "" for none; it is then
     * cleared. One at a time, since the service draws each one's id at random.
     */
    private static String shown() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        // More than one would mean an earlier post was not cleared, and with random ids two posts
        // could not be told apart.
        assertTrue(all.size() <= 1);
        String out = "";
        for (Notification n : all) {
            // The content view is a RemoteViews, so it is inflated against the application before
            // its TextViews can be read.
            View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
            out = text(v, R.id.content_bazaar) + ": " + text(v, R.id.content_text);
        }
        // Cancelling empties the shadow's list, so the next call sees only newer posts.
        manager().cancelAll();
        return out;
    }

    @Test
    public void resultsAndNoticesShowAndATapOpensMain() {
        receive("Result", "", "Result Uploaded", KALYAN);
        // The tap intent is read before shown(), which cancels the notification.
        PendingIntent tap = shadowOf(manager()).getAllNotifications().get(0).contentIntent;
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        // The tap must target MainActivity and carry FLAG_IMMUTABLE in its flags.
        assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        assertEquals("KALYAN: 270 - 9* - ***", shown());

        receive("Starline", "", "Starline Result", SLOT);
        assertEquals("STARLINE (01:00 PM): 250 - 7", shown());
        receive("Notification", "Holiday", "Markets are closed on Sunday.", null);
        assertEquals("Holiday: Markets are closed on Sunday.", shown());
    }

    @Test
    public void theResultsSwitchOnProfileStopsResultNotifications() throws Exception {
        SwitchCompat results = OnMain.profile(OnMain.open()).requireView().findViewById(R.id.switch_notification);
        assertTrue(results.isChecked());
        // Turning the switch off must silence the result push that follows.
        results.performClick();

        receive("Result", "", "Result Uploaded", KALYAN);
        assertEquals("", shown());
    }

    @Test
    public void theUsersPrefsSuppressResultsButNotNotices() {
        SharedPreference prefs = new SharedPreference();
        // "OFF" under both keys silences market and starline results; the plain notification is
        // governed by neither.
        prefs.save(RuntimeEnvironment.getApplication(), "notification", "OFF");
        prefs.save(RuntimeEnvironment.getApplication(), "star_notification", "OFF");
        receive("Result", "", "Result Uploaded", KALYAN);
        assertEquals("", shown());
        receive("Starline", "", "Starline Result", SLOT);
        assertEquals("", shown());
        receive("Notification", "Holiday", "Markets are closed on Sunday.", null);
        assertEquals("Holiday: Markets are closed on Sunday.", shown());

        // Turning only "notification" back on restores market results while "star_notification"
        // stays off.
        prefs.save(RuntimeEnvironment.getApplication(), "notification", "ON");
        receive("Result", "", "Result Uploaded", KALYAN);
        assertEquals("KALYAN: 270 - 9* - ***", shown());
    }
}
