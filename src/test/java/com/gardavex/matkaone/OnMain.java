package com.gardavex.matkaone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the main screen: a logged-in MainActivity with its home loaded, and what it shows. */
final class OnMain {
    private OnMain() {
    }

    /** Logs demo in, keeps the helpline number that the splash saves, opens MainActivity and waits for home. */
    static MainActivity open() throws Exception {
        Given.loggedIn("demo", "secret1");
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "mobile", "9000000000");
        return Given.home();
    }

    /** The fragment shown in the main frame, once pending transactions have run. */
    static Fragment current(MainActivity main) {
        Host.idleUntil(() -> false, 100);
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Lets the drawer's slide finish: DrawerLayout moves it from computeScroll, which Android calls
     * while drawing frames, so this advances the clock a frame at a time and draws the window.
     */
    static void settle(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    static boolean drawerOpen(MainActivity main) {
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    static int count(MainActivity main, int recyclerId) {
        RecyclerView rv = main.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The rows of a list, each row's texts at the given view ids. */
    static List<List<String>> rows(View root, int recyclerId, int... textIds) {
        RecyclerView rv = root.findViewById(recyclerId);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : textIds) {
                row.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
            }
            out.add(row);
        }
        return out;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Home's market row for that bazar name. */
    static View marketRow(MainActivity main, String bazar) {
        View row = findRow(main, bazar);
        if (row == null) {
            throw new AssertionError("no market row " + bazar);
        }
        return row;
    }

    static View findRow(MainActivity main, String bazar) {
        RecyclerView rv = main.findViewById(R.id.recyclerview_results);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            if (Given.text(rv.getChildAt(i), R.id.tv_game).equals(bazar)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The row's play icon shows locked.png (ImageView's own, as the GIF decoder refuses a PNG) and takes no touches. */
    static boolean locked(View marketRow) {
        ImageView play = marketRow.findViewById(R.id.play_icon);
        Drawable locked = play.getContext().getDrawable(R.drawable.locked);
        return !play.isEnabled() && play.getDrawable() instanceof BitmapDrawable
                && play.getDrawable().getIntrinsicWidth() == locked.getIntrinsicWidth()
                && play.getDrawable().getIntrinsicHeight() == locked.getIntrinsicHeight();
    }

    /** Taps the drawer's settings gear and returns the profile screen it opens. */
    static Fragment profile(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_settings).performClick();
        return current(main);
    }

    /** The game chooser sheet, once it shows. */
    static Dialog sheet() {
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Given.WAIT);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || d.findViewById(R.id.sl) == null) {
            throw new AssertionError("the game chooser did not open");
        }
        return d;
    }

    /** Taps one option (R.id.single … R.id.sl) of the chooser that is showing; returns the sheet. */
    static Dialog choose(int option) {
        Dialog d = sheet();
        d.findViewById(option).performClick();
        return d;
    }

    static FinalApiServer serverAt(int hour, int minute) {
        FinalApiServer server = Given.server();
        Given.at(server, hour, minute);
        return server;
    }
}
