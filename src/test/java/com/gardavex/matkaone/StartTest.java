/*
 * Two Robolectric tests start SplashActivity, then call Host.follow with a limit of 20000 to reach
 * the LoginActivity it opens: one checks the helpline text, and the other checks only that login
 * is reached after Host.boot().setDown(true).
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.gardavex.matkaone.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashFetchesStaticDataAndOpensLoginWithTheHelpline() {
        Host.boot().reset();
        Robolectric.buildActivity(SplashActivity.class).setup();

        LoginActivity login = Host.follow(20000);

        // The expected text has two spaces before the number, so assertEquals fails on any other
        // spacing.
        assertEquals("Helpline  9000000000", login.tv_contact.getText().toString());
    }

    @Test
    public void aFailingServerStillTakesTheSplashOnToLogin() {
        Host.boot().reset();
        Host.boot().setDown(true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        LoginActivity login = Host.follow(20000);

        assertNotNull(login);
    }
}
