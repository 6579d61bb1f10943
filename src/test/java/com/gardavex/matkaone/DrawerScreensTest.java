/*
 * Robolectric tests that open the main activity against the test server, tap a drawer row or a
 * header control, and check which fragment then fills the main frame and what it shows. Each test
 * first calls OnMain.serverAt(14, 7) and OnMain.open, so every test sees the same server state.
 * The row numbers passed to Given.drawerRow therefore depend on the drawer menu's order. Both
 * share paths go through assertShares, which checks the chooser intent that Host.nextStarted
 * returns.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import com.gardavex.matkaone.fragments.FragmentJodi;
import com.gardavex.matkaone.fragments.FragmentJodiChart;
import com.gardavex.matkaone.fragments.FragmentProfile;
import com.gardavex.matkaone.fragments.FragmentRates;
import com.gardavex.matkaone.fragments.FragmentRequestFund;
import com.gardavex.matkaone.fragments.FragmentRules_Regulation;
import com.gardavex.matkaone.fragments.FragmentShare;
import com.gardavex.matkaone.stubs.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's own screens: game rates, request fund, rules, share (and home's refer card), profile. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void gameRatesShowTheRatesThatHomeStored() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        // Row 6 of the drawer menu is expected to open the rates screen.
        Given.drawerRow(main, 6);

        Fragment rates = OnMain.current(main);
        assertTrue(rates instanceof FragmentRates);
        // Each inner list is one recycler row read as its game cell and its rate cell, so row
        // order matters as well as content: seven rows, from Single to Full Sangam.
        assertEquals(Arrays.asList(
                Arrays.asList("Single", "10 : 95"),
                Arrays.asList("Jodi", "10 : 950"),
                Arrays.asList("Single Patti", "10 : 1400"),
                Arrays.asList("Double Patti", "10 : 2800"),
                Arrays.asList("Triple Patti", "10 : 7000"),
                Arrays.asList("Half Sangam", "10 : 10000"),
                Arrays.asList("Full Sangam", "10 : 100000")),
                OnMain.rows(rates.requireView(), R.id.recyclerview, R.id.tv_game, R.id.tv_rate));
    }

    @Test
    public void requestFundShowsBothBalancesAndTheHelpline() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        // Row 8 opens request fund.
        Given.drawerRow(main, 8);

        Fragment fund = OnMain.current(main);
        assertTrue(fund instanceof FragmentRequestFund);
        // Both balances are compared as whole display strings, labels included, not as bare
        // numbers.
        assertEquals("500 Points", Given.text(fund.requireView(), R.id.txt_wallet));
        assertEquals("50 Bonus Points", Given.text(fund.requireView(), R.id.txt_wallet_bonus));
        assertEquals("9000000000", Given.text(fund.requireView(), R.id.tv_phone));
    }

    @Test
    public void rulesShowTheirText() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        Given.drawerRow(main, 9);

        Fragment rules = OnMain.current(main);
        assertTrue(rules instanceof FragmentRules_Regulation);
        // The test relies on the layout shape: the rules fragment's root is a ViewGroup whose
        // first child is the text view.
        TextView text = (TextView) ((ViewGroup) rules.requireView()).getChildAt(0);
        // Matching the string resource alone would pass with an empty or swapped resource, so the
        // next check also pins the opening rule.
        assertEquals(main.getString(R.string.rules), text.getText().toString());
        assertTrue(text.getText().toString().startsWith("1. The minimum bet is 10 points a number."));
    }

    /** The jodi game once shared the jodi chart's screen code, so the chart's row did nothing. */
    @Test
    public void chartRowOpensRightAfterTheGameThatSharedItsCode() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        Given.drawerRow(main, 1);
        // Row 1 opens the play chooser dialog, and choosing jodi puts the jodi game in the frame
        // before the chart row is tapped.
        OnMain.choose(R.id.jodi);
        assertTrue(OnMain.current(main) instanceof FragmentJodi);

        // The check is on the exact type: a row that left the jodi game on screen would fail here.
        Given.drawerRow(main, 2);
        assertTrue(OnMain.current(main) instanceof FragmentJodiChart);
    }

    @Test
    public void shareSendsTheAppLinkFromTheDrawerAndFromHomesReferCard() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        // Row 10 opens share, and the helper taps its button and checks the launch.
        Given.drawerRow(main, 10);
        assertShares(main);

        // Back returns to home, and the wait for the refer card view ll22 makes sure home is laid
        // out again before it is tapped.
        main.onBackPressed();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.ll22) != null, Given.WAIT));
        main.findViewById(R.id.ll22).performClick();
        assertShares(main);
    }

    /**
     * Shared by both share paths: the fragment must be FragmentShare, its share button must start
     * a chooser titled "Share", and the chooser's EXTRA_INTENT must be a plain-text send whose
     * text is the app name followed by its link.
     */
    private static void assertShares(MainActivity main) {
        Fragment share = OnMain.current(main);
        assertTrue(share instanceof FragmentShare);
        share.requireView().findViewById(R.id.btn_share).performClick();

        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Matka One https://lottery-app.example/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gearOpensTheProfileOfTheLoggedInUser() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        // The gear sits in the drawer's header view, so the drawer is opened and settled before
        // the tap.
        main.findViewById(R.id.image_hamburger).performClick();
        OnMain.settle(main);

        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_settings).performClick();
        OnMain.settle(main);

        Fragment profile = OnMain.current(main);
        assertTrue(profile instanceof FragmentProfile);
        // The four profile fields must show the logged-in user's name, username, email and phone.
        assertEquals("Demo Player", Given.text(profile.requireView(), R.id.tv_name));
        assertEquals("demo", Given.text(profile.requireView(), R.id.tv_username));
        assertEquals("demo@example.com", Given.text(profile.requireView(), R.id.tv_email));
        assertEquals("9000000001", Given.text(profile.requireView(), R.id.tv_phone));
        // Opening the profile from the gear must also close the drawer.
        assertFalse(OnMain.drawerOpen(main));
    }
}
