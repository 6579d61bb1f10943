package com.gardavex.matkaone;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: a fresh stubs/ server, a logged-in session, and what the app shows. */
final class Given {
    static final long WAIT = 20000;

    private Given() {
    }

    /** The stubs/ server with its seed data, the host's libraries initialised. */
    static FinalApiServer server() {
        FinalApiServer server = Host.boot();
        server.reset();
        return server;
    }

    /** Sets the server's clock to today (the device's date) at the given time. */
    static void at(FinalApiServer server, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        server.setClock(Clock.fixed(LocalDate.now().atTime(hour, minute).atZone(zone).toInstant(), zone));
    }

    /** Calls the server directly, as the tests' own client. */
    static JSONObject call(String endpoint, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SharedPreference.BASE_URL + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8));
        }
    }

    /** Logs the user in on the server and keeps the session in prefs, as LoginActivity does. */
    static void loggedIn(String username, String password) throws Exception {
        JSONObject j = call("login", "username=" + username + "&password=" + password, null);
        JSONObject user = j.getJSONObject("user");
        SharedPreference prefs = new SharedPreference();
        prefs.save(RuntimeEnvironment.getApplication(), "login_status", "true");
        prefs.save(RuntimeEnvironment.getApplication(), "user_token", j.getString("token"));
        prefs.save(RuntimeEnvironment.getApplication(), "user_id", user.getString("id"));
        prefs.save(RuntimeEnvironment.getApplication(), "user_fname", user.getString("name"));
        prefs.save(RuntimeEnvironment.getApplication(), "user_name", user.getString("username"));
        prefs.save(RuntimeEnvironment.getApplication(), "user_email", user.getString("email"));
        prefs.save(RuntimeEnvironment.getApplication(), "user_phone", user.getString("mobile"));
        prefs.save(RuntimeEnvironment.getApplication(), "via", "normal");
    }

    static String pref(String key) {
        return new SharedPreference().getValue(RuntimeEnvironment.getApplication(), key);
    }

    /** Waits for the app to start an activity and returns its intent. */
    static Intent started() {
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = Host.nextStarted()) != null, WAIT);
        return next[0];
    }

    static String startedClass() {
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps row n of the drawer menu. */
    static void drawerRow(MainActivity main, int n) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        RecyclerView menu = nav.getHeaderView(0).findViewById(R.id.recyclerview1);
        menu.getChildAt(n).findViewById(R.id.tv_nav_item).performClick();
        Host.idleUntil(() -> false, 300);
    }

    /** Waits for a dialog and returns its message. */
    static String dialogMessage() {
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Starts the main screen (logged in first) and waits until home and the wallet have loaded. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GlobalClass global = (GlobalClass) main.getApplication();
        Host.idleUntil(() -> global.getArr_rates().size() == 7 && pref("wallet_balance") != null, WAIT);
        return main;
    }

    /** Waits until the main screen shows a fragment of that type and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        Fragment[] f = new Fragment[1];
        Host.idleUntil(() -> type.isInstance(f[0] = main.getSupportFragmentManager().findFragmentById(R.id.framelayout)),
                WAIT);
        if (!type.isInstance(f[0])) {
            throw new AssertionError("shows " + f[0] + ", not " + type.getSimpleName());
        }
        return (T) f[0];
    }

    /** Waits for the row at that adapter position to be laid out and returns its view. */
    static View row(RecyclerView list, int position) {
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, WAIT);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for a SweetAlert dialog and returns its text. */
    static String sweetText() {
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text);
    }
}
