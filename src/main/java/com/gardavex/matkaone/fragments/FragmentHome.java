/*
 * Builds the app's home screen. It inflates the layout and wires the bottom sheet and cards that
 * swap in other screens. It fills the banner pager and the result, starline, payment and winner
 * lists from one authenticated home_screen request. onCreate reads the stored profile and the
 * toolbar title view, onCreateView builds the views and starts the first fetch, and
 * fetch_homescreen parses the JSON into lists of string maps that go to adapters and to the shared
 * GlobalClass object. Static fields hold the banner timer and the page counter, so every instance
 * shares them. The call path checks CALL_PHONE, asks for it or points to Settings, and dials only
 * when it is held.
 */
package com.gardavex.matkaone.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.gardavex.matkaone.GlobalClass;
import com.gardavex.matkaone.MainActivity;
import com.gardavex.matkaone.R;
import com.gardavex.matkaone.SharedPreference;
import com.gardavex.matkaone.Utility;
import com.gardavex.matkaone.adapter.PaymentsAdapter;
import com.gardavex.matkaone.adapter.ResultAdapter;
import com.gardavex.matkaone.adapter.StarlineAdapterHome;
import com.gardavex.matkaone.adapter.ViewpagerAdapter;
import com.gardavex.matkaone.adapter.ViewpagerAdapterBanner;
import com.gardavex.matkaone.adapter.WinnerAdapter;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the click listener for the expert forum row and button, the starline card
 * and the notice card, and onClick tells them apart by view id.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {
    /**
     * Multiplier used for FIRST_PAGE; for banners the result always equals LOOPS, because PAGES is
     * set to the banner count just before.
     */
    public final static int LOOPS = 1000;
    /**
     * Request code shared by the call-permission request and the Settings launch;
     * onRequestPermissionsResult acts only on this code.
     */
    protected static final int REQUEST_PHONE_CALL = 98;
    /**
     * Written by populateBanner and populateKing; for example, 6 kings give (6 * 1000) / 2 = 3000,
     * while any banner count gives 1000.
     */
    public static int FIRST_PAGE;
    /**
     * Static, so one banner timer exists across instances; populateBanner creates it only when it
     * is null, and onDestroyView cancels and clears it.
     */
    static Timer swipeTimer;
    /**
     * Next page index for the auto-scroll; being static, it is not reset when the view is
     * recreated, and the Update runnables wrap it back to 0.
     */
    private static int currentPage = 0;
    /**
     * Page count of whichever pager was set up last, banners or kings.
     */
    public static int PAGES;
    /**
     * Host activity cached in onAttach; the code below uses it as the Context, so the fragment
     * must be attached when it runs.
     */
    Activity activity;
    ViewPager pager;
    ViewPager bpager;
    CircleIndicator indicator;
    LinearLayout playnow, refer;
    LinearLayout ll_notice;
    TextView tv_notice;
    ShimmerTextView tv_bulletin_board;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerview_winners, recyclerView_payments, recyclerview_results, recyclerview_starline_results;
    /**
     * Lists of string maps, one map per JSON object keyed by the JSON field names; recreated in
     * each onCreateView and cleared at the start of each response.
     */
    ArrayList<HashMap<String, String>> arrayList_game, arrayList_bazar;
    ArrayList<HashMap<String, String>> arrayList_payments, starLine_results;
    ArrayList<HashMap<String, String>> arrayList_winners, arrayList_kings, arrayList_results;
    Shimmer shim;
    ShimmerTextView tv_payments, tv_winner, tv_starline_result;
    ShimmerTextView tv_play, tv_king, tv_checkout;
    RelativeLayout rl_expert_forum, card1, card_starline;
    Button btn_expert_forum;
    ImageView img, img1, img2, img_gif, img_gif1;
    ImageView img_loader, arrow;
    /**
     * Application object cast from the application context; it holds the current screen number and
     * lists shared with other screens.
     */
    GlobalClass global;
    SharedPreference sharedPreference;
    String user_id = "";
    String login_status = "";
    String pic = "", name = "", email = "", password = "", phone = "", via = "";
    Utility utility;
    TextView tvTitle;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached here because onCreate runs after onAttach and needs the activity to find the
        // toolbar.
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar belongs to the activity layout, not this fragment's, so it is looked up
        // through the activity; its title stays "time" until a successful home_screen response
        // hands tvTitle to showClock.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText("time");

        sharedPreference = new SharedPreference();
        global = (GlobalClass) activity.getApplicationContext();
        login_status = sharedPreference.getValue(activity, "login_status");
        user_id = sharedPreference.getValue(activity, "user_id");
        pic = sharedPreference.getValue(activity, "profile_pic");
        name = sharedPreference.getValue(activity, "user_name");
        email = sharedPreference.getValue(activity, "user_email");
        password = sharedPreference.getValue(activity, "pass");
        phone = sharedPreference.getValue(activity, "user_phone");
        via = sharedPreference.getValue(activity, "via");
        utility=new Utility();
        Log.e("TAG", "login_status " + login_status);
        Log.e("TAG", "user_id " + user_id);
        Log.e("TAG", "pic " + pic);
        Log.e("TAG", "name " + name);
        Log.e("TAG", "email " + email);
        Log.e("TAG", "phone " + phone);
        Log.e("TAG", "via " + via);

        // Notifications need a runtime grant from API level 33 on. This request goes through the
        // fragment with code 12, which onRequestPermissionsResult does not act on, so the result
        // is not handled here.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 12);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.frag_home, container, false);

        // Marks home as current in the application object; each navigation below sets its own
        // number right after replacing.
        global.setFrag(0);

        // Fresh lists on every view creation; the response handler fills them and hands them to
        // the adapters.
        arrayList_game = new ArrayList<>();
        arrayList_payments = new ArrayList<>();
        arrayList_winners = new ArrayList<>();
        arrayList_kings = new ArrayList<>();
        arrayList_results = new ArrayList<>();
        arrayList_bazar = new ArrayList<>();
        starLine_results = new ArrayList<>();

        img_gif = view.findViewById(R.id.img_gif);
        img_gif1 = view.findViewById(R.id.img_gif1);
        img = view.findViewById(R.id.img);
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        pager = view.findViewById(R.id.pager);
        bpager = view.findViewById(R.id.bpager);
        indicator = view.findViewById(R.id.indicator);
        playnow = view.findViewById(R.id.ll2);
        refer = view.findViewById(R.id.ll22);
        tv_notice = view.findViewById(R.id.tv_notice);
        tv_bulletin_board = view.findViewById(R.id.tv_bulletin_board);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_phone.setVisibility(View.GONE);
        tv_payments = view.findViewById(R.id.tv_payments);
        tv_winner = view.findViewById(R.id.tv_winner);
        tv_checkout = view.findViewById(R.id.tv_checkout);
        tv_starline_result = view.findViewById(R.id.tv_starline_result);
        tv_play = view.findViewById(R.id.tv_play);
        rl_expert_forum = view.findViewById(R.id.rl_expert_forum);
        tv_king = view.findViewById(R.id.tv_king);
        btn_expert_forum = view.findViewById(R.id.btn_expert_forum);
        ll_notice = view.findViewById(R.id.ll_notice);
        card1 = view.findViewById(R.id.card1);
        card_starline = view.findViewById(R.id.card_starline);
        arrow = view.findViewById(R.id.arrow);

        // One Shimmer animator drives the sheen on all seven labels, and onPause cancels it.
        shim = new Shimmer();
        shim.start(tv_bulletin_board);
        shim.start(tv_checkout);
        shim.start(tv_play);
        shim.start(tv_winner);
        shim.start(tv_king);
        shim.start(tv_starline_result);
        shim.start(tv_payments);

        img_loader = view.findViewById(R.id.img_loader);

        // The loader GIF is shown by fetch_homescreen while a request runs and hidden when the
        // response arrives.
        Glide.with(this)
                .asGif()
                .load(R.raw.dice1)
                .into(img_loader);

        // Glide.with(this) ties these loads to the fragment lifecycle, so they stop when the
        // fragment is destroyed.
        Glide.with(this)
                .asGif()
                .load(R.raw.diamond)
                .into(img_gif);
        Glide.with(this)
                .asGif()
                .load(R.raw.diamond)
                .into(img_gif1);

        recyclerview_winners = view.findViewById(R.id.recyclerview_winners);
        recyclerview_winners.setLayoutManager(new LinearLayoutManager(activity));
        // Not focusable, so the list does not take focus when its content loads.
        recyclerview_winners.setFocusable(false);

        recyclerView_payments = view.findViewById(R.id.recyclerView_payments);
        recyclerView_payments.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView_payments.setFocusable(false);

        recyclerview_results = view.findViewById(R.id.recyclerview_results);
        recyclerview_results.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview_results.setFocusable(false);

        recyclerview_starline_results = view.findViewById(R.id.recyclerview_starline_results);
        // Two columns; the vertical and horizontal dividers together draw lines under and beside
        // each cell, forming a grid.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerview_starline_results.setLayoutManager(mLayoutManager);
        recyclerview_starline_results.addItemDecoration(new DividerItemDecoration(recyclerview_starline_results.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_starline_results.addItemDecoration(new DividerItemDecoration(recyclerview_starline_results.getContext(), DividerItemDecoration.HORIZONTAL));
        recyclerview_starline_results.setFocusable(false);

        // Contact numbers come from preferences; mobile is shown on tv_phone and used by the dial
        // path, and whatsapp is used by openWhatsApp.
        mobile = sharedPreference.getValue(activity, "mobile");
        whatsapp = sharedPreference.getValue(activity, "whatsapp");
        tv_phone.setVisibility(View.VISIBLE);
        tv_phone.setText(mobile);

        // Tapping the number runs the permission check, which either dials at once or asks for
        // CALL_PHONE.
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCallPermission();
            }
        });


        // Only this first load is gated on connectivity; pull-to-refresh requests without the
        // check.
        if (utility.isNetworkAvailable(activity)) {
            fetch_homescreen();
        }

        // The swipe spinner stops at once because the request is asynchronous; img_loader shows
        // progress instead until the response arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fetch_homescreen();
            swipeRefreshLayout.setRefreshing(false);
        });

        // Replaces home with the share screen and then records the new screen number in the
        // application object.
        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceFrag(new FragmentShare());
                global.setFrag(10);

            }
        });

        // Builds a new sheet on each tap, and its rows are looked up after setContentView, since
        // dialog.findViewById searches the sheet's content.
        playnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet lists one entry per game type. Each entry dismisses the sheet before
                // switching screens.
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(R.layout.ss_add_chooser);
                dialog.show();

                // All eight rows must exist in ss_add_chooser, because each one gets a listener
                // below without a null check.
                LinearLayout single = dialog.findViewById(R.id.single);
                LinearLayout jodi = dialog.findViewById(R.id.jodi);
                LinearLayout sp = dialog.findViewById(R.id.sp);
                LinearLayout dp = dialog.findViewById(R.id.dp);
                LinearLayout tp = dialog.findViewById(R.id.tp);
                LinearLayout hs = dialog.findViewById(R.id.hs);
                LinearLayout fs = dialog.findViewById(R.id.fs);
                LinearLayout sl = dialog.findViewById(R.id.sl);

                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        replaceFrag(new FragmentSingle());
                        global.setFrag(1);
                    }
                });

                jodi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        replaceFrag(new FragmentJodi());
                        global.setFrag(2);
                    }
                });

                // Clears the ten global single arrays, suffixes 0 to 9, before opening the single
                // patti screen, so it starts without lists left from an earlier visit.
                sp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        global.setArr_single_frag1(null);
                        global.setArr_single_frag2(null);
                        global.setArr_single_frag3(null);
                        global.setArr_single_frag4(null);
                        global.setArr_single_frag5(null);
                        global.setArr_single_frag6(null);
                        global.setArr_single_frag7(null);
                        global.setArr_single_frag8(null);
                        global.setArr_single_frag9(null);
                        global.setArr_single_frag0(null);
                        replaceFrag(new FragmentSinglePatti());
                        global.setFrag(3);
                    }
                });

                // Same reset as the single patti row, applied to the ten double arrays.
                dp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        global.setArr_double_frag1(null);
                        global.setArr_double_frag2(null);
                        global.setArr_double_frag3(null);
                        global.setArr_double_frag4(null);
                        global.setArr_double_frag5(null);
                        global.setArr_double_frag6(null);
                        global.setArr_double_frag7(null);
                        global.setArr_double_frag8(null);
                        global.setArr_double_frag9(null);
                        global.setArr_double_frag0(null);
                        replaceFrag(new FragmentDoublePatti());
                        global.setFrag(4);
                    }
                });
                tp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        replaceFrag(new FragmentTripplePatti());
                        global.setFrag(21);
                    }
                });

                hs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        replaceFrag(new FragmentHalfSangam());
                        global.setFrag(22);
                    }
                });

                fs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        replaceFrag(new FragmentFullSangam());
                        global.setFrag(23);
                    }
                });

                // Starline needs the game list from a successful home_screen load. With one entry
                // or none, the sheet just closes and nothing opens. The list goes in as a
                // Serializable argument under "key", which works because ArrayList and HashMap
                // both implement Serializable.
                sl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        if (arrayList_game.size() > 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key", arrayList_game);
                            Fragment frag = new FragmentStarline();
                            frag.setArguments(bundle);
                            replaceFrag(frag);
                            global.setFrag(24);
                        }
                    }
                });
            }
        });
        // Registered after every view has been looked up, since it reads the four fields set
        // above.
        setListeners();

        return view;
    }

    /**
     * Screen changes made here swap the whole R.id.framelayout container and push the change on
     * the back stack, so Back returns to the previous screen; every replacement uses the same tag
     * "home".
     */
    private void replaceFrag(Fragment frag) {
        // getFragmentManager gives the manager this fragment was added with, so the new screen
        // lands in the same container that holds home.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.framelayout, frag, "home");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the label shimmer while the screen is not in front.
        shim.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer drives this view's pager, so it goes with the view.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }

    /**
     * The four views share this fragment as their listener; onClick tells them apart by id.
     */
    private void setListeners() {
        rl_expert_forum.setOnClickListener(this);
        btn_expert_forum.setOnClickListener(this);
        card_starline.setOnClickListener(this);
        card1.setOnClickListener(this);
    }

    /**
     * Shows the loader, then requests home_screen with the stored user_token as the Authorization
     * header value; the handler parses each section into its list and binds the adapters.
     */
    private void fetch_homescreen() {
        img_loader.setVisibility(View.VISIBLE);

        // The path is appended straight to BASE_URL with no separator, so BASE_URL has to end with
        // one.
        String url = SharedPreference.BASE_URL + "home_screen";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        // The handler is created on the main thread, so the library delivers onSuccess and
        // onFailure there and they can update views directly.
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                img_loader.setVisibility(View.GONE);

                // optString returns an empty string for a missing key, so a response without
                // status fails the "1" check instead of throwing.
                String status = response.optString("status");
                String message = response.optString("message");
                JSONObject home_screen = response.optJSONObject("home_screen");

                // today_time is read before the status check. An error response may come without
                // home_screen (optJSONObject then returns null), and then no date is read.
                String today_time = home_screen == null ? "" : home_screen.optString("today_time");
                parseDate(today_time);

                // Clearing before re-adding keeps a refresh from duplicating rows; because it runs
                // before the status check, a status other than "1" leaves every list empty.
                arrayList_bazar.clear();
                starLine_results.clear();
                arrayList_results.clear();
                arrayList_game.clear();
                arrayList_kings.clear();
                arrayList_winners.clear();
                arrayList_payments.clear();

                if (status.equals("1")) {
                    // Banners are set up before the other sections, and populateBanner reads
                    // length() on the array, so the response has to carry banners.
                    JSONArray banners = response.optJSONArray("banners");
                    populateBanner(banners);

                    // The clock gets the time part of today_time; for example, a value ending in
                    // 14:30:05 yields 14:30:05, and parseTime returns null when the value does not
                    // match yyyy-MM-dd HH:mm:ss.
                    new MainActivity().showClock(tvTitle,parseTime(home_screen.optString("today_time")));

                    /* BAZAR JSON */
                    JSONArray arr_bazar = home_screen.optJSONArray("bazar");
                    // Unlike bazar_result, payments and winners, the bazar, starline_result and
                    // game arrays are read with no null check, so the response must carry all
                    // three.
                    for (int i = 0; i < arr_bazar.length(); i++) {
                        JSONObject obj = arr_bazar.optJSONObject(i);
                        HashMap<String, String> model = new HashMap<>();
                        String id = obj.optString("id");
                        String bazar = obj.optString("bazar");
                        String market_open_time = obj.optString("open_time");
                        String market_close_time = obj.optString("close_time");
                        String run_status = obj.optString("status");
                        String created_date = obj.optString("created_date");

                        model.put("id", id);
                        model.put("bazar", bazar);
                        model.put("open_time", market_open_time);
                        model.put("close_time", market_close_time);
                        model.put("status", run_status);
                        model.put("created_date", created_date);
                        arrayList_bazar.add(model);
                    }
                    // The filled list is handed to the application object by reference once all
                    // rows are added.
                    global.setArr_bazar(arrayList_bazar);


                    /* STARLINE_RESULT JSON */
                    JSONArray arr_result_starline = home_screen.optJSONArray("starline_result");
                    // Each starline row keeps its fields as strings; StarlineAdapterHome receives
                    // the whole list and shows it in the two-column grid.
                    for (int i = 0; i < arr_result_starline.length(); i++) {
                        JSONObject obj = arr_result_starline.optJSONObject(i);
                        HashMap<String, String> model = new HashMap<>();
                        String id = obj.optString("id");
                        String service_digit = obj.optString("service_digit");
                        String service_result = obj.optString("service_result");
                        String service_time = obj.optString("service_time");
                        String submit_status = obj.optString("submit_status");
                        String show = obj.optString("show");
                        String show_result = obj.optString("show_result");

                        model.put("id", id);
                        model.put("service_digit", service_digit);
                        model.put("service_result", service_result);
                        model.put("service_time", service_time);
                        model.put("submit_status", submit_status);
                        model.put("show", show);
                        model.put("show_result", show_result);
                        starLine_results.add(model);
                    }
                    // A new adapter is built for each response instead of updating the old one.
                    recyclerview_starline_results.setAdapter(new StarlineAdapterHome(activity, starLine_results));

                    /* BAZAR_RESULT JSON */
                    JSONArray arr_result = home_screen.optJSONArray("bazar_result");
                    // bazar_result may be missing; then the list stays empty and populateResult
                    // still sets an adapter over it.
                    if (arr_result != null) {
                        for (int i = 0; i < arr_result.length(); i++) {
                            JSONObject obj = arr_result.optJSONObject(i);
                            HashMap<String, String> model = new HashMap<>();
                            // Result rows carry their id as bazarid, which is stored under "id",
                            // the key the bazar rows use.
                            String id = obj.optString("bazarid");
                            String bazar = obj.optString("bazar");
                            String open_time = obj.optString("open_time");
                            String close_time = obj.optString("close_time");
                            String bazar_status = obj.optString("status");
                            String created_date = obj.optString("created_date");
                            String open_digit = obj.optString("open_digit");
                            String open_result = obj.optString("open_result");
                            String open_stat = obj.optString("open_stat");
                            String close_digit = obj.optString("close_digit");
                            String close_result = obj.optString("close_result");
                            String close_stat = obj.optString("close_stat");
                            String open_active_status = obj.optString("open_active_status");
                            String close_active_status = obj.optString("close_active_status");

                            model.put("id", id);
                            model.put("bazar", bazar);
                            model.put("open_time", open_time);
                            model.put("close_time", close_time);
                            model.put("status", bazar_status);
                            model.put("created_date", created_date);
                            model.put("open_digit", open_digit);
                            model.put("open_result", open_result);
                            model.put("open_stat", open_stat);
                            model.put("close_digit", close_digit);
                            model.put("close_result", close_result);
                            model.put("close_stat", close_stat);
                            model.put("open_active_status", open_active_status);
                            model.put("close_active_status", close_active_status);
                            arrayList_results.add(model);
                        }
                    }
                    populateResult();


                    /* GAME JSON */
                    JSONArray arr_game = home_screen.optJSONArray("game");
                    // Game entries are read in a fixed order. The seven titles below read indexes
                    // 0 to 6, so fewer than seven entries throws IndexOutOfBoundsException inside
                    // this callback.
                    for (int i = 0; i < arr_game.length(); i++) {
                        JSONObject obj = arr_game.optJSONObject(i);
                        HashMap<String, String> model = new HashMap<>();
                        String id = obj.optString("id");
                        String game = obj.optString("game");
                        String game_slug = obj.optString("game_slug");
                        String bet_amount = obj.optString("bet_amount");
                        String win_amount = obj.optString("win_amount");
                        String game_status = obj.optString("status");
                        String date = obj.optString("date");

                        model.put("id", id);
                        model.put("game", game);
                        model.put("game_slug", game_slug);
                        model.put("bet_amount", bet_amount);
                        model.put("win_amount", win_amount);
                        model.put("status", game_status);
                        model.put("date", date);
                        arrayList_game.add(model);
                    }

                    // Each title has the form "game (bet : win)"; for example, game "Single",
                    // bet_amount "10" and win_amount "95" give "Single (10 : 95)".
                    String single_title = arrayList_game.get(0).get("game") + " (" + arrayList_game.get(0).get("bet_amount") + " : " + arrayList_game.get(0).get("win_amount") + ")";
                    String jodi_title = arrayList_game.get(1).get("game") + " (" + arrayList_game.get(1).get("bet_amount") + " : " + arrayList_game.get(1).get("win_amount") + ")";
                    String singlepatti_title = arrayList_game.get(2).get("game") + " (" + arrayList_game.get(2).get("bet_amount") + " : " + arrayList_game.get(2).get("win_amount") + ")";
                    String doublepatti_title = arrayList_game.get(3).get("game") + " (" + arrayList_game.get(3).get("bet_amount") + " : " + arrayList_game.get(3).get("win_amount") + ")";
                    String tripple_title = arrayList_game.get(4).get("game") + " (" + arrayList_game.get(4).get("bet_amount") + " : " + arrayList_game.get(4).get("win_amount") + ")";
                    String half_title = arrayList_game.get(5).get("game") + " (" + arrayList_game.get(5).get("bet_amount") + " : " + arrayList_game.get(5).get("win_amount") + ")";
                    String full_title = arrayList_game.get(6).get("game") + " (" + arrayList_game.get(6).get("bet_amount") + " : " + arrayList_game.get(6).get("win_amount") + ")";

                    // Titles are saved under fixed keys, so they outlive this response and can be
                    // read back through SharedPreference.getValue.
                    sharedPreference.save(activity, "single_title", single_title);
                    sharedPreference.save(activity, "jodi_title", jodi_title);
                    sharedPreference.save(activity, "singlepatti_title", singlepatti_title);
                    sharedPreference.save(activity, "doublepatti_title", doublepatti_title);
                    sharedPreference.save(activity, "tripple_title", tripple_title);
                    sharedPreference.save(activity, "half_title", half_title);
                    sharedPreference.save(activity, "full_title", full_title);

                    // The same full list goes to the application object as the rate list.
                    global.setArr_rates(arrayList_game);


                    // Payments and winners are optional: their adapters are set only when the
                    // arrays exist, so a missing array leaves the adapter from the previous load
                    // in place.
                    JSONArray latest_payment = home_screen.optJSONArray("latest_payment");
                    if (latest_payment != null) {
                        for (int i = 0; i < latest_payment.length(); i++) {
                            JSONObject obj = latest_payment.optJSONObject(i);
                            HashMap<String, String> model = new HashMap<>();
                            String id = obj.optString("id");
                            String name = obj.optString("name");
                            String point = obj.optString("point");
                            String created_date = obj.optString("created_date");
                            model.put("id", id);
                            model.put("name", name);
                            model.put("point", point);
                            model.put("created_date", created_date);
                            arrayList_payments.add(model);
                        }
                        populatePayments();
                    }

                    JSONArray all_winner = home_screen.optJSONArray("all_winner");
                    if (all_winner != null) {
                        for (int i = 0; i < all_winner.length(); i++) {
                            JSONObject obj = all_winner.optJSONObject(i);
                            HashMap<String, String> model = new HashMap<>();
                            String name = obj.optString("name");
                            String note = obj.optString("note");
                            String created_date = obj.optString("created_date");
                            model.put("name", name);
                            model.put("note", note);
                            model.put("created_date", created_date);
                            arrayList_winners.add(model);
                        }
                        populateWinners();
                    }

                    // notice_board is an object holding a notice_board string; getString throws
                    // JSONException when the inner key is missing, and that is caught and only
                    // logged.
                    JSONObject object = home_screen.optJSONObject("notice_board");
                    try {
                        // Html.fromHtml turns the markup into styled text, and String.valueOf then
                        // keeps only its characters, so tags are dropped and no styling reaches
                        // tv_notice.
                        tv_notice.setText(String.valueOf(Html.fromHtml(object.getString("notice_board"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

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
     * Requests app_data with the same Authorization header scheme as fetch_homescreen and reads
     * the app_setting fields when status is "1".
     */
    private void fetch_app_data() {
        img_loader.setVisibility(View.VISIBLE);

        String url = SharedPreference.BASE_URL + "app_data";
        Log.e("TAG", "url " + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Authorization", sharedPreference.getValue(activity, "user_token"));
        client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("TAG", "suc" + response);
                img_loader.setVisibility(View.GONE);

                String status = response.optString("status");
                String message = response.optString("message");
                JSONObject static_data = response.optJSONObject("app_setting");

                if (status.equals("1")) {
                    final String id = static_data.optString("id");
                    final String is_run_mode = static_data.optString("is_run_mode");
                    String name = static_data.optString("name");
                    final String uri_current = static_data.optString("uri_current");
                    final String version_code_current = static_data.optString("version_code_current");
                    final String version_code_min = static_data.optString("version_code_min");
                    String update_info = static_data.optString("update_info");
                    String update_date = static_data.optString("update_date");

                    PackageInfo pInfo = null;
                    try {
                        // Looks up this app's own package; getPackageInfo declares
                        // NameNotFoundException, which is caught and logged.
                        pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        String versionName = pInfo.versionName;
                        int versionCode = pInfo.versionCode;

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("TAG", "fail1 " + responseString);
                Log.e("TAG", "fail1 " + throwable);
                img_loader.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the results adapter on each load; scheduleLayoutAnimation replays the list's layout
     * animation, if one is set, for the new rows.
     */
    private void populateResult() {
        recyclerview_results.setAdapter(new ResultAdapter(activity, arrayList_results));
        recyclerview_results.scheduleLayoutAnimation();
    }

    private void populatePayments() {
        recyclerView_payments.setAdapter(new PaymentsAdapter(activity, arrayList_payments));
    }

    private void populateWinners() {
        recyclerview_winners.setAdapter(new WinnerAdapter(activity, arrayList_winners));
    }

    /**
     * Sets up the king pager to advance every 2.5 seconds, with the first step after 2.5 seconds.
     * The Timer runs on its own thread, so each tick posts Update to a Handler bound to the
     * calling thread, where the pager can be changed.
     */
    private void populateKing() {
        PAGES = arrayList_kings.size();
        Log.d("jwd", "populateKing: " + PAGES);
        FIRST_PAGE = (PAGES * LOOPS) / 2;
        pager.setAdapter(new ViewpagerAdapter(activity, arrayList_kings));

        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            public void run() {
                // For example, with 3 kings pages 0, 1 and 2 are shown, then currentPage equals 3
                // and is set back to 0.
                if (currentPage == arrayList_kings.size()) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };

        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    /**
     * An empty banner array hides the pager and its dot indicator; otherwise the pager gets an
     * adapter over the raw JSON array and advances every 2.5 seconds.
     */
    private void populateBanner(final JSONArray banners) {
        if (banners.length() == 0) {
            bpager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {

            PAGES = banners.length();
            // Because PAGES equals banners.length(), this always yields LOOPS; for example, 4
            // banners give (4 * 1000) / 4 = 1000.
            FIRST_PAGE = (PAGES * LOOPS) / banners.length();
            bpager.setAdapter(new ViewpagerAdapterBanner(activity, banners));

            // Bound after the adapter is set, so the indicator has pages to draw its dots for.
            indicator.setViewPager(bpager);
            // Created on the main thread, so Update runs there even though the timer ticks on a
            // background thread.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // The auto-scroll cycles through the banner pages and then wraps to 0.
                    // currentPage is static and shared with the king pager.
                    if (currentPage >= bpager.getAdapter().getCount()) {
                        currentPage = 0;
                    }
                    // For example, with 3 banners items 0, 1 and 2 are shown in turn, then
                    // currentPage reaches 3, wraps to 0 and page 0 shows again.
                    bpager.setCurrentItem(currentPage++, true);
                }
            };

            // swipeTimer is scheduled once per view. Later refreshes reuse it instead of stacking
            // another 2.5 s timer, and onDestroyView cancels it, so a recreated view gets its own.
            if (swipeTimer == null) {
                // The scheduled task keeps the Update from the first load. It reads the bpager
                // field and the shared currentPage, so after a refresh it still follows the newest
                // adapter.
                swipeTimer = new Timer();
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 2500, 2500);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the four views registered in setListeners.
        int id = v.getId();
        if (id == R.id.card_starline) {
            // Same starline navigation as the sheet's row, written out inline, and skipped until
            // the game list holds more than one entry.
            if (arrayList_game.size() > 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key", arrayList_game);
                Fragment frag = new FragmentStarline();
                frag.setArguments(bundle);

                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.framelayout, frag, "home");
                transaction.addToBackStack(null);
                transaction.commit();
                global.setFrag(24);
            }
        } else if (id == R.id.rl_expert_forum || id == R.id.btn_expert_forum) {
            // The forum row and its button open the expert forum, under the toolbar icon's code.
            replaceFrag(new FragmentExpertForum());
            global.setFrag(121);
        } else if (id == R.id.card1) {
            // Toggles the notice panel; the arrow turns 180 degrees around the X axis when the
            // panel opens and back to 0 when it closes.
            if (ll_notice.getVisibility() == View.VISIBLE) {
                ll_notice.setVisibility(View.GONE);
                arrow.animate().rotationX(0);
            } else {
                ll_notice.setVisibility(View.VISIBLE);
                arrow.animate().rotationX(180);
            }
        }
    }

    /**
     * Opens a chat with the stored whatsapp number and a preset greeting. The intent is pinned to
     * the com.whatsapp package, and when resolveActivity returns null nothing is started.
     */
    private void openWhatsApp() {
        String message = "Hello Admin !";
        PackageManager packageManager = activity.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // URLEncoder uses form encoding, so spaces become plus signs; "Hello Admin !" becomes
            // Hello+Admin+%21.
            String url = "https://api.whatsapp.com/send?phone=" + whatsapp + "&text=" + URLEncoder.encode(message, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from preferences in onCreateView; mobile feeds tv_phone and the dial path.
     */
    String mobile, whatsapp;
    TextView tv_phone;

    String facebook, twitter, instagram, googleplus;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONE_CALL) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Please give call permission from the Settings", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dials at once when CALL_PHONE is held; otherwise it hands off to requestCallPermission and
     * does not dial in this pass, even if the user then grants.
     */
    private void checkCallPermission() {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        } else {
            callPhoneNumber(mobile);
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial, and then the dialog
     * pointing to Settings is shown instead of asking again.
     */
    private void requestCallPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {

            alertPermission();

        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_PHONE_CALL);
        }
    }

    /**
     * The Settings button opens this app's details page, built from a package: URI; Close only
     * dismisses the dialog.
     */
    private void alertPermission() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.permission));
        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                activity.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PHONE_CALL);
                    }
                });
        builder.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * ACTION_CALL starts the call without a dial-pad step, so CALL_PHONE is checked again here;
     * without the grant the method returns without doing anything.
     */
    public void callPhoneNumber(String phone_number) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss value as a two-digit day, a short month name, a comma and a
     * four-digit year; an empty or mismatched input is logged and null is returned.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM, yyyy";

        // Both formats use the device's default locale and time zone, so the month name follows
        // the device language, and since input and output share the zone, the fields come out as
        // sent.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same parse as parseDate, but it keeps only the 24-hour time; an empty string or any text not
     * matching the pattern gives null.
     */
    public String parseTime(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "HH:mm:ss";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


}
