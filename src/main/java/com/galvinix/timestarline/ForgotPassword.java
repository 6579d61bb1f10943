/*
 * Runs a three-step password reset on one screen: the user enters a mobile number, confirms the
 * OTP sent to it, then sets a new password. Every click first copies all four input boxes into the
 * string fields, then dispatches on the view id to a validation method. That method either marks a
 * field with an error or posts to a server endpoint. Each request shows the animated loader until
 * the reply arrives; a status of "1" moves the screen forward by toggling view visibility, and any
 * other status shows the server's message. The id the server returns is kept and sent with the
 * final reset request.
 */
package com.galvinix.timestarline;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for the buttons and background layouts, so every tap goes
 * through onClick below.
 */
public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * These four strings are overwritten with trimmed text on every click, so they hold the input
     * as of the latest press; userId changes only on a successful server reply and stays empty
     * until then.
     */
    String otp = "";
    String password = "";
    String confirmPassword = "";
    String mobile ="";
    String userId ="";
    EditText mobileField, otpField, passwordField, confirmPasswordField;
    Button verifyButton, submitButton, resetButton;
    TextView otpText;
    ImageView logoImage, loaderImage;
    Utility utility;
    NestedScrollView scrollLayout;
    ConstraintLayout constraintLayout;

    /**
     * The dialog can only be closed with OK and leaves the screen on its current step, so the user
     * can correct the input and try again.
     */
    private void alert(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * mob has already been trimmed by onClick, so input made only of spaces counts as empty and no
     * request is sent.
     */
    private void mobileValidation(String mob) {
        if (mob.isEmpty()) {
            utility.setError(mobileField, "Enter Your Mobile Number");
        } else {
            sendMobile(mob);
        }
    }

    /**
     * Checks the otp field that onClick has just filled, then reads the text box again; both hold
     * the same trimmed text because onClick runs right before this.
     */
    private void otpValidation() {
        if (otp.isEmpty()) {
            utility.setError(otpField, "Enter OTP");
        } else {
            sendOtp(otpField.getText().toString().trim());
        }
    }

    /**
     * Unlike alert, pressing OK here also hides the keyboard and finishes the activity, which ends
     * the flow after a successful reset.
     */
    private void passwordAlert(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                utility.hideKeypad(ForgotPassword.this);
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only the first failing check is flagged, in this order, so the user fixes one field at a
     * time. The length test alone already rejects empty input: "abc12" has length 5 and stops
     * here, while "abc123" goes on to the confirmation checks. The confirmation must match exactly
     * after trimming.
     */
    private void passwordValidation() {
        if (otp.isEmpty()) {
            utility.setError(otpField, "Enter OTP");
        } else if (password.isEmpty() || password.length() < 6) {
            utility.setError(passwordField, "Enter min 6-digit Password");
        } else if (confirmPassword.isEmpty()) {
            utility.setError(confirmPasswordField, "Re-Enter Password");
        } else if (!password.equals(confirmPassword)) {
            utility.setError(confirmPasswordField, "Password Mismatch");
        } else {
            sendPassword(password);
        }
    }

    /**
     * On status "1" the returned id is stored and verifyMobile switches the screen to the OTP
     * step. Network or HTTP failures only hide the loader, so the user sees no message.
     */
    private void sendMobile(String mob) {

        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mobile", mob);
        Log.e("TAG", "url https://game.example/FinalApi/forgetpassword");
        Log.e("TAG", "param " + params);
        // Uses the plain HTTP and HTTPS ports 80 and 443 for this request.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post("https://game.example/FinalApi/forgetpassword", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2 status " + res.optString("status"));
                loaderImage.setVisibility(View.GONE);
                // optString returns an empty string for a missing key, so a reply without "status"
                // takes the else branch and shows whatever "message" holds, possibly nothing.
                String status = res.optString("status");
                String msg = res.optString("message");
                if (status.equals("1")) {
                    res.optString("hash");
                    userId = res.optString("id");
                    verifyMobile(mob);
                } else {
                    alert(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loaderImage.setVisibility(View.GONE);
            }

            // Sends a JSON-body failure to the string overload, so both kinds of failure log and
            // hide the loader the same way; String.valueOf turns a null body into "null".
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
        });
    }

    /**
     * The parameter hides the otp field of the same name. mobile comes from the field that onClick
     * refreshes from the hidden mobile box on each click. On success the returned id replaces
     * userId before the screen moves to the password step.
     */
    private void sendOtp(String otp) {

        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("hash", otp);
        Log.e("TAG", "url https://game.example/FinalApi/checkotp");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post("https://game.example/FinalApi/checkotp", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loaderImage.setVisibility(View.GONE);
                String status = res.optString("status");
                String msg = res.optString("message");
                if (status.equals("1")) {
                    userId = res.optString("id");
                    verifyOtp();
                } else {
                    alert(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
        });
    }

    /**
     * Sends the stored userId, the new password, and the OTP from the latest click as "hash".
     * Success goes to passwordAlert, whose OK closes the activity.
     */
    private void sendPassword(String password) {

        loaderImage.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", userId);
        params.put("password", password);
        params.put("hash", otp);
        Log.e("TAG", "url https://game.example/FinalApi/resetpass");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post("https://game.example/FinalApi/resetpass", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                Log.e("TAG", "suc2" + res);
                loaderImage.setVisibility(View.GONE);
                String status = res.optString("status");
                String msg = res.optString("message");
                if (status.equals("1")) {
                    passwordAlert(msg);
                } else {
                    alert(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
                loaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                onFailure(statusCode, headers, String.valueOf(res), t);
            }
        });
    }

    /**
     * The two layout containers are registered too, so a tap outside the inputs reaches onClick
     * and hides the keyboard.
     */
    private void setListeners() {

        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        constraintLayout.setOnClickListener(this);
        scrollLayout.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. Listeners
     * are attached last, since setListeners uses the views found here.
     */
    private void setViews() {
        logoImage = findViewById(R.id.imageView);
        mobileField = findViewById(R.id.edt_email);
        otpField = findViewById(R.id.edt_otp);
        passwordField = findViewById(R.id.edt_password);
        confirmPasswordField = findViewById(R.id.edt_cpassword);
        verifyButton = findViewById(R.id.btn_verify);
        submitButton = findViewById(R.id.btn_submit);
        resetButton = findViewById(R.id.btn_reset);
        otpText = findViewById(R.id.tv_otp);
        loaderImage = findViewById(R.id.img_loader);
        // Plays the raw GIF resource in the loader image, which each request method shows and
        // hides.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(loaderImage);

        scrollLayout = findViewById(R.id.n_layout);
        constraintLayout = findViewById(R.id.c_layout);
        utility = new Utility();

        setListeners();
    }

    /**
     * Moves to the OTP step: hides the mobile input, shows the OTP and password inputs with the
     * reset button, and keeps the number for the OTP check.
     */
    private void verifyMobile(String mobile) {

        otpField.setVisibility(View.VISIBLE);
        passwordField.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        mobileField.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        otpText.setText("An OTP has been sent to "+mobile);
        utility.hideKeypad(this);
        this.mobile = mobile;
    }

    /**
     * Runs after the server accepts the OTP and leaves only the password inputs and the reset
     * button visible.
     */
    private void verifyOtp() {
        otpField.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        passwordField.setVisibility(View.VISIBLE);
        confirmPasswordField.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        otpText.setVisibility(View.GONE);
    }

    /**
     * colorId is a colour resource id. On API 21 and above it colours the status bar; on older
     * versions it colours the action bar background.
     */
    public void changeColor(int colorId) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorId));
        } else {
            getActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(colorId)));
        }
    }

    /**
     * Every field is read before the switch, so each validation sees the current text, even in
     * boxes that are hidden.
     */
    @Override
    public void onClick(View v) {
        mobile = mobileField.getText().toString().trim();
        otp = otpField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_verify:
                mobileValidation(mobile);
                break;
            case R.id.btn_submit:
                otpValidation();
                break;
            case R.id.btn_reset:
                passwordValidation();
                break;
            // Taps on either background container only hide the keyboard.
            case R. id.n_layout:
            case R. id.c_layout:
                utility.hideKeypad(this);
                break;
        }
    }

    /**
     * The layout must be inflated before setViews looks up its views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);
        setViews();
    }

}
