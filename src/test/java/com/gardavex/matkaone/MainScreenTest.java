/*
 * Robolectric tests of MainActivity's shell around its fragments: the drawer with its header and
 * menu, back handling, the toolbar clock driven by the server's time, the WhatsApp and forum
 * shortcuts, and where each drawer row leads. Each test pins the stub server to 14:07 and opens a
 * logged-in activity. OnMain.settle follows anything that slides the drawer, because the slide
 * only moves while frames are drawn.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import com.gardavex.matkaone.fcm.NotificationData;
import com.gardavex.matkaone.fragments.FragmentExpertForum;
import com.gardavex.matkaone.fragments.FragmentHistory;
import com.gardavex.matkaone.fragments.FragmentHome;
import com.gardavex.matkaone.fragments.FragmentJodiChart;
import com.gardavex.matkaone.fragments.FragmentNoti;
import com.gardavex.matkaone.fragments.FragmentOffer;
import com.gardavex.matkaone.fragments.FragmentPanelChart;
import com.gardavex.matkaone.fragments.FragmentPointHistory;
import com.gardavex.matkaone.fragments.FragmentRates;
import com.gardavex.matkaone.fragments.FragmentRequestFund;
import com.gardavex.matkaone.fragments.FragmentRules_Regulation;
import com.gardavex.matkaone.fragments.FragmentShare;
import com.gardavex.matkaone.stubs.Host;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity: the drawer and its rows, back, the toolbar clock, WhatsApp and the forum icon. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void hamburgerOpensTheDrawerWithTheUserAndBothBalances() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        assertFalse(OnMain.drawerOpen(main));

        main.findViewById(R.id.image_hamburger).performClick();
        OnMain.settle(main);

        assertTrue(OnMain.drawerOpen(main));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("demo", Given.text(header, R.id.tv_name));
        assertEquals("Demo Player", Given.text(header, R.id.tv_email));
        assertEquals("500 Points", Given.text(header, R.id.tv_point));
        assertEquals("50 Bonus Points", Given.text(header, R.id.tv_point_bonus));
        // The drawer menu holds 14 rows, and the row indexes used in these tests start at 0, which
        // is home.
        assertEquals(14, OnMain.count(main, R.id.recyclerview1));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeavingTheScreen() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        Given.drawerRow(main, 6);
        OnMain.settle(main);
        assertTrue(OnMain.current(main) instanceof FragmentRates);
        main.findViewById(R.id.image_hamburger).performClick();
        OnMain.settle(main);
        assertTrue(OnMain.drawerOpen(main));

        // The first back only closes the drawer and leaves Rates showing. The second pops back to
        // home without finishing the activity.
        main.onBackPressed();
        OnMain.settle(main);
        assertFalse(OnMain.drawerOpen(main));
        assertTrue(OnMain.current(main) instanceof FragmentRates);

        main.onBackPressed();
        assertTrue(OnMain.current(main) instanceof FragmentHome);
        assertFalse(main.isFinishing());
    }

    @Test
    public void toolbarClockRunsFromTheServersTime() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US);

        LocalTime first = LocalTime.parse(OnMain.text(main, R.id.tvTitle), shown);
        // The clock may have ticked since load, so the first reading only has to fall within the
        // 14:07 minute.
        assertTrue(first + " is not the server's 14:07", !first.isBefore(LocalTime.of(14, 7)) && first.isBefore(LocalTime.of(14, 8)));

        // Advancing the main looper by 90 seconds must move the shown time by exactly 90 seconds,
        // with no tick lost or doubled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(first.plusSeconds(90), LocalTime.parse(OnMain.text(main, R.id.tvTitle), shown));
    }

    @Test
    public void toolbarClockStopsWithItsScreen() throws Exception {
        OnMain.serverAt(14, 7);
        Given.loggedIn("demo", "secret1");
        // Built through a controller rather than OnMain.open, so the test can drive the lifecycle
        // down to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the title shows a time ending in AM or PM, so the clock is running before
        // the activity is stopped.
        assertTrue(Host.idleUntil(() -> OnMain.text(main.get(), R.id.tvTitle).endsWith("M"), Given.WAIT));
        TextView clock = main.get().findViewById(R.id.tvTitle);

        // After destroy, three more seconds on the looper must leave the text unchanged, showing
        // that no tick is still scheduled.
        main.pause().stop().destroy();
        String shown = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, clock.getText().toString());
    }

    @Test
    public void whatsappOpensAChatWithTheSavedNumberOnlyWhenWhatsAppIsThere() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        // No WhatsApp package is installed yet, so the tap must start nothing.
        main.findViewById(R.id.whatsapp).performClick();
        assertNull(Host.nextStarted());

        // Installs the package and registers an activity whose filter accepts https VIEW intents
        // for api.whatsapp.com, so the chat intent can resolve.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("api.whatsapp.com", null);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(chat, filter);

        main.findViewById(R.id.whatsapp).performClick();
        Intent open = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.whatsapp", open.getPackage());
        // The intent is pinned to the WhatsApp package, and the phone is the saved helpline
        // number. The text is form-encoded, with the space as + and ! as %21.
        assertEquals("https://api.whatsapp.com/send?phone=9000000000&text=Hello+Admin+%21", open.getDataString());
    }

    @Test
    public void forumIconOpensTheExpertForum() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();

        main.findViewById(R.id.toolbar).findViewById(R.id.btn_expert_forum).performClick();

        assertTrue(OnMain.current(main) instanceof FragmentExpertForum);
    }

    @Test
    public void drawerRowsLandOnTheirScreensAndTheDrawerCloses() throws Exception {
        OnMain.serverAt(14, 7);
        MainActivity main = OnMain.open();
        // LinkedHashMap keeps insertion order, so rows are visited as listed and row 0 comes last
        // to return home. Row 5 is left out because it starts an activity rather than a fragment.
        Map<Integer, Class<? extends Fragment>> rows = new LinkedHashMap<>();
        rows.put(2, FragmentJodiChart.class);
        rows.put(3, FragmentPanelChart.class);
        rows.put(4, FragmentHistory.class);
        rows.put(6, FragmentRates.class);
        rows.put(7, FragmentPointHistory.class);
        rows.put(8, FragmentRequestFund.class);
        rows.put(9, FragmentRules_Regulation.class);
        rows.put(10, FragmentShare.class);
        rows.put(11, FragmentOffer.class);
        rows.put(12, FragmentNoti.class);
        rows.put(0, FragmentHome.class);

        for (Map.Entry<Integer, Class<? extends Fragment>> row : rows.entrySet()) {
            // The drawer is opened and settled before each row, because every row must close it
            // again.
            main.findViewById(R.id.image_hamburger).performClick();
            OnMain.settle(main);
            Given.drawerRow(main, row.getKey());
            OnMain.settle(main);
            assertEquals("row " + row.getKey(), row.getValue(), OnMain.current(main).getClass());
            assertFalse("row " + row.getKey() + " leaves the drawer open", OnMain.drawerOpen(main));
        }
        // Visiting notifications row 12 leaves 'remove' in NotificationData.liveData.
        assertEquals("remove", NotificationData.liveData.getValue());

        // Row 5 starts HowToPlay and leaves home in the frame.
        Given.drawerRow(main, 5);
        assertEquals(HowToPlay.class.getName(), Given.startedClass());
        assertTrue(OnMain.current(main) instanceof FragmentHome);
    }
}
