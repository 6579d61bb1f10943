/*
 * Wraps one private SharedPreferences file, MATKA1_PREFS, behind string and int getters and
 * setters keyed by the constants below, and holds the server addresses the activities use. Session
 * data written after sign-up, helpline data from the static-data call and the login flag all live
 * in this one file, so clearSharedPreference wipes all of them together. It also offers a
 * connectivity check and a no-internet dialog that closes the calling activity.
 */
package com.gardavex.matkaone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SharedPreference {

    public static final String PREFS_NAME = "MATKA1_PREFS";
    public static final String PREFS_LOGIN_STATUS = "login_status";
    public static final String PREFS_USERNAME = "user_name";
    public static final String PREFS_USERFNAME = "user_fname";
    public static final String PREFS_USEREMAIL = "user_email";
    public static final String PREFS_USER_ID = "user_id";
    public static final String PREFS_USER_TOKEN = "user_token";
    public static final String PREFS_PROFILE_PIC = "profile_pic";
    public static final String PREFS_USERPHONE = "user_phone";
    public static final String PREFS_LOGINVIA = "via";
    public static final String PREFS_USERPASS = "pass";
    public static final String PREFS_wallet_bal = "wallet_balance";
    public static final String PREFS_bonus_wallet_bal = "bonus_wallet_balance";
    public static final String PREFS_notification = "notification";
    public static final String PREFS_whatsapp = "whatsapp";
    public static final String PREFS_mobile = "mobile";
    public static final String PREFS_star_notification = "star_notification";
    public static final String PREFS_show_chat = "show_chat";
    public static final String last_read = "last_read";
    public static final String PREFS_jodi_title = "jodi_title";
    public static final String PREFS_half_title = "half_title";
    public static final String PREFS_tripple_title = "tripple_title";
    public static final String PREFS_full_title = "full_title";
    public static final String PREFS_single_title = "single_title";
    public static final String PREFS_singlepatti_title = "singlepatti_title";
    public static final String PREFS_doublepatti_title = "doublepatti_title";

    /**
     * A JVM system property of this name can replace the API root; endpoint names such as
     * "registration" and "static_data" are appended directly, so the value must end with a slash.
     */
    public static final String BASE_URL = System.getProperty("matkaone.base_url", "https://lottery-app.example/FinalApi/");
    public static final String WEBSITE = "https://lottery-app.example/";
    public static final String TERMS_URL = "https://lottery-app.example/terms-and-conditions";
    public static final String NODEURL = "http://203.0.113.10:3000";

    /**
     * commit writes synchronously on the calling thread, so the value is on disk before the next
     * statement runs; its boolean success result is ignored.
     */
    public void save(Context context, String key, String text) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, text);
        editor.commit();
    }

    /**
     * Returns null, not a default string, when the key was never saved; callers either compare the
     * result with a literal or concatenate it.
     */
    public String getValue(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * Unlike save, this skips a null context without writing, and it uses apply, which updates
     * memory at once and writes to disk in the background.
     */
    public void setPrefInteger(Context context, String key, int value){
        if(context!=null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Returns 0 for an absent key, so a stored 0 and a missing value look the same to callers.
     */
    public int getPrefInteger(Context context, String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public void clearSharedPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a network that
     * is still connecting counts as unavailable.
     */
    public boolean connectionAvailable(final Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * The OK button finishes the given activity; an AlertDialog is cancelable by default, so Back
     * dismisses this one without finishing the activity.
     */
    public void noInternet(final Activity activity) {
        AlertDialog alert1 = new AlertDialog.Builder(activity).create();
        alert1.setMessage("Please turn on internet and try again!");
        alert1.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        alert1.show();
    }
}
