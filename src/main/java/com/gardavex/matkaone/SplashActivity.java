/*
 * Launch screen that fetches static server data, stores the helpline and chat settings, compares
 * the installed version code with the server's, and then routes to MainActivity or LoginActivity
 * based on the stored login flag. onCreate sets up the fullscreen window and starts an FCM token
 * fetch. The real work happens in onResume, which repeats the connectivity check and fetch_static
 * each time the screen returns to the foreground. On success fetch_static hands the app_setting
 * object to checkVersion, which either calls Proceed or shows an update dialog that holds the user
 * until Update or Skip is tapped.
 */
package com.gardavex.matkaone;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    String fcm_token,device_token;
    SharedPreference sharedPreference;
    ImageView img_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title and fullscreen window settings must be requested before setContentView
        // installs the layout into the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        sharedPreference = new SharedPreference();

        img_loader = findViewById(R.id.img_loader);

        // The token fetch runs asynchronously, so the log lines below execute at once and print
        // fcm_token before the callback has set it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                fcm_token = task.getResult();

                // Log the token
                Log.i("token ---->>",fcm_token);
            }
        });
        device_token  = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.e("TAG","fcm "+fcm_token);
        Log.e("TAG","device_token "+device_token);
    }
    public void changeColor(int resourseColor) {

        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), resourseColor));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the link opened by Update triggers a new fetch
        // and version check.
        if (sharedPreference.connectionAvailable(this)) {
            fetch_static();
        } else {
            // With no network the dialog's OK button closes the splash screen, and nothing is
            // fetched.
            sharedPreference.noInternet(this);
        }
    }
    /**
     * Sends the stored session token as the Authorization header; before any login has happened,
     * getValue returns null for this key.
     */
    private void fetch_static() {
        img_loader.setVisibility(View.VISIBLE);
        Log.e("TAG","url "+ sharedPreference.BASE_URL+"static_data");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("Authorization",sharedPreference.getValue(this, SharedPreference.PREFS_USER_TOKEN));
        client.get(sharedPreference.BASE_URL+"static_data", null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                String status = response.optString("status");
                String message = response.optString("message");

                    JSONObject static_data = response.optJSONObject("static_data");
                    // Status "1" stores whatsapp, mobile and show_chat, with mobile being the
                    // helpline number RegisterActivity displays, and then checks the version; any
                    // other status goes straight to Proceed.
                    if(status.equals("1")) {
                        sharedPreference.save(SplashActivity.this, sharedPreference.PREFS_whatsapp, static_data.optString("whatsapp"));
                        sharedPreference.save(SplashActivity.this, sharedPreference.PREFS_mobile, static_data.optString("mobile"));
                        sharedPreference.save(SplashActivity.this, sharedPreference.PREFS_show_chat, static_data.optString("show_chat"));

                        JSONObject app_setting = response.optJSONObject("app_setting");
                        checkVersion(app_setting);
                    } else {
                        Proceed();
                    }

            }
            // Transport or parse failures hide the loader and carry on as if no update were
            // needed.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
                Proceed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }
    /**
     * Receives the app_setting object. Worked example: installed code 12, version_code_current 14
     * and version_code_min 10 give a dialog with Update and Skip; with version_code_min 13, only
     * Update appears and the user cannot continue; with version_code_current 12, no dialog appears
     * and Proceed runs.
     */
    public void checkVersion(JSONObject static_data) {
        String id = static_data.optString("id");
        String is_run_mode = static_data.optString("is_run_mode");
        String name = static_data.optString("name");
        String uri_current = static_data.optString("uri_current");
        String _version_code_current = static_data.optString("version_code_current");
        String _version_code_min = static_data.optString("version_code_min");
        String _update_info = static_data.optString("update_info");
        String update_date = static_data.optString("update_date");


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            int verCode;
            // API 28 and later expose the long version code, which is narrowed to int for
            // comparison with the parsed server values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                verCode = (int) pInfo.getLongVersionCode();
            } else {
                verCode = pInfo.versionCode;
            }
            if (Integer.parseInt(_version_code_current) <= verCode) {
                Proceed();
            } else {
                final AlertDialog alert1 = new AlertDialog.Builder(this).create();
                alert1.setTitle("Update Found");
                alert1.setMessage(_update_info);
                alert1.setCancelable(false);
                alert1.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alert1.dismiss();
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // Update opens the app_link string resource in a viewer and
                                    // does not call Proceed; if no app can handle the link, it is
                                    // shown in a toast instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))));
                                } catch (ActivityNotFoundException anfe) {
                                    Toast.makeText(SplashActivity.this, getString(R.string.app_link), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                // Skip is added only when the installed build still meets the minimum version; the
                // dialog is not cancelable, so without Skip the only way out is Update.
                if (Integer.parseInt(_version_code_min) <= verCode) {
                    alert1.setButton(AlertDialog.BUTTON_NEGATIVE, "Skip", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alert1.dismiss();
                            Proceed();
                        }
                    });
                }
                alert1.show();
            }
        } catch (Exception e) {
            // A missing package or a non-numeric version value ends up here, and the app continues
            // without showing a prompt.
            Proceed();
        }
    }

    /**
     * Routes on the stored login flag, which RegisterActivity.savePref sets to "true"; any other
     * value, including null, leads to LoginActivity. finish removes the splash screen so Back does
     * not return to it.
     */
    public void Proceed(){
        String login_status = sharedPreference.getValue(this,sharedPreference.PREFS_LOGIN_STATUS);
        if (login_status != null && login_status.equals("true")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else{
            startActivity(new Intent(SplashActivity.this,LoginActivity.class));
            finish();
        }
    }
}
