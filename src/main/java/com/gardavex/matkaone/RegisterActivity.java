/*
 * Sign-up screen that collects a user's details, posts them to the registration endpoint and, when
 * the server answers with status "1", stores the returned session in SharedPreference and opens
 * MainActivity as a fresh task. onCreate starts an asynchronous Firebase token fetch and reads the
 * device's ANDROID_ID. setViews then wires the widgets, and setListeners routes their clicks to
 * onClick. The register button runs validation, which checks fields in a fixed order before
 * normal_register sends the request. The helpline text shows the mobile number that SplashActivity
 * saved from the server's static data.
 */
package com.gardavex.matkaone;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.romainpiel.shimmer.Shimmer;
import com.gardavex.matkaone.tv.ShimTextView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Extends Utility, whose hideKeypad and setError helpers are used here, and serves as the single
 * click listener for every view wired in setListeners.
 */
public class RegisterActivity extends Utility implements View.OnClickListener {
    EditText edt_username,edt_email,edt_password,edt_mobile,edt_rcode,edt_name;
    Shimmer shim;
    ShimTextView tv_contact;
    ConstraintLayout cons;
    TextView tv_by_registering,tv_you_have;
    Button btn_register;
    ImageView img_loader;
    SharedPreference sharedPreference;
    /**
     * fcm_token is filled in by the Firebase callback and device_token by the ANDROID_ID lookup;
     * both go into the registration request as fcm_reg_token and device_id.
     */
    String fcm_token,device_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Given a non-null starting value so that a registration sent before the token task
        // completes still has a value to put in fcm_reg_token.
        fcm_token ="";
        // The token arrives asynchronously; on failure the warning is logged and fcm_token keeps
        // its starting value.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                fcm_token = task.getResult();
                Log.i("token ---->>", fcm_token);
            }
        });
        device_token  = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreference = new SharedPreference();

        // setViews reads from sharedPreference for the helpline text, so the field must be created
        // before this call.
        setViews();
    }

    private void setViews() {
        img_loader = findViewById(R.id.img_loader);

        //  ##########    edit text fields ################
        edt_username = findViewById(R.id.edt_username);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_rcode = findViewById(R.id.edt_rcode);
        edt_name = findViewById(R.id.edt_name);

        cons = findViewById(R.id.cons);

        ImageView imageView = findViewById(R.id.imageView);

        tv_contact = findViewById(R.id.tv_contact);

        // If SplashActivity never stored a number, getValue returns null and string concatenation
        // makes the text end with "null".
        tv_contact.setText("Helpline  "+sharedPreference.getValue(this,SharedPreference.PREFS_mobile));

        shim = new Shimmer();
        shim.start(tv_contact);

        btn_register = findViewById(R.id.btn_register);

        tv_by_registering = findViewById(R.id.tv_by_registering);
        // Html.fromHtml produces the two colored spans; the whole TextView is the click target,
        // not just the highlighted phrase.
        String text ="<font color=#ffffff>By registering you agree with the </font> <font color=#1bbea7>Terms and Conditions</font>";
        tv_by_registering.setText(Html.fromHtml(text));

        tv_you_have = findViewById(R.id.tv_you_have);
        text = "<font color=#ffffff>You have an account. </font> <font color=#f9e935>Login Here</font>";
        tv_you_have.setText(Html.fromHtml(text));

        setListeners();
    }

    /**
     * Clicks on the four edit texts reach onClick but match no branch there, so they have no
     * effect beyond normal focus; a click on the root layout hides the keyboard.
     */
    private void setListeners() {
        edt_username.setOnClickListener(this);
        edt_email.setOnClickListener(this);
        edt_password.setOnClickListener(this);
        edt_mobile.setOnClickListener(this);

        btn_register.setOnClickListener(this);
        tv_you_have.setOnClickListener(this);
        tv_by_registering.setOnClickListener(this);
        cons.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_you_have finishes this screen and returns to whatever started it; the terms text
        // opens TERMS_URL in whichever app handles web links.
        int id = view.getId();
        if (id == R.id.btn_register) {
            validation();
        } else if (id == R.id.tv_you_have) {
            finish();
        } else if (id == R.id.tv_by_registering) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreference.TERMS_URL));
            startActivity(browserIntent);
        } else if (id == R.id.tv_contact) {
            callPhoneNumber();
        } else if (id == R.id.cons) {
            hideKeypad(this);
        }
    }

    /**
     * Places a direct call to the stored helpline number only when CALL_PHONE is already granted;
     * otherwise it returns without prompting for the permission or opening the dialer.
     */
    public void callPhoneNumber() {
        String mobile = sharedPreference.getValue(RegisterActivity.this,SharedPreference.PREFS_mobile);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Shows the loader first and hides it again at the first failing check, so each tap marks only
     * one field. Checks run in the order full name, username, password, mobile; email and referral
     * code are sent as typed. Example: a five-character password such as "abc12" stops at the
     * password check, even if the mobile field is also blank.
     */
    private void validation() {
        img_loader.setVisibility(View.VISIBLE);
        String fname_ = edt_name.getText().toString();
        String name_ = edt_username.getText().toString();
        String email_ = edt_email.getText().toString();
        String mobile_ = edt_mobile.getText().toString();
        String pass_ = edt_password.getText().toString();
        if(fname_.isEmpty()){
            img_loader.setVisibility(View.GONE);
            setError(edt_name,"Enter full name");
        }else if(name_.isEmpty()){
            img_loader.setVisibility(View.GONE);
            setError(edt_username,"Enter user name");
        }else if(pass_.isEmpty() || pass_.length()<6){
            img_loader.setVisibility(View.GONE);
            setError(edt_password,"Enter min 6-digit password");
        }else if(mobile_.isEmpty()){
            img_loader.setVisibility(View.GONE);
            setError(edt_mobile,"Enter mobile number");
        }else{
            // The keyboard is hidden before the request; the loader stays visible until one of the
            // response handlers hides it.
            hideKeypad(this);
            normal_register(fname_,name_,email_,mobile_,pass_);
        }

    }

    /**
     * Builds form parameters from the validated fields, the referral code read directly from
     * edt_rcode, the FCM token and the ANDROID_ID, then posts them to BASE_URL + "registration".
     */
    private void normal_register(String fname,String name,String email,String mobile,String password) {
        RequestParams params = new RequestParams();

        params.put("name",fname);
        params.put("username",name);
        params.put("email",email);
        params.put("mobile",mobile);
        params.put("password",password);
        params.put("fcm_reg_token",fcm_token);
        params.put("device_id",device_token);
        params.put("referrer_id",edt_rcode.getText().toString());


        Log.e("TAG","url https://lottery-app.example/FinalApi/registration");

        // Creates a loopj client with its NoHttpResponse workaround turned off and the standard
        // ports 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "registration", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response.optString("status"));
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                String token = response.optString("token");

                // Status "1" means the account was created: the form is cleared, the session is
                // stored, and MainActivity replaces the whole task so Back cannot return to this
                // screen or any earlier one.
                if(status.equals("1")){
                    edt_username.setText("");
                    edt_email.setText("");
                    edt_mobile.setText("");
                    edt_password.setText("");
                    // User values come from the nested user_details object; optString does not
                    // throw when a key is missing.
                    JSONObject user_details = response.optJSONObject("user_details");
                    String user_id = user_details.optString("id");
                    String via = user_details.optString("register_type");
                    String fb_id = user_details.optString("fb_id");
                    String gp_id = user_details.optString("gp_id");
                    String name = user_details.optString("name");
                    String username = user_details.optString("username");
                    String email = user_details.optString("email");
                    String hash = user_details.optString("hash");
                    String password = user_details.optString("password");
                    String mobile = user_details.optString("mobile");
                    String address = user_details.optString("address");
                    String image = user_details.optString("image");
                    String first_time_point = user_details.optString("first_time_point");
                    String point = user_details.optString("point");
                    String referrer_id = user_details.optString("referrer_id");
                    String total_single_patti_bet = user_details.optString("total_single_patti_bet");
                    String single_patti_date = user_details.optString("single_patti_date");
                    String total_double_patti_bet = user_details.optString("total_double_patti_bet");
                    String double_patti_date = user_details.optString("double_patti_date");
                    String post_status = user_details.optString("post_status");
                    String otp = user_details.optString("otp");
                    String fcm_reg_token = user_details.optString("fcm_reg_token");
                    String device_id = user_details.optString("device_id");
                    String created_date = user_details.optString("created_date");

                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    // The stored login method is fixed to "normal" here, replacing whatever
                    // register_type the server returned.
                    via="normal";
                    savePref(token,user_id,name,username,email,image,mobile,via,password);

                    Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }else{
                    // Any other status shows the server's message in a dialog, and the form keeps
                    // its contents so the user can correct it and resubmit.
                    alert(message,status);
                }
            }

            // Network or non-JSON failures only log and hide the loader; the form stays as typed
            // for another attempt.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            // JSON error bodies are converted with String.valueOf, which gives "null" when there
            // is no body, and are then handled by the string overload above.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Shows a modal dialog whose only button, OK, dismisses it; setCancelable(false) means Back
     * and taps outside the dialog do not close it.
     */
    private void alert(String msg, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
    /**
     * Takes a color resource id, not a color value, and resolves it through ContextCompat before
     * applying it to the status bar.
     */
    public void changeColor(int resourseColor) {

        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), resourseColor));
    }
    /**
     * Writes the session one key at a time, and each write is committed synchronously;
     * PREFS_LOGIN_STATUS set to "true" is what SplashActivity.Proceed checks to skip the login
     * screen on later launches.
     */
    private void savePref(String token,String user_id_, String fname_, String name_,String email_,String pic_,String mobile_,String via_,String password_) {
        sharedPreference.save(this, SharedPreference.PREFS_LOGIN_STATUS, "true");
        sharedPreference.save(this, SharedPreference.PREFS_USER_ID, user_id_);
        sharedPreference.save(this, SharedPreference.PREFS_USER_TOKEN, token);
        sharedPreference.save(this, SharedPreference.PREFS_USERNAME, name_);
        sharedPreference.save(this, SharedPreference.PREFS_USERFNAME, fname_);
        sharedPreference.save(this, SharedPreference.PREFS_USEREMAIL, email_);
        sharedPreference.save(this, SharedPreference.PREFS_PROFILE_PIC, pic_);
        sharedPreference.save(this, SharedPreference.PREFS_USERPHONE, mobile_);
        sharedPreference.save(this, SharedPreference.PREFS_LOGINVIA, via_);
        sharedPreference.save(this, SharedPreference.PREFS_USERPASS, password_);
    }
}
