package com.gardavex.matkaone.fcm;

import androidx.lifecycle.MutableLiveData;

/**
 * Notification events shared in the process; the drawer posts "remove" when the notifications
 * screen is opened.
 */
public class NotificationData {
    public static final MutableLiveData<String> liveData = new MutableLiveData<>();
}
