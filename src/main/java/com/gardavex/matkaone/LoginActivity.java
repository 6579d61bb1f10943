/*
 * Runs the login screen, which signs a user in by username and password, by Google or by Facebook,
 * and then opens MainActivity. Each path ends in normal_login or social_login, which post form
 * parameters to the backend together with the device id and FCM token held in fields. A "status"
 * of "1" makes the handler store the user through savePref and start MainActivity in a cleared
 * task; any other status shows the server message in a dialog. The loader GIF is shown when a
 * request starts and hidden on every success, failure or cancel path.
 */
package com.gardavex.matkaone;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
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
 * Acts as the click listener for its own views, so every tap is routed through onClick by view id.
 */
public class LoginActivity extends Utility implements View.OnClickListener {

    EditText edt_username,edt_password;
    Button btn_signin;
    ConstraintLayout cons;
    TextView tv_forgot_pass;
    ShimTextView tv_contact;
    ImageView img_loader;
    Shimmer shim;

    GoogleSignInOptions gso;
    GoogleSignInClient mGoogleSignInClient;
    GoogleSignInAccount account;
    LoginButton loginButton;
    LinearLayout llfb;
    TextView tv_fb;
    CallbackManager callbackManager;
    RelativeLayout rl_facebook,rl_googlep;
    TextView tv_account;
    /**
     * Starts with a fixed value and is replaced only when the FCM token task succeeds; both login
     * requests read this field when they are built, so a login sent before that task finishes
     * carries the initial value.
     */
    String fcm_token ="fcm_123";
    String device_token ="";
    /**
     * Shared between the sign-in callbacks and the request handlers: the Facebook callback passes
     * email, mobile, name and pic as they stand, which are empty strings unless a Google result or
     * an earlier response has already set them.
     */
    String user_id ="",register_type="",name="",fname="",email="",password="",mobile="";
    String pic="",via="";
    SharedPreference sharedPreference;
    /**
     * Request code that onActivityResult compares against to route the Google sign-in result to
     * handleGooglePlusResult.
     */
    public static int RC_SIGN_IN = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView imgview = findViewById(R.id.imageView);
        // The token arrives asynchronously; on failure the task only logs and fcm_token keeps its
        // previous value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        fcm_token = task.getResult();
                        Log.i("token ---->>", fcm_token);
                    }
                });
        // ANDROID_ID is sent as "device_id" by both normal_login and social_login.
        device_token = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreference = new SharedPreference();
        // Must run after sharedPreference is created, because setViews reads the stored "mobile"
        // value for the helpline text.
        setViews();

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        account = GoogleSignIn.getLastSignedInAccount(this);


    }

    private void setViews() {
        tv_account = findViewById(R.id.tv_account);
        img_loader = findViewById(R.id.img_loader);
        // The GIF is loaded once here; the login paths only toggle the view's visibility
        // afterwards.
        Glide.with(this).asGif().load(R.raw.dice1).into(img_loader);
        // Html.fromHtml turns the font tags into two coloured spans in one TextView.
        String s = "<font color=#ffffff>Don't have an account?</font> <font color=#e5cc4e>Register Now</font>";
        tv_account.setText(Html.fromHtml(s));
        rl_facebook = findViewById(R.id.rl1);
        rl_googlep = findViewById(R.id.rl2);
        tv_forgot_pass = findViewById(R.id.tv_forgot_pass);

        edt_username = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        btn_signin = findViewById(R.id.btn_signin);
        cons = findViewById(R.id.cons);
        tv_contact = findViewById(R.id.tv_contact);
        // Uses the same "mobile" preference key that callPhoneNumber dials, so the shown number
        // and the called number match.
        tv_contact.setText("Helpline  "+sharedPreference.getValue(LoginActivity.this,"mobile"));

        shim = new Shimmer();
        shim.start(tv_contact);


        // The callback manager has to exist before any result reaches onActivityResult, which
        // forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        loginButton =  findViewById(R.id.login_button);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the Facebook user id comes from the login result; the remaining arguments
                // are whatever the shared fields hold at this moment.
                social_login("fb",loginResult.getAccessToken().getUserId(),email,mobile,name,pic);
            }

            @Override
            public void onCancel() {
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException e) {
                img_loader.setVisibility(View.GONE);
                Log.e("TAG","facebook login failed " + e);
            }
        });
        llfb =  findViewById(R.id.llfb);
        tv_fb =  findViewById(R.id.tv_fb);

        setListeners();
    }

    private void setListeners() {
        tv_account.setOnClickListener(this);
        rl_facebook.setOnClickListener(this);
        rl_googlep.setOnClickListener(this);
        tv_forgot_pass.setOnClickListener(this);
        btn_signin.setOnClickListener(this);
        cons.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views whose id has no branch below are registered as listeners but do nothing when
        // tapped.
        int id = view.getId();
        if (id == R.id.btn_signin) {
            validation();
        } else if (id == R.id.tv_account) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.cons) {
            hideKeypad(this);
        } else if (id == R.id.tv_forgot_pass) {
            startActivity(new Intent(this, ForgotPassword.class));
        } else if (id == R.id.tv_contact) {
            callPhoneNumber();
        } else if (id == R.id.rl2) {
            gmailSignIn();
        }
    }


    public void callPhoneNumber() {
        String phone=sharedPreference.getValue(LoginActivity.this,"mobile");
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Without the CALL_PHONE permission the method returns and no call is placed; no
        // permission request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Shows the loader first and hides it again on each rejected input, so it stays visible only
     * when a request is sent. For example "abc12" (5 characters) is rejected with the password
     * error, while "abc123" passes to normal_login.
     */
    private void validation() {
        img_loader.setVisibility(View.VISIBLE);
        String user_ = edt_username.getText().toString();
        String pass_ = edt_password.getText().toString();

        if (user_.isEmpty()) {
            img_loader.setVisibility(View.GONE);
            setError(edt_username, "Enter User Name");
        } else if (pass_.isEmpty()||pass_.length()<6) {
            img_loader.setVisibility(View.GONE);
            setError(edt_password, "Enter min 6-digit password");
        } else {
            hideKeypad(this);
            normal_login(user_,pass_);
        }
    }

    private void normal_login(String username, String pass) {
        RequestParams params = new RequestParams();
        params.put("username",username);
        params.put("password",pass);
        params.put("device_id", device_token);
        params.put("fcm_reg_token", fcm_token);
        // Reads the app version code: on API 28 and above the long version code is cast to int; if
        // the lookup throws, "app_version" is simply left out of the request.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                verCode = (int) pInfo.getLongVersionCode();
            } else {
                verCode = pInfo.versionCode;
            }
            params.put("app_version", verCode);

        } catch (Exception e) {

        }
        Log.e("TAG", "url https://app-backend.example/FinalApi/login");
        Log.e("TAG", "param username=" + username);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "login", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2 status " + response.optString("status"));
                img_loader.setVisibility(View.GONE);
                // optString returns an empty string when a key is absent, so a response without
                // "status" falls into the alert branch with an empty message.
                String status = response.optString("status");
                String message = response.optString("message");
                String token = response.optString("token");
                if (status.equals("1")) {
                    // Values are copied into the shared fields because savePref is called with
                    // those fields right after; the other optString calls read keys without
                    // keeping them.
                    JSONObject jUser = response.optJSONObject("user");
                    user_id = jUser.optString("id");
                    register_type = jUser.optString("register_type");
                    jUser.optString("fb_id");
                    jUser.optString("gp_id");
                    name = jUser.optString("username");
                    fname = jUser.optString("name");
                    email = jUser.optString("email");
                    jUser.optString("hash");
                    password = jUser.optString("password");
                    mobile = jUser.optString("mobile");
                    jUser.optString("address");
                    pic = jUser.optString("image");
                    jUser.optString("first_time_point");
                    jUser.optString("point");
                    jUser.optString("referrer_id");
                    jUser.optString("total_single_patti_bet");
                    jUser.optString("single_patti_date");
                    jUser.optString("total_double_patti_bet");
                    jUser.optString("double_patti_date");
                    jUser.optString("post_status");
                    jUser.optString("otp");
                    jUser.optString("fcm_reg_token");
                    jUser.optString("device_id");
                    jUser.optString("created_date");
                    via="normal";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

                    // Preferences are written before MainActivity starts so the next screen can
                    // read them; the NEW_TASK and CLEAR_TASK flags drop this screen from the back
                    // stack, and finish closes it.
                    savePref(token,user_id,fname,name,email,pic,mobile,via,password);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    alert(message);

                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON failure overload converts the body to a string and delegates, so both
                // failure forms log and hide the loader the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * Posts a provider name ("fb" or "google") and the provider's user id with whatever profile
     * data is known; the handler mirrors normal_login but reads the user from "user_details".
     */
    private void social_login(String provider,String provider_id,String email,String mobile,String username,String profile_pic) {
        RequestParams params = new RequestParams();
        params.put("provider",provider);
        params.put("provider_id",provider_id);
        params.put("device_id", device_token);
        params.put("fcm_reg_token", fcm_token);
        params.put("email",email);
        params.put("mobile", mobile);
        params.put("username",username);
        Log.e("TAG", "url https://app-backend.example/FinalApi/social_login");
        Log.e("TAG", "param "+params);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(SharedPreference.BASE_URL + "social_login", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2 status " + response.optString("status"));
                img_loader.setVisibility(View.GONE);
                String status = response.optString("status");
                String message = response.optString("message");
                String token = response.optString("token");
                if (status.equals("1")) {
                    // If "user_details" is missing despite status "1", the loader is already
                    // hidden and nothing else happens: no preferences are saved, no dialog shows
                    // and the screen stays.
                    JSONObject jUser = response.optJSONObject("user_details");
                    if(jUser!=null){
                        user_id = jUser.optString("id");
                        register_type = jUser.optString("register_type");
                        jUser.optString("fb_id");
                        jUser.optString("gp_id");
                        String userName = jUser.optString("username");
                        // These locals shadow the fields, so the stored name, email and mobile
                        // come from the response, while pic is still the field value because
                        // "image" is read but not assigned.
                        String fname = jUser.optString("name");
                        String userEmail = jUser.optString("email");
                        jUser.optString("hash");
                        password = jUser.optString("password");
                        String userMobile = jUser.optString("mobile");
                        jUser.optString("address");
                        jUser.optString("image");
                        jUser.optString("first_time_point");
                        jUser.optString("point");
                        jUser.optString("referrer_id");
                        jUser.optString("referral_point");
                        jUser.optString("total_single_patti_bet");
                        jUser.optString("single_patti_date");
                        jUser.optString("total_double_patti_bet");
                        jUser.optString("double_patti_date");
                        jUser.optString("post_status");
                        jUser.optString("otp");
                        jUser.optString("fcm_reg_token");
                        jUser.optString("device_id");
                        jUser.optString("created_date");
                        // Records which provider was used, so the stored "via" preference is "fb"
                        // or "google" here and "normal" for password logins.
                        via=provider;
                        img_loader.setVisibility(View.GONE);
                        savePref(token,user_id,fname,userName,userEmail,pic,userMobile,via,password);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    alert(message);

                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; only the OK button closes it.
     */
    private void alert(String s) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Takes a colour resource id, resolves it through ContextCompat and applies it to the window's
     * status bar.
     */
    public void changeColor(int resourseColor) {
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), resourseColor));
    }

    /**
     * Writes ten keys in a fixed order, starting with "login_status" set to "true", through the
     * SharedPreference helper; both login paths call it just before opening MainActivity.
     */
    private void savePref(String token,String user_id_,String fname_,String name_,String email_,String pic_,String mobile_,String via_,String password_) {
        sharedPreference.save(LoginActivity.this,"login_status","true");
        sharedPreference.save(LoginActivity.this,"user_token", token);
        sharedPreference.save(LoginActivity.this,"user_id", user_id_);
        sharedPreference.save(LoginActivity.this,"user_fname", fname_);
        sharedPreference.save(LoginActivity.this,"user_name", name_);
        sharedPreference.save(LoginActivity.this,"user_email", email_);
        sharedPreference.save(LoginActivity.this,"profile_pic", pic_);
        sharedPreference.save(LoginActivity.this,"user_phone", mobile_);
        sharedPreference.save(LoginActivity.this,"via", via_);
        sharedPreference.save(LoginActivity.this,"pass", password_);
    }

    /**
     * Shows the loader before leaving for the Google account picker; the outcome comes back
     * through onActivityResult with RC_SIGN_IN.
     */
    private void gmailSignIn() {
        img_loader.setVisibility(View.VISIBLE);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager first, which is how the
        // callbacks registered in setViews receive Facebook login outcomes; the Google check
        // follows.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGooglePlusResult(task);
        }
    }

    /**
     * Signs the Google client out; the completion listener takes no action.
     */
    private void gmailSignOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    private void handleGooglePlusResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the sign-in failed or was cancelled, and the
            // catch hides the loader and logs the status code.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            if (acct != null) {
                name = acct.getDisplayName();
                String personGivenName = acct.getGivenName();
                String personFamilyName = acct.getFamilyName();
                email = acct.getEmail();
                // The Google account id goes into user_id and is sent as provider_id; a successful
                // response later overwrites user_id with the server's id.
                user_id = acct.getId();
                social_login("google",user_id,email,mobile,name,pic);
            }
        } catch (ApiException e) {
            img_loader.setVisibility(View.GONE);
            Log.e("TAG","signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Acts only when the clicked view is tv_fb, in which case it triggers the Facebook LoginButton
     * programmatically; the result then flows through onActivityResult to the callback registered
     * in setViews.
     */
    public void onFbClick(View v){
        Log.e("TAG","email"+email);
        if (v == tv_fb) {
            loginButton.performClick();
        }
    }

}
