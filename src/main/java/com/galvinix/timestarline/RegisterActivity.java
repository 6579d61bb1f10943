/*
 * Collects sign-up details in a form, checks them locally, and posts them to a registration
 * endpoint along with the messaging token, Android ID and app version code. On a status of "1" it
 * stores the returned account in SharedPreference and opens MainActivity as a fresh task. onCreate
 * reads the token and device ID before setViews binds the views, and setViews then calls
 * setListeners, so every click goes through the one onClick switch. A loader image is shown when
 * validation starts and hidden on each early return, on a parsed reply and on failure. The
 * helpline label and the call action both read the number stored under the "mobile" key.
 */
package com.galvinix.timestarline;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galvinix.timestarline.tv.ShimTextView;
import com.romainpiel.shimmer.Shimmer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RegisterActivity extends Utility implements View.OnClickListener {
    EditText edtUsername, edtEmail, edtPassword, edtMobile, edtReferalCode, edtName;
    Button btnRegister;

    TextView tvByClickingRegister, tvYouHaveAnAccount;
    ImageView imageMtkLogo, img_loader;
    /**
     * fcm_token and device_id are filled once in onCreate and reused by every registration attempt
     * from this screen.
     */
    String fcm_token, device_id = "";
    ConstraintLayout cons;

    SharedPreference preferences;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // This can be null if Firebase has not produced a token yet; the value is sent as read,
        // with no wait or retry.
        fcm_token = FirebaseInstanceId.getInstance().getToken();
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // preferences must exist before setViews runs, because setViews reads the helpline number
        // from it.
        preferences = new SharedPreference();
        setViews();
    }

    /**
     * Binds every view, sets the label texts and then attaches listeners; the fields tvContact and
     * shimmer are declared lower in the class but are assigned here.
     */
    private void setViews() {
        img_loader = findViewById(R.id.img_loader);
        edtUsername = findViewById(R.id.edt_username);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        edtMobile = findViewById(R.id.edt_mobile);
        edtReferalCode = findViewById(R.id.edt_rcode);
        edtName = findViewById(R.id.edt_name);
        cons = findViewById(R.id.cons);

        imageMtkLogo = findViewById(R.id.imageView);

        tvContact = findViewById(R.id.tv_contact);
        // The helpline label shows whatever is stored under "mobile", and callPhoneNumber dials
        // that same value.
        tvContact.setText("Helpline  " + preferences.getValue(RegisterActivity.this, "mobile"));
        shimmer = new Shimmer();
        // The shimmer animation runs on the helpline label for as long as the screen shows it.
        shimmer.start(tvContact);

        btnRegister = findViewById(R.id.btn_register);
        tvByClickingRegister = findViewById(R.id.tv_by_registering);
        // Html.fromHtml applies the two font colours, but the whole label is one TextView, so a
        // tap anywhere on it opens the terms page in onClick.
        String by_registering = "<font color=#ffffff>By registering you agree with the </font> <font color=#f9e935>Terms and Conditions of Sample Games</font>";
        tvByClickingRegister.setText(Html.fromHtml(by_registering));

        tvYouHaveAnAccount = findViewById(R.id.tv_you_have);
        String you_have_an_account = "<font color=#ffffff>You have an account. </font> <font color=#f9e935>Login Here</font>";
        tvYouHaveAnAccount.setText(Html.fromHtml(you_have_an_account));


        setListeners();
    }

    /**
     * The four edit fields are registered too, but their ids match no case in onClick, so tapping
     * them does nothing beyond normal focus.
     */
    private void setListeners() {
        edtUsername.setOnClickListener(this);
        edtEmail.setOnClickListener(this);
        edtPassword.setOnClickListener(this);
        edtMobile.setOnClickListener(this);

        btnRegister.setOnClickListener(this);
        tvYouHaveAnAccount.setOnClickListener(this);
        tvByClickingRegister.setOnClickListener(this);

        cons.setOnClickListener(this);
        tvContact.setOnClickListener(this);
    }

    ShimTextView tvContact;
    Shimmer shimmer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                validation();
                break;
            case R.id.tv_you_have:
                finish();
                break;
            case R.id.cons:
                hideKeypad(RegisterActivity.this);
                break;
            case R.id.tv_by_registering:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example/terms-and-conditions"));
                startActivity(i);
                break;
            case R.id.tv_contact:
                callPhoneNumber();
                break;
        }
    }

    /**
     * Reads the fields and checks them in a fixed order (name, user name, password, mobile); only
     * the first failing field gets an error, and the loader shown on entry is hidden before
     * returning.
     */
    private void validation() {
        img_loader.setVisibility(View.VISIBLE);
        String name = edtName.getText().toString();
        String userName = edtUsername.getText().toString();
        String email = edtEmail.getText().toString();
        String mobile = edtMobile.getText().toString();
        String password = edtPassword.getText().toString();

        if (name.isEmpty()) {
            setError(edtName, "Enter full name");
            img_loader.setVisibility(View.GONE);
            return;
        } else if (userName.isEmpty()) {
            setError(edtUsername, "Enter user name");
            img_loader.setVisibility(View.GONE);
            return;
        } else if (password.isEmpty() || password.length() < 6) {
            setError(edtPassword, "Enter min 6-digit password");
            img_loader.setVisibility(View.GONE);
            return;
        } else if (mobile.isEmpty()) {
            setError(edtMobile, "Enter mobile number");
            img_loader.setVisibility(View.GONE);
            return;
        } else {
            hideKeypad(this);
            normal_register(name, userName, email, mobile, password);
        }
    }

    /**
     * Builds form parameters from the arguments plus the stored token, device ID, referral field
     * and app version, then posts them asynchronously; the result is handled entirely in the
     * callbacks.
     */
    private void normal_register(final String name, final String user_name, String email, final String mobile, final String password) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("username", user_name);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("fcm_reg_token", fcm_token);
        params.put("device_id", device_id);
        // The referral code is read straight from its field and may be an empty string.
        params.put("referrer_id", edtReferalCode.getText().toString());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 the long version code is used and cast to int; older releases use the
            // int versionCode field.
            int versionCode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? (int) pInfo.getLongVersionCode() : pInfo.versionCode;
            params.put("app_version", versionCode);
        } catch (Exception e) {

        }


        Log.e("TAG", "url https://backend.example/FinalApi/registration");

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://backend.example/FinalApi/registration", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2");
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                String token = response.optString("token");

                if (status.equals("1")) {
                    edtUsername.setText("");
                    edtEmail.setText("");
                    edtMobile.setText("");
                    edtPassword.setText("");

                    // Every user_details field is read with optString, but only id, name,
                    // userName, email, image, mobile and password are passed on to savePref.
                    JSONObject object = response.optJSONObject("user_details");

                    String id = object.optString("id");
                    String registerType = object.optString("register_type");
                    String fb_id = object.optString("fb_id");
                    String gp_id = object.optString("gp_id");

                    String name = object.optString("name");
                    String userName = object.optString("username");
                    String email = object.optString("email");
                    String hash = object.optString("hash");
                    String password = object.optString("password");
                    String mobile = object.optString("mobile");
                    String address = object.optString("address");
                    String image = object.optString("image");
                    String firstTimePoint = object.optString("first_time_point");
                    String point = object.optString("point");
                    String referrer_id = object.optString("referrer_id");
                    String totalSinglePattiBet = object.optString("total_single_patti_bet");
                    String singlePattiDate = object.optString("single_patti_date");
                    String totalDoublePattiBet = object.optString("total_double_patti_bet");
                    String doublePattiDate = object.optString("double_patti_date");
                    String post_status = object.optString("post_status");
                    String otp = object.optString("otp");
                    String fcm_reg_token = object.optString("fcm_reg_token");
                    String device_id = object.optString("device_id");
                    String created_date = object.optString("created_date");


                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    // "normal" is stored under "via" to record that this account came from the
                    // form registration.
                    savePref(token, id, name, userName, email, image, mobile, "normal", password);


                    Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen and any earlier ones,
                    // so Back from MainActivity does not return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // Any status other than "1" shows the server message in a dialog and leaves
                    // the form contents as they were.
                    alert(message, status);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
        });
    }

    /**
     * Writes the login flag and the account fields under fixed keys; other screens read these
     * keys, for example "user_id" and "user_token", so renaming a key breaks those readers.
     */
    private void savePref(String token, String id, String name, String userName, String email, String image, String mobile, String via, String password) {
        preferences.save(RegisterActivity.this, "login_status", "true");
        preferences.save(RegisterActivity.this, "user_id", id);
        preferences.save(RegisterActivity.this, "user_name", userName);
        preferences.save(RegisterActivity.this, "user_fname", name);
        preferences.save(RegisterActivity.this, "user_email", email);
        preferences.save(RegisterActivity.this, "profile_pic", image);
        preferences.save(RegisterActivity.this, "user_phone", mobile);
        preferences.save(RegisterActivity.this, "via", via);
        preferences.save(RegisterActivity.this, "pass", password);
        preferences.save(RegisterActivity.this, "user_token", token);


    }

    private void alert(String msg, String status) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        // The dialog cannot be dismissed by Back or by tapping outside, so the OK button is the
        // only way to close it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void callPhoneNumber() {
        String mobile = preferences.getValue(RegisterActivity.this, "mobile");
        // ACTION_CALL dials straight away rather than opening the dialler, which is why the
        // CALL_PHONE permission is checked before starting it.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));

        // Without the permission the method returns silently; it neither requests the permission
        // nor falls back to the dialler.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);

    }

    /**
     * From API 21 it tints the status bar; on older releases it sets the action bar background
     * instead, with the colour resolved from the given resource id.
     */
    public void changeColor(int colorId) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorId));
        } else {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorId)));
        }

    }

}
