/*
 * Runs a three-step password reset screen, moving between steps by showing and hiding views in one
 * layout. The mobile number is posted to the forgetpassword endpoint, and a status of "1" reveals
 * the OTP field. The OTP and the same mobile go to checkotp, and a status of "1" stores the
 * returned id and reveals the password fields. The new password and that id go to resetpass, and
 * success shows a dialog that closes the screen. Every button press goes through onClick, which
 * re-reads all inputs first, so the fields mobile and user_id are the state that links one step to
 * the next.
 */
package com.gardavex.matkaone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {
    Button btn_reset, btn_verify, btn_submit;
    EditText edt_mobile, edt_otp, edt_password, edt_cpassword;
    ImageView imageView, img_loader;
    ConstraintLayout c_layout;
    NestedScrollView nestedscrollvw;
    /**
     * mobile, otp, password and cpassword are overwritten on every click; user_id starts empty and
     * is set only by a successful OTP check, so resetpass needs that step to have succeeded first.
     */
    String phn, otp = "", password = "", cpassword = "", mobile = "", id_2, user_id = "";
    Utility utility;
TextView tv_otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        setViews();
    }

    private void setViews() {
        imageView=findViewById(R.id.imageView);

        edt_mobile = findViewById(R.id.edt_email);
        edt_otp = findViewById(R.id.edt_otp);
        edt_password = findViewById(R.id.edt_password);
        edt_cpassword = findViewById(R.id.edt_cpassword);

        btn_verify = findViewById(R.id.btn_verify);
        btn_submit = findViewById(R.id.btn_submit);
        btn_reset = findViewById(R.id.btn_reset);

        tv_otp = findViewById(R.id.tv_otp);
        img_loader = findViewById(R.id.img_loader);
        // The animated loader is loaded once here; each request then only toggles its visibility,
        // showing it before posting and hiding it in every callback.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);

        nestedscrollvw = findViewById(R.id.n_layout);
        c_layout = findViewById(R.id.c_layout);

        utility = new Utility();

        setListeners();
    }

    private void setListeners() {
        btn_verify.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // Taps on the background layouts are routed to onClick as well, where they only dismiss
        // the keyboard.
        c_layout.setOnClickListener(this);
        nestedscrollvw.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All four inputs are read even while hidden, so mobile keeps the text still sitting in
        // the hidden mobile field during the later steps.
        mobile = edt_mobile.getText().toString().trim();
        otp = edt_otp.getText().toString().trim();
        password = edt_password.getText().toString().trim();
        cpassword = edt_cpassword.getText().toString().trim();

        int id = view.getId();

        if (id == R.id.btn_verify) {
            mobileValidation(mobile);
        } else if (id == R.id.btn_submit) {
            otpValidation();
        } else if (id == R.id.btn_reset) {
            passwordValidation();
        }else if (id == R.id.c_layout || id == R.id.n_layout) {
            utility.hideKeypad(this);
        }
    }

    /**
     * Only emptiness is checked; any non-blank text, digits or not, is posted as the number.
     */
    private void mobileValidation(String mob) {
        if (mob.isEmpty()) {
            utility.setError(edt_mobile, "Enter Your Mobile Number");
        } else {
            sendMobile(mob);
        }
    }

    private void sendMobile(String mobile) {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        params.put("mobile", mobile);

        Log.e("TAG", "url https://matka-api.example/FinalApi/forgetpassword");
        Log.e("TAG", "param " + params);
        // The arguments keep the library's default certificate checks and use ports 80 and 443 for
        // http and https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "forgetpassword", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);

                // Only the exact string "1" counts as success; any other or missing status shows
                // the server's message in a dialog and leaves the user on this step.
                String status = response.optString("status");
                String message = response.optString("message");

                if (status.equals("1")) {
                    response.optString("hash");
                    verifyMobile(mobile);
                } else {
                    alert(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only hides the loader. The user stays on the same step and can
                // press again.
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A JSON error body is turned into text and handled like a plain failure, so both
                // failure kinds only log and hide the loader.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back; only OK closes it, and
     * the screen stays on its current step.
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

        builder.create().show();
    }

    /**
     * Replaces the mobile step with the OTP step and shows the number the code was sent to.
     */
    private void verifyMobile(String phn) {
        edt_otp.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);

        edt_mobile.setVisibility(View.GONE);
        btn_verify.setVisibility(View.GONE);
        tv_otp.setText("An OTP has been sent to " + phn);
        utility.hideKeypad(this);
        mobile = phn;

    }

    private void otpValidation() {
        if (otp.isEmpty()) {
            utility.setError(edt_otp, "Enter OTP");
        } else {
            // Re-reads the field, which after the trim in onClick gives the same value as otp.
            sendOtp(edt_otp.getText().toString().trim());
        }
    }

    private void sendOtp(String otp) {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        params.put("mobile", mobile);
        // The entered OTP is sent under the key "hash", paired with the mobile from the first
        // step.
        params.put("hash", otp);

        Log.e("TAG", "url https://matka-api.example/FinalApi/checkotp");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "checkotp", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");

                if (status.equals("1")) {
                // The id must be saved before the view switch, because sendPassword posts it as
                // the account to reset.
                user_id = response.optString("id");
                    verifyOtp();
                } else {
                    alert(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Hides the OTP controls and its message and shows both password fields with the reset button.
     */
    private void verifyOtp() {
        edt_otp.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        edt_password.setVisibility(View.VISIBLE);
        edt_cpassword.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.VISIBLE);
        tv_otp.setVisibility(View.GONE);

    }

    /**
     * Checks run in order and stop at the first failure: "abc12" fails the length check, "abc123"
     * with an empty confirm asks to re-enter, and "abc123" against "abc124" reports a mismatch.
     */
    private void passwordValidation() {
        if (password.isEmpty() || password.length() < 6) {
            utility.setError(edt_password, "Enter min 6-digit Password");
        } else if (cpassword.isEmpty()) {
            utility.setError(edt_cpassword, "Re-Enter Password");
        } else if (!password.equals(cpassword)) {
            utility.setError(edt_cpassword, "Password Mismatch");
        } else {
            sendPassword(password);
        }
    }

    private void sendPassword(String pass) {
        img_loader.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        params.put("id", user_id);
        params.put("password", pass);

        Log.e("TAG", "url https://matka-api.example/FinalApi/resetpass");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "resetpass", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);

                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");

                if (status.equals("1")) {
                    passwordAlert(message);
                } else {
                    alert(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Unlike alert, pressing OK here hides the keyboard and finishes the activity, returning to
     * the previous screen after a successful reset.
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

        builder.create().show();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before applying it to the
     * status bar.
     */
    public void changeColor(int resourseColor) {
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), resourseColor));
    }
}
