/*
 * Robolectric tests that open MainActivity with the stub API server pinned to a fixed time, then
 * check what the home fragment renders and does. The checks cover the lists, the banners and their
 * timer, the notice, the saved rate titles, the play-icon locks, pull-to-refresh and the helpline
 * call. Each test calls OnMain.serverAt before OnMain.open, so the first home load already sees
 * that time. Two helpers read private fields by reflection, FragmentHome's static swipeTimer and
 * SwipeRefreshLayout's mListener, so renaming either field breaks these tests.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gardavex.matkaone.adapter.ResultAdapter;
import com.gardavex.matkaone.fragments.FragmentHome;
import com.gardavex.matkaone.fragments.FragmentStarline;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FragmentHome: what home_screen fills in, pull-to-refresh and the helpline. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheDayFromHomeScreen() throws Exception {
        // The home load runs against a 16:00 server clock, and the lock checks in later tests
        // depend on the same hour.
        OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();

        // rows reads only the child views the RecyclerView has laid out, in screen order, so all
        // four markets must be on screen. Each row holds the name, open label, open panna, jodi,
        // close label and close panna, with '*' for an undeclared digit. Each jodi digit is the
        // last digit of its panna's digit sum: 2+5+0=7, and 6+6+9=21 gives 1.
        assertEquals(Arrays.asList(
                Arrays.asList("MORNING STAR", "Open\n09:30 AM", "250", " - 7 1 - ", "Close\n10:30 AM", "669"),
                Arrays.asList("SRIDEVI", "Open\n11:35 AM", "137", " - 1 * - ", "Close\n12:35 PM", "***"),
                Arrays.asList("KALYAN", "Open\n03:45 PM", "***", " - * * - ", "Close\n05:45 PM", "***"),
                Arrays.asList("MILAN NIGHT", "Open\n09:00 PM", "***", " - * * - ", "Close\n11:00 PM", "***")),
                OnMain.rows(main.getWindow().getDecorView(), R.id.recyclerview_results, R.id.tv_game, R.id.tv_open_time,
                        R.id.tv_open_time_value, R.id.tv_game_value, R.id.tv_close_time, R.id.tv_close_time_value));
        // Starline slots pair a time with a result, where 140 gives 1+4+0=5; slots without a
        // result read 'To be declared...'.
        assertEquals(Arrays.asList(
                Arrays.asList("10:00 AM", "140 - 5"),
                Arrays.asList("01:00 PM", "To be declared..."),
                Arrays.asList("05:00 PM", "To be declared..."),
                Arrays.asList("09:00 PM", "To be declared...")),
                OnMain.rows(main.getWindow().getDecorView(), R.id.recyclerview_starline_results, R.id.tv_time, R.id.tv_result));
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1000 Points"), Arrays.asList("Asha", "500 Points")),
                OnMain.rows(main.getWindow().getDecorView(), R.id.recyclerView_payments, R.id.name, R.id.amount));
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "Won 950 points on KALYAN Jodi"),
                Arrays.asList("Asha", "Won 1400 points on MORNING STAR Single Patti")),
                OnMain.rows(main.getWindow().getDecorView(), R.id.recyclerview_winners, R.id.tv_name, R.id.tv_note));

        // One banner gives a pager with one page and an indicator with one dot, and both are
        // visible.
        ViewPager banners = main.findViewById(R.id.bpager);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(1, banners.getAdapter().getCount());
        ViewGroup indicator = main.findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(1, indicator.getChildCount());

        // trim() keeps whitespace around the shown notice from failing the match.
        assertEquals("Notice: Deposits and withdrawals are processed between 10:00 AM and 8:00 PM.",
                OnMain.text(main, R.id.tv_notice).trim());
        // The notice panel starts hidden, and tapping card1 is what shows it.
        assertEquals(View.GONE, main.findViewById(R.id.ll_notice).getVisibility());
        main.findViewById(R.id.card1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notice).getVisibility());

        // home_screen's rates are saved to preferences as 'Name (10 : payout)' titles, and
        // GlobalClass's rate list holds seven entries, one per title.
        assertEquals("Single (10 : 95)", Given.pref("single_title"));
        assertEquals("Jodi (10 : 950)", Given.pref("jodi_title"));
        assertEquals("Single Patti (10 : 1400)", Given.pref("singlepatti_title"));
        assertEquals("Double Patti (10 : 2800)", Given.pref("doublepatti_title"));
        assertEquals("Triple Patti (10 : 7000)", Given.pref("tripple_title"));
        assertEquals("Half Sangam (10 : 10000)", Given.pref("half_title"));
        assertEquals("Full Sangam (10 : 100000)", Given.pref("full_title"));
        assertEquals(7, ((GlobalClass) main.getApplication()).getArr_rates().size());
        assertEquals(View.GONE, main.findViewById(R.id.img_loader).getVisibility());
    }

    /** The banners' timer goes with home's view, and the view made on the way back gets its own. */
    @Test
    public void theBannerTimerGoesWithHomesView() throws Exception {
        OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();
        Timer first = bannerTimer();

        // Opening Starline replaces home, so home's view is destroyed.
        main.findViewById(R.id.card_starline).performClick();
        Given.shown(main, FragmentStarline.class);
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled.
            // Scheduling an empty task therefore probes whether leaving home cancelled the timer,
            // and a successful schedule fails the test.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the banner timer still runs after home's view is gone");
        } catch (IllegalStateException cancelled) {
            // released with the view
        }

        // Going back builds home's view again. The wait polls the static field until a timer is
        // set, and assertNotSame rules out the old, cancelled timer.
        main.getSupportFragmentManager().popBackStack();
        Given.shown(main, FragmentHome.class);
        assertTrue(Host.idleUntil(() -> bannerTimer() != null, Given.WAIT));
        assertNotSame(first, bannerTimer());
    }

    @Test
    public void playIsLockedOnlyWhenBothSessionsAreClosed() throws Exception {
        // locked needs both a disabled play icon and the locked bitmap's size, so each case below
        // checks the icon's state and its image together.
        OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();

        // both results declared
        assertTrue(OnMain.locked(OnMain.marketRow(main, "MORNING STAR")));
        // open declared, close time passed
        assertTrue(OnMain.locked(OnMain.marketRow(main, "SRIDEVI")));
        // open time passed, close still to come
        assertFalse(OnMain.locked(OnMain.marketRow(main, "KALYAN")));
        // both still to come
        assertFalse(OnMain.locked(OnMain.marketRow(main, "MILAN NIGHT")));
    }

    /** A row that showed a closed bazar, bound again for an open one as RecyclerView does on recycling, unlocks play. */
    @Test
    public void reboundRowUnlocksPlayForAnOpenBazar() throws Exception {
        OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();
        RecyclerView results = main.findViewById(R.id.recyclerview_results);
        View closed = OnMain.marketRow(main, "MORNING STAR");
        // Binds a locked row's view holder straight to an open market's position, as recycling
        // would. Binding must therefore reset the icon and its enabled state, not only set them
        // for closed markets.
        int open = results.getChildAdapterPosition(OnMain.marketRow(main, "KALYAN"));
        assertTrue(OnMain.locked(closed));

        ((ResultAdapter) results.getAdapter()).onBindViewHolder((ResultAdapter.ViewHolder) results.getChildViewHolder(closed), open);

        assertEquals("KALYAN", Given.text(closed, R.id.tv_game));
        assertFalse(OnMain.locked(closed));
        assertTrue(closed.findViewById(R.id.play_icon).isEnabled());
    }

    @Test
    public void pullToRefreshLoadsHomeAgain() throws Exception {
        // At 08:00 SRIDEVI, which opens at 11:35, is still playable. Its row view is kept so the
        // reloaded row can be told apart from it.
        FinalApiServer server = OnMain.serverAt(8, 0);
        MainActivity main = OnMain.open();
        assertFalse(OnMain.locked(OnMain.marketRow(main, "SRIDEVI")));
        View firstRow = OnMain.marketRow(main, "SRIDEVI");

        // 13:00 is past SRIDEVI's 12:35 close, so after the reload its row must lock.
        Given.at(server, 13, 0);
        pull(main.findViewById(R.id.swipeRefresh));

        // Waits for a SRIDEVI row that is a different view from the first, so the lock check reads
        // the reloaded list and not the stale row.
        assertTrue(Host.idleUntil(() -> OnMain.findRow(main, "SRIDEVI") != null && OnMain.findRow(main, "SRIDEVI") != firstRow, Given.WAIT));
        assertTrue(OnMain.locked(OnMain.marketRow(main, "SRIDEVI")));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void aFailedRefreshHidesTheLoader() throws Exception {
        FinalApiServer server = OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();

        // With the server down the refresh fails, and the loader must still end hidden.
        server.setDown(true);
        pull(main.findViewById(R.id.swipeRefresh));

        View loader = main.findViewById(R.id.img_loader);
        assertTrue(Host.idleUntil(() -> loader.getVisibility() == View.GONE, Given.WAIT));
    }

    @Test
    public void helplineNumberDialsOnceCallsAreAllowed() throws Exception {
        OnMain.serverAt(16, 0);
        MainActivity main = OnMain.open();
        assertEquals("9000000000", OnMain.text(main, R.id.tv_phone));

        // Without CALL_PHONE the tap starts nothing and requests that permission instead.
        main.findViewById(R.id.tv_phone).performClick();
        assertNull(Host.nextStarted());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI built
        // from the number saved by OnMain.open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.tv_phone).performClick();
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000000", call.getDataString());
    }

    /** FragmentHome's banner timer, null while none runs. */
    private static Timer bannerTimer() {
        // get(null) works because swipeTimer is static. A missing or inaccessible field becomes an
        // AssertionError that fails the test.
        try {
            Field timer = FragmentHome.class.getDeclaredField("swipeTimer");
            timer.setAccessible(true);
            return (Timer) timer.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The pull gesture's end: SwipeRefreshLayout calls its listener once the spinner is let go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Calls the listener's onRefresh directly instead of faking a drag, so this depends on the
        // library keeping the field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
