/*
 * Robolectric tests for the notifications, offers and expert forum screens reached from
 * MainActivity. setUp starts the stub server, logs the demo user in and opens home; each test then
 * navigates by drawer row or forum button and reads the list that screen shows. forum() also
 * checks posts on the server side by calling expert_forum with the saved user token, so a post
 * still awaiting approval leaves the count unchanged.
 */
package com.gardavex.matkaone;

import static com.gardavex.matkaone.Given.row;
import static com.gardavex.matkaone.Given.sweetText;
import static com.gardavex.matkaone.Given.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gardavex.matkaone.fcm.NotificationData;
import com.gardavex.matkaone.fragments.FragmentExpertForum;
import com.gardavex.matkaone.fragments.FragmentHome;
import com.gardavex.matkaone.fragments.FragmentNoti;
import com.gardavex.matkaone.fragments.FragmentOffer;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.Host;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Notifications, offers and the expert forum. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * setUp sets both fields fresh before each test, and server lets a test take the API down.
     */
    FinalApiServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Given.server();
        Given.loggedIn("demo", "secret1");
        main = Given.home();
    }

    private static RecyclerView list(View screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    private static JSONArray forum() throws Exception {
        // Asks the server directly for up to 100 forum posts, so the counts do not depend on what
        // the screen shows.
        return Given.call("expert_forum", "limit=100&start=0", Given.pref("user_token")).getJSONArray("forum");
    }

    @Test
    public void notificationsListNewestFirstAndMarkTheNewestRead() {
        // Cleared first, so the 'remove' checked below can only come from this visit.
        NotificationData.liveData.setValue(null);

        Given.drawerRow(main, 12);

        // The newest notice comes first: Starline at row 0 and Welcome at row 2.
        RecyclerView notices = list(Given.shown(main, FragmentNoti.class).getView());
        View newest = row(notices, 0);
        assertEquals("Starline", text(newest, R.id.tv_title));
        assertEquals("Starline 10:00 AM result: 140-5", text(newest, R.id.tv_noti));
        assertEquals("Welcome", text(row(notices, 2), R.id.tv_title));
        assertEquals(3, new SharedPreference().getPrefInteger(RuntimeEnvironment.getApplication(), "last_read"));
        assertEquals("remove", NotificationData.liveData.getValue());
    }

    @Test
    public void offersListTheServersOffers() {
        Given.drawerRow(main, 11);

        RecyclerView offers = list(Given.shown(main, FragmentOffer.class).getView());
        assertEquals("Refer a friend and earn 50 bonus points.", text(row(offers, 1), R.id.tv_offer));
        assertEquals(2, offers.getAdapter().getItemCount());
    }

    @Test
    public void forumFromHomeListsApprovedPostsAndAPostWaitsForApproval() throws Exception {
        // This test enters through the home fragment's own forum button, not the toolbar's.
        Given.shown(main, FragmentHome.class).getView().findViewById(R.id.btn_expert_forum).performClick();
        View forum = Given.shown(main, FragmentExpertForum.class).getView();
        View latest = row(list(forum), 0);
        assertEquals("KALYAN open looks strong this week.", text(latest, R.id.tv_content));
        assertEquals("demo", text(latest, R.id.tv_username));
        assertEquals("Admin: All markets pay the same rates, see the Rates screen.", text(row(list(forum), 1), R.id.tv_reply));
        assertEquals(2, list(forum).getAdapter().getItemCount());

        EditText comment = forum.findViewById(R.id.edt_comment);
        comment.setText("Is SRIDEVI open today?");
        forum.findViewById(R.id.btn_submit_comment).performClick();

        // The server takes the post for approval. Confirming the dialog empties the field, and the
        // server still lists only the two approved posts.
        assertEquals("Your comment posted for approval", sweetText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("", comment.getText().toString());
        assertEquals(2, forum().length());
    }

    /** With the server down the notices, the forum and a post each end with the loader hidden. */
    @Test
    public void aFailedListOrPostHidesTheLoader() {
        // Each step runs with the server down. The loader must end hidden every time, and a failed
        // post keeps the typed text.
        server.setDown(true);
        Given.drawerRow(main, 12);
        assertTrue(loaderHidden(Given.shown(main, FragmentNoti.class).getView()));

        main.getSupportFragmentManager().popBackStack();
        Given.shown(main, FragmentHome.class).getView().findViewById(R.id.btn_expert_forum).performClick();
        View forum = Given.shown(main, FragmentExpertForum.class).getView();
        assertTrue(loaderHidden(forum));

        EditText comment = forum.findViewById(R.id.edt_comment);
        comment.setText("Is SRIDEVI open today?");
        forum.findViewById(R.id.btn_submit_comment).performClick();
        assertTrue(loaderHidden(forum));
        assertEquals("Is SRIDEVI open today?", comment.getText().toString());
    }

    /** Back before the notices arrive: they still mark the newest read, on a screen that is gone. */
    @Test
    public void noticesArrivingAfterBackAreKept() {
        // Taps menu row 12 by its view and pops back at once, before the notices reply is handled.
        // The wait then shows last_read is still written after the screen is gone.
        RecyclerView menu = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.recyclerview1);
        menu.getChildAt(12).findViewById(R.id.tv_nav_item).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof FragmentNoti);
        main.getSupportFragmentManager().popBackStackImmediate();

        assertTrue(Host.idleUntil(() -> new SharedPreference().getPrefInteger(RuntimeEnvironment.getApplication(),
                "last_read") == 3, Given.WAIT));
    }

    private static boolean loaderHidden(View screen) {
        View loader = screen.findViewById(R.id.img_loader);
        // Polls until the loader is GONE, up to Given.WAIT, and returns whether that happened.
        return Host.idleUntil(() -> loader.getVisibility() == View.GONE, Given.WAIT);
    }

    @Test
    public void anEmptyPostGetsTheServersRefusal() throws Exception {
        main.findViewById(R.id.toolbar).findViewById(R.id.btn_expert_forum).performClick();
        View forum = Given.shown(main, FragmentExpertForum.class).getView();

        // Submitting an empty field brings back the server's refusal text in the dialog, and the
        // forum count stays at two.
        forum.findViewById(R.id.btn_submit_comment).performClick();

        assertEquals("Please write a comment first", sweetText());
        assertEquals(2, forum().length());
    }
}
