/*
 * Checks how MainActivity handles the session at start and at logout. A logged-in start must store
 * the wallet and bonus balances from the server. A token the server does not know must send the
 * user to SplashActivity with the login preferences removed. Drawer row 13 logs out and leads from
 * splash to LoginActivity.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.gardavex.matkaone.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        // The stub server must be running before MainActivity starts its session check.
        Given.server();
    }

    @Test
    public void sessionCheckStoresBothBalances() throws Exception {
        Given.loggedIn("demo", "secret1");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The balances are saved only once the session check answers, so the test waits for the
        // first one to appear.
        Host.idleUntil(() -> Given.pref("wallet_balance") != null, Given.WAIT);
        assertEquals("500", Given.pref("wallet_balance"));
        assertEquals("50", Given.pref("bonus_wallet_balance"));
    }

    @Test
    public void unknownTokenLogsOut() {
        SharedPreference prefs = new SharedPreference();
        // Marks the user as logged in with a token the server never issued, without going through
        // login.
        prefs.save(RuntimeEnvironment.getApplication(), "login_status", "true");
        prefs.save(RuntimeEnvironment.getApplication(), "user_token", "stale-token");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The redirect has already happened when setup returns; no wait is used.
        assertEquals(SplashActivity.class.getName(), Given.startedClass());
        assertNull(Given.pref("login_status"));
        assertNull(Given.pref("user_token"));
    }

    @Test
    public void logoutClearsTheSessionAndStartsOverAtLogin() throws Exception {
        Given.loggedIn("demo", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the balance makes sure the session check is done before logging out.
        Host.idleUntil(() -> Given.pref("wallet_balance") != null, Given.WAIT);

        // Drawer row 13 is logout.
        Given.drawerRow(main, 13);

        Intent splash = Given.started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertNull(Given.pref("login_status"));
        // Launching the captured splash intent shows it goes on to login once login_status is
        // gone.
        Host.launch(splash);
        assertEquals(LoginActivity.class.getName(), Host.follow(Given.WAIT).getClass().getName());
    }
}
