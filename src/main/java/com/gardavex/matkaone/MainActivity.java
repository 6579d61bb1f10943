/*
 * Hosts the main screen: a toolbar with a custom drawer button, a navigation drawer whose header
 * shows cached user and wallet figures, and a frame that gets FragmentHome at start and
 * FragmentExpertForum on demand. onCreate reads the user fields from SharedPreference and
 * subscribes to two messaging topics. onResume calls getWallet each time; it refreshes the cached
 * balances or, on a status other than "1", clears all preferences and restarts at SplashActivity.
 * The drawer header is refilled from preferences whenever it opens, so it shows what the last
 * wallet call stored. showClock runs a ticking 12-hour clock from a static timer shared by all
 * instances.
 */
package com.gardavex.matkaone;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardavex.matkaone.adapter.NavigationAdapter;
import com.gardavex.matkaone.fragments.FragmentExpertForum;
import com.gardavex.matkaone.fragments.FragmentHome;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    SharedPreference preferences;
    NavigationView navigationView;
    ArrayList<String> navItems;
    TextView titleText;
    ImageView hamburgerIcon;
    GlobalClass globalClass;
    String userId = "";
    String userName = "";
    String userEmail = "";

    /**
     * Milliseconds since midnight of the time shown by the clock; showClock resets it and each
     * timer tick adds one second.
     */
    long durationMillis = 0;
    /**
     * Static, so one timer outlives a given activity instance and is shared by every caller of
     * showClock.
     */
    private static CountDownTimer ClockTimer;

    /**
     * Parses "HH:mm:ss" on the epoch date in GMT, so the result is milliseconds since midnight;
     * for example "13:05:00" gives 47,100,000. If the string does not parse, date stays null and
     * the getTime call throws NullPointerException.
     */
    public static long getTimeOfDayInMillis(String time) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    private void getWallet() {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);

        Log.e("TAG", "url https://backend.example/FinalApi/wallet_amount");
        Log.e("TAG", "param " + params);

        AsyncHttpClient client = new AsyncHttpClient();
        // The stored "user_token" value is sent as the whole Authorization header, with no scheme
        // prefix.
        client.addHeader("Authorization", preferences.getValue(MainActivity.this, "user_token"));

        client.get(SharedPreference.BASE_URL + "wallet_amount", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc2" + response);
                String status = response.optString("status");
                String message = response.optString("message");
                String wallet_amount = response.optString("wallet_amount");
                // The "bouns_wallet_amount" key is read exactly as spelled and is cached under
                // "bonus_wallet_balance" for the drawer header.
                String bouns_wallet_amount = response.optString("bouns_wallet_amount");
                if (status.equals("1")) {
                    preferences.save(MainActivity.this, "wallet_balance", wallet_amount);
                    preferences.save(MainActivity.this, "bonus_wallet_balance", bouns_wallet_amount);
                } else {
                    preferences.clearSharedPreference(MainActivity.this);
                    Intent i = new Intent(MainActivity.this, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("TAG", "fail1 " + res);
                Log.e("TAG", "fail1 " + t);
            }
        });
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only otherwise goes through normal back handling,
        // such as popping the forum fragment.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast depends on the manifest's application class being GlobalClass; it holds the
        // fragment marker that the forum button checks.
        globalClass = (GlobalClass) getApplicationContext();
        setContentView(R.layout.activity_main);
        preferences = new SharedPreference();
        userId = preferences.getValue(MainActivity.this, "user_id");
        userName = preferences.getValue(MainActivity.this, "user_name");
        userEmail = preferences.getValue(MainActivity.this, "user_email");

        FirebaseMessaging.getInstance().subscribeToTopic("matkaone")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The subscription result is only stored in a local variable, so a failed
                        // subscription has no visible effect.
                        boolean success = task.isSuccessful();
                    }
                });
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView whatsapp = findViewById(R.id.whatsapp);
        ImageView expert = findViewById(R.id.btn_expert_forum);


        hamburgerIcon = toolbar.findViewById(R.id.image_hamburger);
        titleText = toolbar.findViewById(R.id.tvTitle);

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the same "mobile" preference used as the helpline
                // elsewhere.
                String whatsapp_number = preferences.getValue(MainActivity.this, "mobile");
                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    // The greeting is URL-encoded for the query string; UTF-8 is always supported,
                    // so the catch below handles other failures such as a bad parse.
                    String url = "https://api.whatsapp.com/send?phone=" + whatsapp_number + "&text=" + URLEncoder.encode("Hello Admin !", "UTF-8");
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    // The intent is tied to the WhatsApp package, so when WhatsApp is not
                    // installed resolveActivity returns null and the tap does nothing.
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 121 marks the forum as showing, so repeated taps do not stack more forum
                // fragments while it is up.
                if (globalClass.getFrag() != 121) {
                    globalClass.setFrag(121);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    FragmentExpertForum expertForum = new FragmentExpertForum();
                    fragmentTransaction.add(R.id.framelayout, expertForum, "home");
                    // Adding to the back stack lets Back pop the forum and reveal the home
                    // fragment underneath.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The built-in drawer indicator is turned off; the drawer opens through the custom
        // hamburger image below or by swiping.
        toggle.setDrawerIndicatorEnabled(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentHome fragHome = new FragmentHome();
        // Home is added without a back-stack entry, so it is the base layer that Back never pops.
        fragmentTransaction.add(R.id.framelayout, fragHome, "home");
        fragmentTransaction.commit();

        navigationView = findViewById(R.id.nav_view);
        navItems = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.nav);
        for (int i = 0; i < stringArray.length; i++) {
            navItems.add(stringArray[i]);
        }
        // The drawer header contains its own RecyclerView menu built from the "nav" string array,
        // along with the name, email, point and version labels.
        View header = navigationView.getHeaderView(0);
        RecyclerView recyclerView = header.findViewById(R.id.recyclerview1);
        TextView tvname = header.findViewById(R.id.tv_name);
        TextView tvEmail = header.findViewById(R.id.tv_email);

        TextView tvPoints = header.findViewById(R.id.tv_point);
        TextView tvPointsBonus = header.findViewById(R.id.tv_point_bonus);

        ImageView imageSetting = header.findViewById(R.id.img_settings);
        TextView version = header.findViewById(R.id.version);

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version.setText("V : " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the drawer and the settings image, presumably so menu taps can act on
        // them.
        recyclerView.setAdapter(new NavigationAdapter(this, navItems, drawer, imageSetting));

        imageSetting.setFocusable(false);
        // Glide loads a raw resource into the settings icon, which allows an animated image.
        Glide.with(MainActivity.this).load(R.raw.gear_setting).into(imageSetting);


        FirebaseMessaging.getInstance().subscribeToTopic("result");

        hamburgerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout dl = findViewById(R.id.drawer_layout);
                dl.openDrawer(GravityCompat.START);
            }
        });


        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            // Re-reads the name and balances on every open so the header reflects the latest
            // values saved by getWallet or by other screens.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                userName = preferences.getValue(MainActivity.this, "user_name");

                // The second header line shows the value stored under "user_fname", even though
                // the variable is called userEmail.
                userEmail = preferences.getValue(MainActivity.this, "user_fname");

                String walletBalance = preferences.getValue(MainActivity.this, "wallet_balance");
                String bonusBalance = preferences.getValue(MainActivity.this, "bonus_wallet_balance");

                tvname.setText(userName);
                tvEmail.setText(userEmail);
                // Balances are shown as stored strings; if nothing is stored yet, the text starts
                // with whatever getValue returns for a missing key.
                tvPoints.setText(walletBalance + " Points");
                tvPointsBonus.setText(bonusBalance + " Bonus Points");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The wallet is refreshed on each resume, including the first one after onCreate, before
        // the superclass resume runs.
        getWallet();
        super.onResume();
    }


    /**
     * Sets the clock start from time and, only when needed, starts a new one-second ticking timer
     * that writes a 12-hour time into clockTv.
     */
    public void showClock(final TextView clockTv, String time) {
        durationMillis = getTimeOfDayInMillis(time);


        Log.e("TAG", "duration " + durationMillis);
        // A new timer starts only if none exists or the label still reads exactly "time";
        // otherwise the running timer keeps ticking and picks up the reset durationMillis, so the
        // display jumps to the new time.
        if (ClockTimer == null || clockTv.getText().toString().matches("time")) {
            if (ClockTimer != null) {
                ClockTimer.cancel();
            }
            // The countdown length of 1,000,000,000 ms (about 11.6 days) just keeps the timer
            // running; only the one-second ticks matter and onFinish does nothing.
            ClockTimer = new CountDownTimer(1000000000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Once the label leaves the window, the timer cancels itself, but the static
                    // reference stays set, so only the "time" text check can start a fresh timer.
                    if (!clockTv.isAttachedToWindow()) {
                        cancel();
                        return;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The second is added before formatting, so the first display is one second
                    // after the given time.
                    durationMillis += 1000;
                    long millis = durationMillis;
                    int seconds = (int) (millis / 1000) % 60;
                    int minutes = (int) ((millis / (1000 * 60)) % 60);
                    // Hours wrap at 24, so a display that passes midnight goes back to hour 0.
                    int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

                    // Hours 1 to 11 are AM as they are; for example 47,101,000 ms gives 13 h 5 m 1
                    // s, which takes the PM branch and shows "01:05:01 PM".
                    if (hours > 0 && hours < 12) {
                        String s = String.format("%02d", seconds);
                        String m = String.format("%02d", minutes);
                        String h =  String.format("%02d", hours);
                        clockTv.setText(h + ":" + m + ":" + s + " AM");
                        Log.e("TAG", "1 " + hours);
                    } else {
                        if (hours > 12) {
                            String s = String.format("%02d", seconds);
                            String m = String.format("%02d", minutes);
                            String h =  String.format("%02d", hours-12);

                            clockTv.setText(h + ":" + m + ":" + s + " PM");
                        }else if(hours == 12){
                            String s = String.format("%02d", seconds);
                            String m = String.format("%02d", minutes);
                            String h =  String.format("%02d", hours);

                            clockTv.setText(h + ":" + m + ":" + s + " PM");
                        }else {
                            String s = String.format("%02d", seconds);
                            String m = String.format("%02d", minutes);
                            String h =  String.format("%02d", 0);

                            clockTv.setText(h + ":" + m + ":" + s + " AM");
                        }

                    }
                }

                public void onFinish() {
                }
            };
            ClockTimer.start();
        }
    }

}
