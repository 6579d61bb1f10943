/*
 * Turns incoming FCM data messages into local notifications. onMessageReceived takes one of three
 * paths. A type of "Notification" shows the given title and message directly. Otherwise the "body"
 * field is parsed as JSON: a "Result Uploaded" message builds a bazar open/close result line gated
 * by the "notification" preference, and any other message builds a timed service result gated by
 * "star_notification". Each path that shows something calls sendNotification, which fills a custom
 * RemoteViews layout, creates the "Matka" channel on Android O and later, and posts under a random
 * id.
 */
package com.gardavex.matkaone.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardavex.matkaone.MainActivity;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the on/off switches. An absent (null) value is treated as on, and only "ON" otherwise
     * lets a notification through.
     */
    SharedPreference sharedPref = new SharedPreference();
    private static final String TAG = "FCM";
    private NotificationManager notifManager;
    /**
     * This field is reused across messages and is reset to "" before each text is built.
     */
    String notificationText;


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.e("FCM", "onMessageReceived:1 " + remoteMessage.getData().toString());
        Log.e("FCM", "onMessageReceived:2 " + remoteMessage.getData().get("title"));
        Log.e("FCM", "onMessageReceived:3 " + remoteMessage.getData().get("type"));
        Log.e("FCM", "onMessageReceived:4 " + remoteMessage.getData().get("message"));
        Log.e("FCM", "onMessageReceived:5 " + remoteMessage.getData().get("body"));

        String type = remoteMessage.getData().get("type");
        Log.d(TAG, "onMessageReceived:type " + type);

        if (type != null) {
            // String.matches checks the whole string against a regex. "Notification" has no regex
            // metacharacters, so this acts as an exact comparison.
            if (type.matches("Notification")) {
                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("message");

                sendNotification(title, message);
                return;
            }
        }

        try {
            // Each getString below throws JSONException for a missing key, which ends in the catch
            // and shows no notification.
            JSONObject bodyJSON = new JSONObject(remoteMessage.getData().get("body"));
            String title = "STARLINE";
            if (remoteMessage.getData().get("message").matches("Result Uploaded")) {
                title = bodyJSON.getString("bazar");
                notificationText = "";
                // The two parts are joined with no separator. For example, open "123"/"6" with
                // both stats "1" and close "7"/"340" gives "123 - 67 - 340". With the close stat
                // not "1" the same open part gives "123 - 6* - ***".
                if (bodyJSON.getString("open_stat").matches("1")) {
                    notificationText += bodyJSON.getString("open_digit") + " - " + bodyJSON.getString("open_result");
                } else {
                    notificationText += "*** - *";
                }
                if (bodyJSON.getString("close_stat").matches("1")) {
                    notificationText += bodyJSON.getString("close_result") + " - " + bodyJSON.getString("close_digit");
                } else {
                    notificationText += "* - ***";
                }

                if (sharedPref.getValue(this, "notification") == null) {
                    sendNotification(title, notificationText);
                } else {
                    if (sharedPref.getValue(this, "notification").matches("ON")) {
                        sendNotification(title, notificationText);
                    }
                }
            } else {
                String time = bodyJSON.getString("service_time");
                try {
                    // Parses a 24-hour time and reformats it on a 12-hour clock. For example,
                    // "14:30:00" turns the title into "STARLINE (02:30 PM)". If parsing fails, the
                    // stack trace is printed and the title stays "STARLINE".
                    SimpleDateFormat sdf24h = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    Date dtObj24h = sdf24h.parse(time);

                    SimpleDateFormat sdf12h = new SimpleDateFormat("hh:mm a");

                    title += " (" + sdf12h.format(dtObj24h) + ")";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notificationText = "";
                // For example, service_digit "123" and service_result "6" give "123 - 6".
                notificationText += bodyJSON.getString("service_digit") + " - " + bodyJSON.getString("service_result");

                if (sharedPref.getValue(this, "star_notification") == null) {
                    sendNotification(title, notificationText);
                } else {
                    if (sharedPref.getValue(this, "star_notification").matches("ON")) {
                        sendNotification(title, notificationText);

                    } else if (sharedPref.getValue(this, "star_notification") == null) {
                        sendNotification(title, notificationText);
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Log.e("TOKEN", token);
    }

    @SuppressLint("RemoteViewLayout")
    private void sendNotification(String title, String message) {
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later. Every
        // notification uses request code 0 for the same MainActivity intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must match the one created below on Android O and later, or the
        // notification is not shown there.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Matka");
        long when = System.currentTimeMillis();
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Creating notification layout
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        //Setting message
        notificationView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
        // The custom layout shows the current time, the message, and the title in the bazaar slot.
        notificationView.setTextViewText(R.id.content_text, message);

        notificationView.setTextViewText(R.id.content_bazaar, title);

        // Below API 11 the standard title and big-text style are used. Otherwise the custom
        // RemoteViews layout replaces the content.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
        {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setLights(Color.WHITE, 500, 500).setContentText(message);
        }
        else
        {
            notificationBuilder.setContent(notificationView);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationBuilder.setLights(Color.WHITE, 500, 500);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        // Creating a channel that already exists is a no-op apart from updating its name, so
        // calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "Matka";
            NotificationChannel mChannel = new NotificationChannel(channel_id,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        Random random=new Random();
        // nextInt(8999) + 1000 gives ids from 1000 to 9998. Notifications usually stack, but a
        // repeated id replaces the earlier one.
        int notificationId=random.nextInt(9999-1000)+1000;

        notificationManager.notify(notificationId, notificationBuilder.build());

    }
}
