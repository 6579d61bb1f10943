/*
 * Checks that the game chooser sheet opens the right game screen from each of its three entry
 * points: drawer row 1, home's play-now card and a market row's play icon. GAMES pairs each
 * chooser button id with the fragment class it must open. Each entry test walks all eight pairs
 * against one MainActivity, so each pass must leave the activity where the next pass can begin.
 * The market path also checks the arguments handed to the game. The last test shows starline is
 * refused while the shared rate list holds a single entry.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gardavex.matkaone.fragments.FragmentDoublePatti;
import com.gardavex.matkaone.fragments.FragmentFullSangam;
import com.gardavex.matkaone.fragments.FragmentHalfSangam;
import com.gardavex.matkaone.fragments.FragmentHome;
import com.gardavex.matkaone.fragments.FragmentJodi;
import com.gardavex.matkaone.fragments.FragmentSingle;
import com.gardavex.matkaone.fragments.FragmentSinglePatti;
import com.gardavex.matkaone.fragments.FragmentStarline;
import com.gardavex.matkaone.fragments.FragmentTripplePatti;
import com.gardavex.matkaone.stubs.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game chooser sheet, from drawer row 1, home's play now and a market row's play icon. */
@RunWith(RobolectricTestRunner.class)
public class PlayChooserTest {
    /**
     * Maps each chooser button id to the fragment it must open; a LinkedHashMap keeps the loops in
     * the order the entries are put below, single first and starline last.
     */
    static final Map<Integer, Class<? extends Fragment>> GAMES = new LinkedHashMap<>();

    static {
        GAMES.put(R.id.single, FragmentSingle.class);
        GAMES.put(R.id.jodi, FragmentJodi.class);
        GAMES.put(R.id.sp, FragmentSinglePatti.class);
        GAMES.put(R.id.dp, FragmentDoublePatti.class);
        GAMES.put(R.id.tp, FragmentTripplePatti.class);
        GAMES.put(R.id.hs, FragmentHalfSangam.class);
        GAMES.put(R.id.fs, FragmentFullSangam.class);
        GAMES.put(R.id.sl, FragmentStarline.class);
    }

    @Test
    public void drawerPlayGameOpensEachGame() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        for (Map.Entry<Integer, Class<? extends Fragment>> game : GAMES.entrySet()) {
            // The drawer row is tapped on every pass because each choice closes the sheet; there
            // is no back press, so each game is opened from whatever screen the previous pass left
            // current.
            Given.drawerRow(main, 1);
            Dialog sheet = OnMain.choose(game.getKey());
            Fragment opened = OnMain.current(main);
            assertEquals(game.getValue(), opened.getClass());
            assertFalse(sheet.isShowing());
            // Only the starline screen is checked for the list under "key", which must hold 7
            // entries.
            if (opened instanceof FragmentStarline) {
                assertEquals(7, ((List<?>) opened.getArguments().getSerializable("key")).size());
            }
        }
    }

    @Test
    public void homePlayNowOpensEachGame() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        for (Map.Entry<Integer, Class<? extends Fragment>> game : GAMES.entrySet()) {
            // R.id.ll2 is home's play-now card; backHome brings home back after each game so the
            // card is there for the next pass.
            main.findViewById(R.id.ll2).performClick();
            Dialog sheet = OnMain.choose(game.getKey());
            assertEquals(game.getValue(), OnMain.current(main).getClass());
            assertFalse(sheet.isShowing());
            backHome(main);
        }
    }

    @Test
    public void marketPlayIconOpensEachGameForThatMarket() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        for (Map.Entry<Integer, Class<? extends Fragment>> game : GAMES.entrySet()) {
            // KALYAN's row is looked up again on each pass because backHome leaves home with a
            // newly made view, so a row kept from an earlier pass would belong to the old one.
            OnMain.marketRow(main, "KALYAN").findViewById(R.id.play_icon).performClick();
            Dialog sheet = OnMain.choose(game.getKey());
            Fragment opened = OnMain.current(main);
            assertEquals(game.getValue(), opened.getClass());
            assertFalse(sheet.isShowing());
            Bundle args = opened.getArguments();
            // Market games carry the tapped market's id, "3" for KALYAN, as well as the 7-entry
            // list under "key".
            assertEquals("3", args.getString("id"));
            assertEquals(7, ((List<?>) args.getSerializable("key")).size());
            backHome(main);
        }
    }

    @Test
    public void starlineIsRefusedWithOneRate() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        GlobalClass global = (GlobalClass) main.getApplication();
        ArrayList<HashMap<String, String>> rates = global.getArr_rates();
        // Cuts the shared rate list down to its first entry; rates keeps the full list so it can
        // be put back at the end.
        global.setArr_rates(new ArrayList<>(rates.subList(0, 1)));

        Given.drawerRow(main, 1);
        Dialog sheet = OnMain.choose(R.id.sl);
        // The sheet closes, but no starline screen opens and home stays current.
        assertFalse(sheet.isShowing());
        assertTrue(OnMain.current(main) instanceof FragmentHome);

        OnMain.marketRow(main, "KALYAN").findViewById(R.id.play_icon).performClick();
        sheet = OnMain.choose(R.id.sl);
        assertFalse(sheet.isShowing());
        assertTrue(OnMain.current(main) instanceof FragmentHome);
        // An empty back stack shows the refused choice pushed nothing from either entry point.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // With the full list restored the same choice opens starline, so the refusal came from the
        // rate count alone.
        global.setArr_rates(rates);
        Given.drawerRow(main, 1);
        OnMain.choose(R.id.sl);
        assertTrue(OnMain.current(main) instanceof FragmentStarline);
    }

    /** Back to home, and waits until home has loaded home_screen again (its view is made anew). */
    private static void backHome(MainActivity main) {
        main.onBackPressed();
        assertTrue(OnMain.current(main) instanceof FragmentHome);
        // A KALYAN row that can be found again and a notice starting with "Notice:" show home's
        // content is back; the assertion fails if Given.WAIT runs out first.
        assertTrue(Host.idleUntil(() -> OnMain.findRow(main, "KALYAN") != null
                && OnMain.text(main, R.id.tv_notice).startsWith("Notice:"), Given.WAIT));
    }
}
