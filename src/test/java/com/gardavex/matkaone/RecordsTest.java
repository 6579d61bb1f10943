/*
 * Drives the chart, bet-history and point-history screens against the FinalApiServer stub, after
 * Given.at(server, 12, 0) and logging in as demo. bet posts the same form the market bet screens
 * send to placed_bet, so the lists have stored data to show. Paging is checked through
 * scrollToEnd, which reports whether the loader appeared when the list reached its end. setDown
 * makes the server fail requests, so the tests can check that the loader is hidden afterwards and
 * that the next page is asked for again.
 */
package com.gardavex.matkaone;

import static com.gardavex.matkaone.Given.row;
import static com.gardavex.matkaone.Given.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavex.matkaone.activity.JodiChartBazar;
import com.gardavex.matkaone.activity.PanelChartBazar;
import com.gardavex.matkaone.fragments.FragmentHistory;
import com.gardavex.matkaone.fragments.FragmentJodiChart;
import com.gardavex.matkaone.fragments.FragmentPanelChart;
import com.gardavex.matkaone.fragments.FragmentPointHistory;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Charts, bet history and point history. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    FinalApiServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Given.server();
        Given.at(server, 12, 0);
        Given.loggedIn("demo", "secret1");
        main = Given.home();
    }

    /** Places a bet on KALYAN's open session as the market bet screens do. */
    private static JSONObject bet(String gameId, int firstKey, int numbers, int stake) throws Exception {
        // The form posts user 1 on bazar 3 (KALYAN) for its open session, with bet_date left
        // empty.
        StringBuilder form = new StringBuilder("user_id=1&bazar_id=3&bazar_type=open&bet_date=&game_id=" + gameId);
        for (int k = firstKey; k < firstKey + numbers; k++) {
            // Each number k becomes bet_array[k]=stake with the brackets URL-encoded; firstKey 0
            // with numbers 25 sends keys 0 to 24.
            form.append("&bet_array%5B").append(k).append("%5D=").append(stake);
        }
        // The call is authorised with the stored user_token, so loggedIn must have run first.
        return Given.call("placed_bet", form.toString(), Given.pref("user_token"));
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end, as the user does to page on; true if a next page was asked for. */
    private static boolean scrollToEnd(RecyclerView list, View loader) {
        // A condition that is already true with no wait only lets queued work run, so the rows are
        // laid out before the scroll.
        Host.idleUntil(() -> true, 0);
        // A scroll far longer than any list reaches the end in one step.
        list.scrollBy(0, 100000);
        // The loader is read right after the scroll, before the page request can finish and hide
        // it.
        boolean asked = loader.getVisibility() == View.VISIBLE;
        // Waiting for GONE lets the request end, whether it succeeds or fails, before the caller
        // counts rows.
        Host.idleUntil(() -> loader.getVisibility() == View.GONE, Given.WAIT);
        return asked;
    }

    /** Five cells fill less than a row, so the grid asks for pages until a short one, with no scroll. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void jodiChartGridLoadsEveryPageWhileItCannotScroll() {
        // Drawer row 2 opens the jodi chart's market list, where row 2 is KALYAN.
        Given.drawerRow(main, 2);
        View market = row(Given.shown(main, FragmentJodiChart.class).getView().findViewById(R.id.recyclerview_panel), 2);
        assertEquals("KALYAN", text(market, R.id.tv_bazar1));
        market.performClick();

        JodiChartBazar chart = Host.follow(Given.WAIT);
        RecyclerView grid = chart.findViewById(R.id.recyclerview_chart);
        // The grid keeps asking while it cannot scroll, until it holds 10 cells.
        Host.idleUntil(() -> count(grid) == 10, Given.WAIT);
        Host.idleUntil(() -> false, 500); // the short page that ends the data
        assertEquals("KALYAN", text(chart.getWindow().getDecorView(), R.id.tv_single_title));
        // At this screen size the grid lays out 7 cells per row.
        assertEquals(7, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, count(grid));
        assertEquals("10", text(row(grid, 0), R.id.tv_val));
        assertEquals("**", text(row(grid, 9), R.id.tv_val));
    }

    @Test
    public void panelChartRowsShowDateOpenPattiJodiAndClosePatti() {
        // Drawer row 3 opens the panel chart's market list; row 2 is KALYAN again.
        Given.drawerRow(main, 3);
        row(Given.shown(main, FragmentPanelChart.class).getView().findViewById(R.id.recyclerview_panel), 2).performClick();

        PanelChartBazar chart = Host.follow(Given.WAIT);
        RecyclerView rows = chart.findViewById(R.id.recyclerview_chart);
        Host.idleUntil(() -> count(rows) == 8, Given.WAIT);
        View first = row(rows, 0);
        // The first of the 8 rows is dated nine days before today; tv_mon, tv_tue and tv_wed hold
        // the open patti, the jodi and the close patti.
        assertEquals(LocalDate.now().minusDays(9).toString(), text(first, R.id.tv_date));
        assertEquals("128", text(first, R.id.tv_mon));
        assertEquals("10", text(first, R.id.tv_tue));
        assertEquals("550", text(first, R.id.tv_wed));
        assertEquals("0*", text(row(rows, 3), R.id.tv_tue));
    }

    /** A chart request that the server fails (an error status with a JSON body) ends with the loader gone. */
    @Test
    public void chartsHideTheLoaderWhenTheServerFails() {
        // Rows 2 and 3 are the jodi and panel chart lists; both open a chart activity for the
        // tapped market.
        for (int drawerRow = 2; drawerRow <= 3; drawerRow++) {
            Given.drawerRow(main, drawerRow);
            Class<? extends Fragment> markets = drawerRow == 2 ? FragmentJodiChart.class : FragmentPanelChart.class;
            View market = row(Given.shown(main, markets).getView().findViewById(R.id.recyclerview_panel), 2);
            // The server goes down only after the market list has loaded, so only the chart's own
            // request fails.
            server.setDown(true);
            market.performClick();

            Activity chart = Host.follow(Given.WAIT);
            View loader = chart.findViewById(R.id.img_loader);
            Host.idleUntil(() -> loader.getVisibility() == View.GONE, Given.WAIT);
            assertEquals(chart.getClass().getSimpleName(), View.GONE, loader.getVisibility());
            // The failed request leaves the chart with no rows.
            assertEquals(0, count(chart.findViewById(R.id.recyclerview_chart)));
            // The server is brought back before the next pass, which needs the market list to
            // load.
            server.setDown(false);
        }
    }

    @Test
    public void historyShowsTheBetsTheServerStored() throws Exception {
        // One Single bet of 50 on digit 5.
        bet("1", 5, 1, 50);

        // Drawer row 4 opens bet history.
        Given.drawerRow(main, 4);
        RecyclerView list = Given.shown(main, FragmentHistory.class).getView().findViewById(R.id.recyclerview);
        View first = row(list, 0);
        assertEquals("Single", text(first, R.id.tv_game));
        assertEquals("KALYAN", text(first, R.id.tv_bazar));
        assertEquals("open", text(first, R.id.tv_bazar_type));
        assertEquals("Digit: 5", text(first, R.id.tv_digit));
        assertEquals("Points: 50", text(first, R.id.tv_amount));
        assertEquals(LocalDate.now().toString(), text(first, R.id.tv_bet_date));
        assertEquals("Not won", text(first, R.id.tv_win));
    }

    @Test
    public void historyPagesOnScrollAndStopsAfterAShortPage() throws Exception {
        // 25 bets of 10 on keys 0 to 24, five more than the first page of 20 holds.
        bet("2", 0, 25, 10);

        Given.drawerRow(main, 4);
        FragmentHistory history = Given.shown(main, FragmentHistory.class);
        RecyclerView list = history.getView().findViewById(R.id.recyclerview);
        View loader = history.getView().findViewById(R.id.img_loader);
        Host.idleUntil(() -> count(list) == 20, Given.WAIT);

        // The second page brings the other 5, and being shorter than 20 it ends the paging.
        assertTrue(scrollToEnd(list, loader));
        assertEquals(25, count(list));

        // Three bets stored after the short page are never fetched: the list has stopped asking,
        // so the count stays 25.
        bet("2", 25, 3, 10);
        assertFalse(scrollToEnd(list, loader));
        assertEquals(25, count(list));
    }

    /** A page that fails hides the loader, and the next scroll to the end asks for it again. */
    @Test
    public void historiesPageOnAfterAFailedPage() throws Exception {
        // One 25-number call plus 24 single-number calls make 25 calls, enough for both bet
        // history and point history to pass a page of 20.
        bet("2", 0, 25, 10);
        for (int k = 0; k < 24; k++) {
            bet("1", k % 10, 1, 10);
        }
        // Drawer rows 4 and 7 open bet history and point history.
        int[] drawerRows = {4, 7};
        Class<?>[] screens = {FragmentHistory.class, FragmentPointHistory.class};
        for (int i = 0; i < 2; i++) {
            Given.drawerRow(main, drawerRows[i]);
            View screen = Given.shown(main, screens[i].asSubclass(Fragment.class)).getView();
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            View loader = screen.findViewById(R.id.img_loader);
            Host.idleUntil(() -> count(list) == 20, Given.WAIT);

            server.setDown(true);
            assertTrue(scrollToEnd(list, loader));
            assertEquals(screens[i].getSimpleName(), View.GONE, loader.getVisibility());

            server.setDown(false);
            // Scrolling back a little first lets the next scroll reach the end again and set off a
            // new request.
            list.scrollBy(0, -100);
            assertTrue(screens[i].getSimpleName(), scrollToEnd(list, loader));
            assertTrue(count(list) > 20);
        }
    }

    @Test
    public void pointHistoryShowsTheWalletEntries() throws Exception {
        bet("1", 5, 1, 50);

        Given.drawerRow(main, 7);
        RecyclerView list = Given.shown(main, FragmentPointHistory.class).getView().findViewById(R.id.recyclerview);
        View first = row(list, 0);
        assertEquals("bet", text(first, R.id.tv_action));
        // The note names the game, market, session, today's date and how many numbers; the stake
        // shows as a negative amount.
        assertEquals("Single bet on KALYAN open for " + LocalDate.now() + " (1 number)", text(first, R.id.tv_note));
        assertEquals("-50 Points", text(first, R.id.tv_point));
        assertEquals(1, count(list));
    }
}
