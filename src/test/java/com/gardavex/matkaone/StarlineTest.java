/*
 * Exercises the starline screens against the stub server, after Given.at(server, 12, 0) and
 * logging in as demo: the slot and rate lists, the chooser opened from a slot's play icon, and the
 * single, single patti and double patti bet screens. Helpers tap through home's starline card to a
 * slot and a game, then enter stakes into the bet grids. On patti screens, each tab's grid is
 * found through its child fragment's "patti" argument. After a bet, stored and wallet ask the
 * server directly, so each test checks both the screen and what the server kept. setDown and a
 * later clock time show that failed requests and a closed slot leave the loader hidden and the
 * wallet unchanged.
 */
package com.gardavex.matkaone;

import static com.gardavex.matkaone.Given.sweetText;
import static com.gardavex.matkaone.Given.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardavex.matkaone.fragments.FragmentStarChooseGame;
import com.gardavex.matkaone.fragments.FragmentStarDoublePatti;
import com.gardavex.matkaone.fragments.FragmentStarSingle;
import com.gardavex.matkaone.fragments.FragmentStarSinglePatti;
import com.gardavex.matkaone.fragments.FragmentStarline;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starline: the slots, choosing a game for a slot, and the three starline bet screens. */
@RunWith(RobolectricTestRunner.class)
public class StarlineTest {
    FinalApiServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Given.server();
        Given.at(server, 12, 0);
        Given.loggedIn("demo", "secret1");
        main = Given.home();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        return Given.shown(main, type);
    }

    private static View row(Fragment screen, int list, int position) {
        return Given.row(screen.getView().findViewById(list), position);
    }

    private FragmentStarline starline() {
        // card_starline is home's starline card.
        main.findViewById(R.id.card_starline).performClick();
        return shown(FragmentStarline.class);
    }

    /** Taps the play icon of slot n, then game row g of the chooser. */
    private <T extends Fragment> T game(int slot, int game, Class<T> type) {
        row(starline(), R.id.recyclerview_results1, slot).findViewById(R.id.img_play).performClick();
        // Chooser rows run 0 Single, 1 Single Patti, 2 Double Patti, matching the screens used
        // below.
        row(shown(FragmentStarChooseGame.class), R.id.recyclerview_rates, game).findViewById(R.id.tv_game).performClick();
        return shown(type);
    }

    private static void stake(RecyclerView grid, int position, String amount) {
        // The patti adapters give the field its row position as id, so it is found by type.
        ViewGroup row = (ViewGroup) Given.row(grid, position);
        // Every EditText in the row gets the amount.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                ((EditText) row.getChildAt(i)).setText(amount);
            }
        }
        Host.idleUntil(() -> true, 0); // the patti totals arrive by local broadcast
    }

    /** The grid of tab page n of a patti screen. */
    private static RecyclerView page(Fragment screen, int n) {
        ViewPager pager = screen.getView().findViewById(R.id.pager);
        // Waits until the pager shows tab n and that tab's child fragment has a view, since a
        // tab's fragment may not have one yet.
        Host.idleUntil(() -> pager.getCurrentItem() == n && pageGrid(screen, n) != null, Given.WAIT);
        return pageGrid(screen, n);
    }

    private static RecyclerView pageGrid(Fragment screen, int n) {
        // Tab n carries patti (n + 1) % 10, so tab 0 is "1" and tab 9 is "0".
        String patti = String.valueOf((n + 1) % 10);
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            // Fragments without a view are skipped before their arguments are read.
            if (f.getView() != null && patti.equals(f.getArguments().getString("patti"))) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        return null;
    }

    /** The user's bets as the server stored them ("game digit"), sorted: the form sends them in no set order. */
    private static String stored() throws Exception {
        // Asks for a single page of 20, which covers every bet these tests place.
        JSONArray h = Given.call("game_history", "user_id=1&limit=20&offset=0", Given.pref("user_token"))
                .getJSONArray("game_history");
        // The TreeSet sorts the entries and drops duplicates, so two equal bets would appear once.
        TreeSet<String> bets = new TreeSet<>();
        for (int i = 0; i < h.length(); i++) {
            bets.add(h.getJSONObject(i).getString("game") + " " + h.getJSONObject(i).getString("digit"));
        }
        return bets.toString();
    }

    private static String wallet() throws Exception {
        return Given.call("wallet_amount", "user_id=1", Given.pref("user_token")).getString("wallet_amount");
    }

    @Test
    public void starlineShowsTheRatesAndTheDaysSlots() {
        FragmentStarline s = starline();

        // Rate row 1 is Single Patti; the list holds three rates in all.
        View rate = row(s, R.id.recyclerview_rates, 1);
        assertEquals("Single Patti", text(rate, R.id.tv_game));
        assertEquals("10 : 1400", text(rate, R.id.tv_rate));
        assertEquals(3, ((RecyclerView) s.getView().findViewById(R.id.recyclerview_rates)).getAdapter().getItemCount());
        assertEquals("Starline", text(s.getView(), R.id.btn_first));

        // A declared slot shows its result and hides play; an undeclared slot shows the
        // placeholder and keeps play.
        View declared = row(s, R.id.recyclerview_results1, 0);
        assertEquals("10:00 AM", text(declared, R.id.tv_time));
        assertEquals("140 - 5", text(declared, R.id.tv_result));
        assertEquals(View.GONE, declared.findViewById(R.id.img_play).getVisibility());
        View open = row(s, R.id.recyclerview_results1, 1);
        assertEquals("01:00 PM", text(open, R.id.tv_time));
        assertEquals("To be declared...", text(open, R.id.tv_result));
        assertEquals(View.VISIBLE, open.findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void starlineOpensAgainFromTheDrawersChooser() {
        Fragment previous = starline();
        // Opening starline twice from the drawer must give a new screen each time, with the rate
        // list filled.
        for (int i = 0; i < 2; i++) {
            Given.drawerRow(main, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.sl).performClick();
            FragmentStarline s = shown(FragmentStarline.class);
            assertNotSame(previous, s);
            assertEquals("Double Patti", text(row(s, R.id.recyclerview_rates, 2), R.id.tv_game));
            previous = s;
        }
        // The shared rate list still has its 7 entries after the repeated openings.
        assertEquals(7, ((GlobalClass) main.getApplication()).getArr_rates().size());
    }

    @Test
    public void anOpenSlotsGamesOpenTheirScreensForThatSlot() {
        // Slot 2 is the one the screens carry as 05:00 PM.
        row(starline(), R.id.recyclerview_results1, 2).findViewById(R.id.img_play).performClick();
        FragmentStarChooseGame chooser = shown(FragmentStarChooseGame.class);
        assertEquals("Single Patti", text(row(chooser, R.id.recyclerview_rates, 1), R.id.tv_game));

        Class<?>[] screens = {FragmentStarSingle.class, FragmentStarSinglePatti.class, FragmentStarDoublePatti.class};
        for (int g = 0; g < 3; g++) {
            row(shown(FragmentStarChooseGame.class), R.id.recyclerview_rates, g).findViewById(R.id.tv_game).performClick();
            Fragment screen = shown(screens[g].asSubclass(Fragment.class));
            // Game ids run 8, 9 and 10 for the three games in chooser order, and bazar_id is "3".
            assertEquals(String.valueOf(8 + g), screen.getArguments().getString("game_id"));
            assertEquals("3", screen.getArguments().getString("bazar_id"));
            assertEquals("05:00 PM", text(screen.getView().findViewById(R.id.spinner_date), R.id.tv_spin));
            assertEquals("Starline", text(screen.getView().findViewById(R.id.spinner_market), R.id.tv_spin));
            // Pops back to the chooser for the next game.
            main.getSupportFragmentManager().popBackStack();
        }
    }

    @Test
    public void starSingleBetTakesTheStakesFromTheWallet() throws Exception {
        FragmentStarSingle s = game(1, 0, FragmentStarSingle.class);
        RecyclerView grid = s.getView().findViewById(R.id.recyclerview);
        // Stakes 50 on digit 5 and 20 on digit 7, a total of 70.
        stake(grid, 5, "50");
        stake(grid, 7, "20");
        assertEquals("Total Point: 70", text(s.getView(), R.id.tv_total_bet));

        s.getView().findViewById(R.id.btn_signin).performClick();

        assertEquals("Bet placed successfully!", sweetText());
        // The wallet drops from 500 to 430, both on screen and on the server.
        assertEquals("430", text(s.getView(), R.id.txt_wallet));
        assertEquals("430", wallet());
        assertEquals("[Single Digit 5, Single Digit 7]", stored());
    }

    @Test
    public void starSinglePattiBetCollectsTheTabs() throws Exception {
        FragmentStarSinglePatti s = game(1, 1, FragmentStarSinglePatti.class);
        // Stakes 20 on tab 0's first row and 30 on tab 2's first row, 50 in all; stored lists them
        // sorted as 120 and 128.
        stake(page(s, 0), 0, "20");
        ((TabLayout) s.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        stake(page(s, 2), 0, "30");
        assertEquals("Total Point: 50", text(s.getView(), R.id.tv_total_bet));

        s.getView().findViewById(R.id.btn_signin).performClick();

        assertEquals("Bet placed successfully!", sweetText());
        // Confirming the success dialog resets the total to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("Total Point: 0", text(s.getView(), R.id.tv_total_bet));
        assertEquals("450", text(s.getView(), R.id.txt_wallet));
        assertEquals("450", wallet());
        assertEquals("[Single Patti 120, Single Patti 128]", stored());
    }

    @Test
    public void starDoublePattiBetCollectsTheTabs() throws Exception {
        FragmentStarDoublePatti s = game(1, 2, FragmentStarDoublePatti.class);
        // Stakes 10 on tab 0's second row and 40 on tab 9's first row; the server stores them as
        // 119 and 550.
        stake(page(s, 0), 1, "10");
        ((TabLayout) s.getView().findViewById(R.id.tabs)).getTabAt(9).select();
        stake(page(s, 9), 0, "40");
        assertEquals("Total Point: 50", text(s.getView(), R.id.tv_total_bet));

        s.getView().findViewById(R.id.btn_signin).performClick();

        assertEquals("Bet placed successfully!", sweetText());
        assertEquals("450", text(s.getView(), R.id.txt_wallet));
        assertEquals("450", wallet());
        assertEquals("[Double Patti 119, Double Patti 550]", stored());
    }

    /** With the server down the game list and each bet end with the loader hidden and the button back. */
    @Test
    public void aFailedRequestHidesTheLoaderAndTheBetCanBeSentAgain() {
        // The slot row is taken before the server goes down, so only the chooser's own request
        // fails.
        View slot = row(starline(), R.id.recyclerview_results1, 1);
        server.setDown(true);
        slot.findViewById(R.id.img_play).performClick();
        assertTrue(loaderHidden(shown(FragmentStarChooseGame.class).getView()));
        server.setDown(false);
        // Going back and tapping play again reloads the chooser with the server up.
        main.getSupportFragmentManager().popBackStack();
        row(shown(FragmentStarline.class), R.id.recyclerview_results1, 1).findViewById(R.id.img_play).performClick();

        Class<?>[] screens = {FragmentStarSingle.class, FragmentStarSinglePatti.class, FragmentStarDoublePatti.class};
        for (int g = 0; g < 3; g++) {
            row(shown(FragmentStarChooseGame.class), R.id.recyclerview_rates, g).findViewById(R.id.tv_game).performClick();
            View screen = shown(screens[g].asSubclass(Fragment.class)).getView();
            server.setDown(true);
            screen.findViewById(R.id.btn_signin).performClick();
            assertTrue(screens[g].getSimpleName(), loaderHidden(screen));
            // The button must be visible again so the bet can be sent again.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_signin).getVisibility());
            server.setDown(false);
            main.getSupportFragmentManager().popBackStack();
        }
    }

    private static boolean loaderHidden(View screen) {
        View loader = screen.findViewById(R.id.img_loader);
        // True when the loader turned GONE within Given.WAIT.
        return Host.idleUntil(() -> loader.getVisibility() == View.GONE, Given.WAIT);
    }

    @Test
    public void aSlotThatClosesRefusesTheBetAndLosesItsPlayIcon() throws Exception {
        FragmentStarSingle s = game(1, 0, FragmentStarSingle.class);
        stake(s.getView().findViewById(R.id.recyclerview), 3, "10");
        // Moves to 14, 0 after the stake is entered, so the 13:00:00 slot closes between choosing
        // the game and sending the bet.
        Given.at(server, 14, 0);

        s.getView().findViewById(R.id.btn_signin).performClick();

        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, Given.WAIT);
        assertEquals("Betting is closed for Starline 13:00:00", ShadowToast.getTextOfLatestToast());
        // The refused bet leaves the wallet at 500.
        assertEquals("500", text(s.getView(), R.id.txt_wallet));
        assertEquals("500", wallet());

        // Two pops leave the bet screen and the chooser, which brings back starline.
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        FragmentStarline again = shown(FragmentStarline.class);
        View closed = row(again, R.id.recyclerview_results1, 1);
        // The closed slot is still undeclared but no longer offers play.
        assertEquals("To be declared...", text(closed, R.id.tv_result));
        assertEquals(View.GONE, closed.findViewById(R.id.img_play).getVisibility());
        // No success dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
