/*
 * Robolectric tests that place bets through each game screen of the drawer's play chooser against
 * the stubs server. They check the toast, the success dialog, the wallet text, the stored wallet
 * pref and the bets the server recorded. Before each test, setUp resets the server, fixes its
 * clock at 08:00 today and logs a user in. The helpers follow one flow: play opens a fresh
 * MainActivity and a game and waits for its market spinner, pick or market selects the entries,
 * stake and type enter amounts, and submit taps submit and returns the latest toast. serverBets
 * then reads the bets back through the server's game_history endpoint, without going through the
 * app's screens.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameBetTest {
    /** The play chooser's games, and the KALYAN entry each lists first. */
    private static final int[] GAMES = {R.id.single, R.id.jodi, R.id.sp, R.id.dp, R.id.tp, R.id.hs, R.id.fs};
    /**
     * Index i pairs with GAMES[i]. The labels are matched by prefix through position, so "KALYAN"
     * selects the first entry that starts with it.
     */
    private static final String[] KALYAN = {"KALYAN Open", "KALYAN Jodi", "KALYAN Open", "KALYAN Open",
            "KALYAN Open", "KALYAN", "KALYAN"};

    /**
     * Both fields are replaced for each test: server by setUp, and main by every play or open
     * call, so later helpers always act on the newest activity.
     */
    FinalApiServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Given.server();
        Given.at(server, 8, 0); // KALYAN (15:45 / 17:45) takes both sessions
        // The login goes straight to the server and its session is saved to prefs before any
        // activity starts, so MainActivity comes up logged in.
        Given.loggedIn("demo", "secret1");
    }

    /** Opens a game from the drawer's play chooser and waits for its markets. */
    private void play(int option) {
        // Each call builds a new activity; a test that calls play twice leaves the first one
        // behind.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the wallet pref lets home's startup loading finish before the drawer is
        // used.
        Host.idleUntil(() -> Given.pref("wallet_balance") != null, Given.WAIT);
        Given.drawerRow(main, 1);
        // The chooser is the latest dialog, and the option id picks which game it opens.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The game counts as ready once its market spinner exists and has an adapter, that is,
        // once its markets have arrived.
        Host.idleUntil(() -> {
            Spinner s = main.findViewById(R.id.spinner_market);
            return s != null && s.getAdapter() != null;
        }, Given.WAIT);
    }

    /** Opens a game from the drawer's play chooser without waiting for its markets. */
    private void open(int option) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Given.drawerRow(main, 1);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // A condition that is already true with no wait lets the looper run once without waiting
        // for markets. This is what a down server needs, since a wait for markets there could only
        // time out.
        Host.idleUntil(() -> true, 0);
    }

    /**
     * Labels carry more than the market name (for example "SRIDEVI Close 12:35 PM"), hence the
     * prefix match. The first match wins, and a missing market fails the test instead of selecting
     * something else.
     */
    private int position(String market) {
        SpinnerAdapter a = ((Spinner) main.findViewById(R.id.spinner_market)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((String) a.getItem(i)).startsWith(market)) {
                return i;
            }
        }
        throw new AssertionError("no market " + market);
    }

    /** Picks the market entry whose label starts with the given text, and today. */
    private void pick(String market) {
        ((Spinner) main.findViewById(R.id.spinner_market)).setSelection(position(market));
        ((Spinner) main.findViewById(R.id.spinner_date)).setSelection(1);
        // A condition that is never true makes the call idle for its full 200 ms, giving the
        // spinners' selection handlers time to run before the next step.
        Host.idleUntil(() -> false, 200);
    }

    /** Picks the market entry whose label starts with the given text, and no date. */
    private void market(String market) {
        ((Spinner) main.findViewById(R.id.spinner_market)).setSelection(position(market));
        Host.idleUntil(() -> false, 200);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    /** The stake field of a row (the patti pages renumber its id to the row). */
    private TextView stake(RecyclerView grid, int row) {
        // The row must already be laid out. For a row that is not,
        // findViewHolderForAdapterPosition returns null and this line throws.
        return (TextView) ((ViewGroup) grid.findViewHolderForAdapterPosition(row).itemView).getChildAt(1);
    }

    private void stake(RecyclerView grid, int row, String amount) {
        stake(grid, row).setText(amount);
        Host.idleUntil(() -> true, 0); // the patti pages broadcast their totals
    }

    /** Taps a patti tab and returns the grid of its page. */
    private RecyclerView tab(String label) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (label.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        // The pager scrolls (600 ms at most); the drawing of the next frames, which calls
        // computeScroll, moves it to the page and then ends the scroll.
        ViewPager pager = main.findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        pager.computeScroll();
        pager.computeScroll();
        Host.idleUntil(() -> true, 0);
        // Each page is a child fragment of the game shown in the main frame. It is found by its
        // "patti" argument rather than by position, because switching tabs rebuilds the pages.
        Fragment game = main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        for (Fragment page : game.getChildFragmentManager().getFragments()) {
            if (label.equals(page.getArguments().getString("patti"))) {
                return page.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page " + label);
    }

    /** Enters a stake of 20 the way the open game screen takes one. */
    private void stakeOn(int game) {
        // Each kind of game takes a stake differently. The single and double patti games use tab
        // 1's first row, and the sangam games fill their digit fields and tap add to make a row.
        // The remaining games (single, jodi, triple patti) use the fourth row of the main grid.
        if (game == R.id.sp || game == R.id.dp) {
            stake(tab("1"), 0, "20");
        } else if (game == R.id.hs) {
            type(R.id.open_ank, "5");
            type(R.id.close_patti, "123");
            type(R.id.amount1, "20");
            main.findViewById(R.id.add1).performClick();
        } else if (game == R.id.fs) {
            type(R.id.open_patti, "123");
            type(R.id.close_patti, "456");
            type(R.id.amount1, "20");
            main.findViewById(R.id.add1).performClick();
        } else {
            stake(main.findViewById(R.id.recyclerview), 3, "20");
        }
    }

    /** Waits for the game screen's loader to go and tells what the form shows. */
    private String form() {
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getView();
        // The wait is bounded by Given.WAIT. A loader that never hides is reported as "loader
        // shown" instead of failing here, so the final list comparison shows which game and which
        // request went wrong.
        Host.idleUntil(() -> screen.findViewById(R.id.img_loader).getVisibility() == View.GONE, Given.WAIT);
        return (screen.findViewById(R.id.img_loader).getVisibility() == View.GONE ? "loader gone" : "loader shown")
                + (screen.findViewById(R.id.btn_signin).getVisibility() == View.VISIBLE ? ", submit shown" : ", submit hidden");
    }

    /** Taps submit and waits for the server's message. */
    private String submit() {
        // Without the reset, a toast left from an earlier step would end the wait at once and be
        // returned as this submit's answer.
        ShadowToast.reset();
        main.findViewById(R.id.btn_signin).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, Given.WAIT);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The success dialog's text; confirms it. */
    private String confirmSuccess() {
        // The success alert is the latest dialog. Confirming it lets the screen clear its inputs,
        // which is why some tests check the wallet before this call and the zeroed total after it.
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.content_text)).getText().toString();
        d.findViewById(R.id.confirm_button).performClick();
        Host.idleUntil(() -> true, 0);
        return text;
    }

    /** The user's bets on the server as sorted "number:amount". */
    private String serverBets() throws Exception {
        // Each server row becomes "digit:amount": a single bet of 50 on 3 gives "3:50", and a half
        // sangam of open ank 5 with close patti 123 for 20 gives "5-123:20".
        JSONObject j = Given.call("game_history", "user_id=1&limit=50&offset=0", Given.pref("user_token"));
        JSONArray rows = j.getJSONArray("game_history");
        List<String> bets = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            bets.add(rows.getJSONObject(i).getString("digit") + ":" + rows.getJSONObject(i).getString("amount"));
        }
        // Sorting removes any dependence on the server's order. It is a string sort, so "128:20"
        // comes before "13:…". No bets give an empty string.
        Collections.sort(bets);
        return String.join(" ", bets);
    }

    /**
     * The displayed wallet and the stored pref must agree, so updating one without the other
     * fails.
     */
    private void assertWallet(String point) {
        assertEquals(point, text(R.id.txt_wallet));
        assertEquals(point, Given.pref("wallet_balance"));
    }

    @Test
    public void singleBetMovesTheWallet() throws Exception {
        play(R.id.single);
        assertEquals("500", text(R.id.txt_wallet));
        pick("KALYAN Open");
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // Row 3 of the single grid is digit 3, as the recorded "3:50" below confirms.
        stake(grid, 3, "50");
        assertEquals("Total Point: 50", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        assertEquals("Bet placed successfully!", confirmSuccess());
        // 500 - 50 = 450, and the next checks show the stake field and the total cleared after
        // confirming.
        assertWallet("450");
        assertEquals("", stake(grid, 3).getText().toString());
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
        assertEquals("3:50", serverBets());
    }

    @Test
    public void jodiBetMovesTheWallet() throws Exception {
        play(R.id.jodi);
        pick("KALYAN Jodi");
        // Row 7 of the jodi grid is 07; the server keeps the leading zero.
        stake(main.findViewById(R.id.recyclerview), 7, "20");

        assertEquals("Bet placed successfully", submit());

        assertEquals("Bet placed successfully!", confirmSuccess());
        // 500 - 20 = 480.
        assertWallet("480");
        assertEquals("07:20", serverBets());
    }

    @Test
    public void singlePattiBetAddsUpTheTabs() throws Exception {
        play(R.id.sp);
        pick("KALYAN Close");
        stake(tab("1"), 0, "20"); // 128
        stake(tab("2"), 1, "30"); // 138
        // The total adds stakes across different tabs: 20 + 30 = 50.
        assertEquals("Total Point: 50", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        // The wallet and the recorded bets are checked before the success dialog is confirmed.
        assertWallet("450");
        assertEquals("128:20 138:30", serverBets());
        assertEquals("Bet placed successfully!", confirmSuccess());
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
    }

    /** A stake that the form cleared, or that the user deleted, is not bet again. */
    @Test
    public void clearedPattiStakeIsNotBetAgain() throws Exception {
        play(R.id.sp);
        pick("KALYAN Close");
        RecyclerView one = tab("1");
        stake(one, 0, "10"); // 128
        assertEquals("Bet placed successfully", submit());
        confirmSuccess();

        // The first stake of 10 on 128 has been placed and cleared by the form; stakes of 20 on
        // 137 and 30 on 146 now follow.
        stake(one, 1, "20"); // 137
        stake(one, 2, "30"); // 146
        stake(one, 2, "");
        // The 30 was typed and then deleted, so only the new 20 counts in the total.
        assertEquals("Total Point: 20", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());
        // 500 - 10 - 20 = 470. The server holds 128 once, so neither the cleared stake nor the
        // deleted one was sent again.
        assertWallet("470");
        assertEquals("128:10 137:20", serverBets());
    }

    @Test
    public void noonTimesShowAsPm() throws Exception {
        play(R.id.single);
        SpinnerAdapter markets = ((Spinner) main.findViewById(R.id.spinner_market)).getAdapter();
        // A close at 12:35 must show as PM, not AM.
        assertEquals("SRIDEVI Close 12:35 PM", markets.getItem(position("SRIDEVI Close")));
    }

    @Test
    public void doublePattiBetAddsUpTheTabs() throws Exception {
        play(R.id.dp);
        pick("KALYAN Open");
        stake(tab("1"), 0, "20"); // 100
        stake(tab("2"), 1, "30"); // 110
        assertEquals("Total Point: 50", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        assertWallet("450");
        assertEquals("100:20 110:30", serverBets());
        assertEquals("Bet placed successfully!", confirmSuccess());
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
    }

    /** Tab 0 of double patti lists its nine double pattis, each once. */
    @Test
    public void doublePattiTabZeroListsEachNumberOnce() throws Exception {
        play(R.id.dp);
        RecyclerView zero = tab("0");
        List<String> numbers = new ArrayList<>();
        // Reads tab 0's number cells in adapter order; every row must be laid out for the view
        // holder lookups to succeed.
        for (int row = 0; row < zero.getAdapter().getItemCount(); row++) {
            numbers.add(((TextView) zero.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_num)).getText().toString());
        }
        assertEquals("550 668 244 299 226 488 677 118 334", String.join(" ", numbers));
    }

    @Test
    public void triplePattiBetMovesTheWallet() throws Exception {
        play(R.id.tp);
        pick("KALYAN Open");
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // Position 7 of the triple patti grid holds 777.
        assertEquals("777", ((TextView) grid.findViewHolderForAdapterPosition(7).itemView
                .findViewById(R.id.tv_num)).getText().toString());
        stake(grid, 7, "100");

        assertEquals("Bet placed successfully", submit());

        assertEquals("Bet placed successfully!", confirmSuccess());
        // 500 - 100 = 400.
        assertWallet("400");
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
        assertEquals("777:100", serverBets());
    }

    @Test
    public void halfSangamBetSendsBothKindsOfRows() throws Exception {
        play(R.id.hs);
        pick("KALYAN");
        // The first section pairs an open ank with a close patti, and the second pairs a close ank
        // with an open patti. The server records them as "5-123" and "678-3", with the patti first
        // in the second kind.
        type(R.id.open_ank, "5");
        type(R.id.close_patti, "123");
        type(R.id.amount1, "20");
        main.findViewById(R.id.add1).performClick();
        type(R.id.close_ank, "3");
        type(R.id.open_patti, "678");
        type(R.id.amount2, "30");
        main.findViewById(R.id.add2).performClick();
        assertEquals("Total Point: 50", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        assertEquals("Bet placed successfully!", confirmSuccess());
        assertWallet("450");
        // Placing the bet empties the list of added rows.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
        assertEquals("5-123:20 678-3:30", serverBets());
    }

    @Test
    public void fullSangamBetMovesTheWallet() throws Exception {
        play(R.id.fs);
        pick("KALYAN");
        type(R.id.open_patti, "123");
        type(R.id.close_patti, "456");
        type(R.id.amount1, "40");
        main.findViewById(R.id.add1).performClick();
        assertEquals("Total Point: 40", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        assertEquals("Bet placed successfully!", confirmSuccess());
        // 500 - 40 = 460, and the single added row is gone after confirming.
        assertWallet("460");
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Total Point: 0", text(R.id.tv_total_bet));
        assertEquals("123-456:40", serverBets());
    }

    /** An amount past what the sangam amount fields take is refused as it is typed; nothing crashes. */
    @Test
    public void sangamAmountsTakeOnlyWholeNumbers() throws Exception {
        play(R.id.hs);
        pick("KALYAN");
        type(R.id.open_ank, "5");
        type(R.id.close_patti, "123");
        // Eleven digits exceed Java's int range. The add tap must still end in the "Enter Amount"
        // toast and add no row.
        type(R.id.amount1, "99999999999");
        ShadowToast.reset();
        main.findViewById(R.id.add1).performClick();
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        type(R.id.close_ank, "3");
        type(R.id.open_patti, "678");
        type(R.id.amount2, "99999999999");
        ShadowToast.reset();
        main.findViewById(R.id.add2).performClick();
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // play builds a fresh activity, so full sangam starts with its own empty row list.
        play(R.id.fs);
        pick("KALYAN");
        type(R.id.open_patti, "123");
        type(R.id.close_patti, "456");
        type(R.id.amount1, "99999999999");
        ShadowToast.reset();
        main.findViewById(R.id.add1).performClick();
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void stakesUnderTenAreLeftOut() throws Exception {
        play(R.id.single);
        pick("KALYAN Open");
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        stake(grid, 2, "5");
        stake(grid, 4, "10");
        // The 5 is under ten, so only the 10 is counted in the total.
        assertEquals("Total Point: 10", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());

        // Only "4:10" is placed: 500 - 10 = 490.
        assertWallet("490");
        assertEquals("4:10", serverBets());
    }

    /** Switching tabs rebuilds the pages; each page gets its stakes back and adds to them. */
    @Test
    public void pattiStakesSurviveTabSwitches() throws Exception {
        play(R.id.sp);
        pick("KALYAN Open");
        stake(tab("1"), 0, "20"); // 128
        stake(tab("4"), 0, "30"); // 130
        // Tab 7 is visited only to move away from tab 4, so tab 4's page is rebuilt when it is
        // shown again.
        tab("7");
        RecyclerView four = tab("4");
        assertEquals("30", stake(four, 0).getText().toString());
        stake(four, 1, "40"); // 149
        assertEquals("Total Point: 90", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());
        // 20 + 30 + 40 = 90 placed, so 500 - 90 = 410.
        assertWallet("410");
        assertEquals("128:20 130:30 149:40", serverBets());

        // The double patti run uses the same server and wallet, so its 90 takes the wallet to 320
        // and its bets join the three from single patti.
        play(R.id.dp);
        pick("KALYAN Open");
        stake(tab("1"), 0, "20"); // 100
        stake(tab("4"), 0, "30"); // 400
        tab("7");
        four = tab("4");
        assertEquals("30", stake(four, 0).getText().toString());
        stake(four, 1, "40"); // 112
        assertEquals("Total Point: 90", text(R.id.tv_total_bet));

        assertEquals("Bet placed successfully", submit());
        assertWallet("320");
        assertEquals("100:20 112:40 128:20 130:30 149:40 400:30", serverBets());
    }

    /** A field that RecyclerView binds to another row (here on a full redraw) shows that row's stake, not its last one. */
    @Test
    public void reboundPattiFieldsShowTheirOwnRowsStake() throws Exception {
        for (int option : new int[]{R.id.sp, R.id.dp}) {
            play(option);
            pick("KALYAN Open");
            RecyclerView one = tab("1");
            stake(one, 7, "20");
            stake(one, 8, "30");

            // A full redraw rebinds every visible row's field; each field must then show its own
            // row's stake or stay blank.
            one.getAdapter().notifyDataSetChanged();
            Host.idleUntil(() -> true, 0);

            for (int row = 0; row < one.getAdapter().getItemCount(); row++) {
                assertEquals("row " + row, row == 7 ? "20" : row == 8 ? "30" : "", stake(one, row).getText().toString());
            }
            // The redraw must not change the total: 20 + 30 = 50.
            assertEquals("Total Point: 50", text(R.id.tv_total_bet));
        }
    }

    /** No market, or a session that has closed: nothing is placed and the stakes stay. */
    @Test
    public void closedSessionsCannotBePlayed() throws Exception {
        play(R.id.single);
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        stake(grid, 3, "50");
        // No market has been picked yet, so the tap is refused with "Select Market".
        main.findViewById(R.id.btn_signin).performClick();
        assertEquals("Select Market", ShadowToast.getTextOfLatestToast());

        ArrayAdapter<?> markets = (ArrayAdapter<?>) ((Spinner) main.findViewById(R.id.spinner_market)).getAdapter();
        assertFalse(markets.isEnabled(position("SRIDEVI Open"))); // its result is out
        assertTrue(markets.isEnabled(position("SRIDEVI Close")));
        pick("KALYAN Open");
        // The market list was built at 08:00. The server clock moves to 16:00 only after the pick,
        // so the refusal for KALYAN open comes from the server.
        Given.at(server, 16, 0);

        assertEquals("Betting is closed for KALYAN open today", submit());

        // A refused bet keeps the stake, the total and the wallet as they were.
        assertEquals("50", stake(grid, 3).getText().toString());
        assertEquals("Total Point: 50", text(R.id.tv_total_bet));
        assertWallet("500");
        assertEquals("", serverBets());
    }

    /** A market but no date: every game screen asks for the date and places nothing. */
    @Test
    public void betsNeedADate() throws Exception {
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i < GAMES.length; i++) {
            play(GAMES[i]);
            // Each game gets its KALYAN entry but no date selection, then its own kind of stake.
            market(KALYAN[i]);
            stakeOn(GAMES[i]);
            toasts.add(submit());
        }

        // One "Select Date" toast per game, and no bet reaches the server.
        assertEquals(Collections.nCopies(GAMES.length, "Select Date"), toasts);
        assertWallet("500");
        assertEquals("", serverBets());
    }

    /** The server fails a bet and then the market list: each game screen gives its form back. */
    @Test
    public void failedRequestsGiveTheFormBack() throws Exception {
        List<String> forms = new ArrayList<>();
        for (int i = 0; i < GAMES.length; i++) {
            play(GAMES[i]);
            pick(KALYAN[i]);
            stakeOn(GAMES[i]);
            // With the server down, submitting fails, and form reports whether the loader went
            // away and submit came back.
            server.setDown(true);
            main.findViewById(R.id.btn_signin).performClick();
            forms.add("bet: " + form());

            // open does not wait for markets, which cannot load while the server is down. form
            // then checks that the failed market load also restores the form.
            open(GAMES[i]);
            forms.add("markets: " + form());
            // The server comes back before the next game, so the next play can load its markets.
            server.setDown(false);
        }

        List<String> back = new ArrayList<>();
        for (int i = 0; i < GAMES.length; i++) {
            back.add("bet: loader gone, submit shown");
            back.add("markets: loader gone, submit shown");
        }
        assertEquals(back, forms);
        assertWallet("500");
        assertEquals("", serverBets());
    }

    @Test
    public void insufficientBalanceKeepsTheInputs() throws Exception {
        play(R.id.single);
        pick("KALYAN Open");
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // 600 is more than the 500 in the wallet.
        stake(grid, 3, "600");

        assertEquals("Insufficient balance", submit());

        // The refused stake and total stay so the user can change them.
        assertEquals("600", stake(grid, 3).getText().toString());
        assertEquals("Total Point: 600", text(R.id.tv_total_bet));
        assertWallet("500");

        play(R.id.hs);
        pick("KALYAN");
        type(R.id.open_ank, "5");
        type(R.id.close_patti, "123");
        type(R.id.amount1, "600");
        main.findViewById(R.id.add1).performClick();

        assertEquals("Insufficient balance", submit());

        // The half sangam row also stays in its list after the refusal.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("Total Point: 600", text(R.id.tv_total_bet));
        assertWallet("500");
        assertEquals("", serverBets());
    }
}
