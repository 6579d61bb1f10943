/*
 * Runs the account screens under Robolectric against the FinalApiServer that Given.server()
 * provides. It covers form, Google and Facebook sign-in, registration, OTP password reset, the
 * terms link and the helpline. Each test drives a real activity by setting fields and clicking
 * views. It then checks the started activity's class, saved preferences, the latest dialog's
 * message and the loader's visibility. Later UI state is awaited with Host.idleUntil under
 * Given.WAIT, while state a click sets synchronously is asserted at once.
 */
package com.gardavex.matkaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.gardavex.matkaone.stubs.FacebookLoginStandIn;
import com.gardavex.matkaone.stubs.FinalApiServer;
import com.gardavex.matkaone.stubs.GoogleSignInStandIn;
import com.gardavex.matkaone.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric gives each test a fresh application and fresh preferences, which is why setUp seeds
 * the helpline number again for every test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set by setUp for every test; tests switch it off with setDown or read the code it sent with
     * lastOtp.
     */
    FinalApiServer server;

    @Before
    public void setUp() {
        server = Given.server();
        // Saved before any activity is built, since the login and register screens read it on
        // creation: the helpline test expects "Helpline  9000000000", with two spaces, and a call
        // to tel:9000000000.
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "mobile", "9000000000");
    }

    private LoginActivity login() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it is returned.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String username, String password) {
        LoginActivity a = login();
        a.edt_username.setText(username);
        a.edt_password.setText(password);
        a.btn_signin.performClick();
    }

    @Test
    public void logInSavesTheSessionAndOpensMain() {
        logIn("demo", "secret1");

        assertEquals(MainActivity.class.getName(), Given.startedClass());
        assertEquals("true", Given.pref("login_status"));
        assertEquals("demo", Given.pref("user_name"));
        // The token's value comes from the server, so only its presence is checked.
        assertEquals("Demo Player", Given.pref("user_fname"));
        assertNotNull(Given.pref("user_token"));
    }

    @Test
    public void logInChecksItsFieldsBeforeSending() {
        LoginActivity a = login();
        a.edt_password.setText("secret1");
        // With the user name empty, only its error is checked. The next click uses a
        // five-character password, one short of the six-character minimum that the accepted
        // passwords in these tests (seven or eight characters) meet.
        a.btn_signin.performClick();
        assertEquals("Enter User Name", a.edt_username.getError().toString());

        a.edt_username.setText("demo");
        a.edt_password.setText("12345");
        a.btn_signin.performClick();
        assertEquals("Enter min 6-digit password", a.edt_password.getError().toString());

        // The predicate never becomes true, so this runs the main looper for the full second,
        // giving any stray request time to start an activity, show a dialog or touch the loader
        // before the checks below.
        Host.idleUntil(() -> false, 1000);
        assertNull(Host.nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, a.img_loader.getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("demo", "wrong-pass");

        assertEquals("Invalid username or password", Given.dialogMessage());
        assertNull(Given.pref("login_status"));
    }

    @Test
    public void aFailingServerHidesTheLoaderOfLoginSocialLoginRegisterAndReset() {
        // Every call now fails; each screen must show its loader on the click and hide it again
        // when the failure arrives.
        server.setDown(true);
        LoginActivity a = login();
        a.edt_username.setText("demo");
        a.edt_password.setText("secret1");
        a.btn_signin.performClick();
        // Checked at once because the loader appears synchronously on the click, before the failed
        // reply.
        assertEquals(View.VISIBLE, a.img_loader.getVisibility());
        assertTrue(Host.idleUntil(() -> a.img_loader.getVisibility() == View.GONE, Given.WAIT));

        a.rl_googlep.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // Takes the sign-in intent off the queue that Host.nextStarted reads, so the check at the
        // end of the test sees only what the failed calls might start.
        Host.nextStarted();
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignInStandIn.result("g-1001", "asha@example.com", "Asha"));
        assertEquals(View.VISIBLE, a.img_loader.getVisibility());
        assertTrue(Host.idleUntil(() -> a.img_loader.getVisibility() == View.GONE, Given.WAIT));

        RegisterActivity r = register("ravi", "9111111111");
        assertTrue(Host.idleUntil(() -> r.img_loader.getVisibility() == View.GONE, Given.WAIT));

        ForgotPassword f = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        f.edt_mobile.setText("9000000001");
        f.btn_verify.performClick();
        assertTrue(Host.idleUntil(() -> f.img_loader.getVisibility() == View.GONE, Given.WAIT));
        // Nothing started and no session saved, across all four failed paths.
        assertNull(Host.nextStarted());
        assertNull(Given.pref("login_status"));
    }

    private RegisterActivity register(String username, String mobile) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.edt_name.setText("Ravi Kumar");
        a.edt_username.setText(username);
        // The email is the username plus a fixed suffix, so the register test can read the same
        // address back from the server and from the profile screen.
        a.edt_email.setText(username + ".n31@mailbox.test");
        a.edt_mobile.setText(mobile);
        a.edt_password.setText("ravi123");
        a.btn_register.performClick();
        return a;
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        register("ravi", "9111111111");

        assertEquals(MainActivity.class.getName(), Given.startedClass());
        assertEquals("ravi", Given.pref("user_name"));
        assertEquals("Ravi Kumar", Given.pref("user_fname"));
        assertEquals("9111111111", Given.pref("user_phone"));
        assertEquals("ravi.n31@mailbox.test",
                Given.call("login", "username=ravi&password=ravi123", null).getJSONObject("user").getString("email"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile fragment fills tv_email from the saved preference, so this checks that the
        // email carried through registration into the session.
        assertEquals("ravi.n31@mailbox.test", Given.text(OnMain.profile(main).requireView(), R.id.tv_email));
    }

    @Test
    public void takenUserNameOrMobileGetsTheServersMessage() {
        register("demo", "9111111111");
        assertEquals("User name already taken", Given.dialogMessage());
        // The first refusal's dialog is closed before the second attempt, which uses a free user
        // name and 9000000001, the number the reset tests show belongs to demo.
        ShadowDialog.getLatestDialog().dismiss();

        register("ravi", "9000000001");
        assertEquals("Mobile number already registered", Given.dialogMessage());
        assertNull(Given.pref("login_status"));
    }

    @Test
    public void resetPasswordWithTheOtpThenTheNewPasswordLogsIn() {
        ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        a.edt_mobile.setText("9000000001");
        a.btn_verify.performClick();
        assertTrue(Host.idleUntil(() -> a.edt_otp.getVisibility() == View.VISIBLE, Given.WAIT));
        assertEquals("An OTP has been sent to 9000000001", a.tv_otp.getText().toString());

        // Reads the code the server last issued for this number instead of a fixed value.
        a.edt_otp.setText(server.lastOtp("9000000001"));
        a.btn_submit.performClick();
        assertTrue(Host.idleUntil(() -> a.btn_reset.getVisibility() == View.VISIBLE, Given.WAIT));

        a.edt_password.setText("newpass1");
        a.edt_cpassword.setText("newpass1");
        a.btn_reset.performClick();
        // The returned message is not checked; android.R.id.button1 below is the dialog's positive
        // button, which closes the reset screen.
        Given.dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(Host.idleUntil(a::isFinishing, Given.WAIT));

        // The reset changed demo's password, so the new one signs in.
        logIn("demo", "newpass1");
        assertEquals(MainActivity.class.getName(), Given.startedClass());
    }

    @Test
    public void wrongOtpGetsItsMessage() {
        ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        a.edt_mobile.setText("9000000001");
        a.btn_verify.performClick();
        assertTrue(Host.idleUntil(() -> a.edt_otp.getVisibility() == View.VISIBLE, Given.WAIT));

        String otp = server.lastOtp("9000000001");
        // Picks a code sure to differ: if the server sent "1111" this enters "2222", otherwise
        // "1111".
        a.edt_otp.setText(otp.equals("1111") ? "2222" : "1111");
        a.btn_submit.performClick();

        assertEquals("Invalid OTP", Given.dialogMessage());
        assertEquals(View.GONE, a.btn_reset.getVisibility());
    }

    @Test
    public void aResetThatTheServerRefusesShowsItsMessage() throws Exception {
        ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        a.edt_mobile.setText("9000000001");
        a.btn_verify.performClick();
        assertTrue(Host.idleUntil(() -> a.edt_otp.getVisibility() == View.VISIBLE, Given.WAIT));
        a.edt_otp.setText(server.lastOtp("9000000001"));
        a.btn_submit.performClick();
        assertTrue(Host.idleUntil(() -> a.btn_reset.getVisibility() == View.VISIBLE, Given.WAIT));

        Given.call("forgetpassword", "mobile=9000000001", null); // a second request sends a new OTP
        a.edt_password.setText("newpass1");
        a.edt_cpassword.setText("newpass1");
        a.btn_reset.performClick();

        // The server treats the reset as if no OTP had been verified, since the newer code
        // replaced the one the activity checked; the screen stays open.
        assertEquals("Please verify the OTP first", Given.dialogMessage());
        assertFalse(a.isFinishing());
    }

    @Test
    public void googleAccountLogsInThroughSocialLogin() {
        LoginActivity a = login();
        a.rl_googlep.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // The sign-in is started for result under LoginActivity.RC_SIGN_IN, the request code the
        // reply below comes back with.
        assertEquals(LoginActivity.RC_SIGN_IN, signIn.requestCode);
        Host.nextStarted();

        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignInStandIn.result("g-1001", "asha@example.com", "Asha"));

        assertEquals(MainActivity.class.getName(), Given.startedClass());
        // via records which provider opened the session: "google" here and "fb" in the Facebook
        // test.
        assertEquals("google", Given.pref("via"));
        assertEquals("asha@example.com", Given.pref("user_email"));
    }

    @Test
    public void noGoogleAccountHidesTheLoaderAndStaysOnLogin() {
        LoginActivity a = login();
        a.rl_googlep.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        Host.nextStarted();
        assertEquals(View.VISIBLE, a.img_loader.getVisibility());

        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        // Asserted without waiting, so the loader is hidden synchronously on a cancelled result;
        // the half-second idle then confirms that nothing starts later.
        assertEquals(View.GONE, a.img_loader.getVisibility());
        Host.idleUntil(() -> false, 500);
        assertNull(Host.nextStarted());
    }

    @Test
    public void facebookLoginLogsInThroughSocialLoginAndLogsOutThroughFacebook() {
        LoginActivity a = login();
        a.tv_fb.performClick();
        Intent facebook = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        Host.nextStarted();

        shadowOf(a).receiveResult(facebook, Activity.RESULT_OK, FacebookLoginStandIn.result(facebook, "fb-2002"));

        assertEquals(MainActivity.class.getName(), Given.startedClass());
        assertEquals("fb", Given.pref("via"));
        // The SDK's current token carries the delivered user id, so the login went through the
        // Facebook SDK itself.
        assertEquals("fb-2002", AccessToken.getCurrentAccessToken().getUserId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting drawer row 13 on a fresh MainActivity must clear the SDK's current token.
        Given.drawerRow(main, 13);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void termsOpenTheTermsPageAndLoginHereGoesBack() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.tv_by_registering.performClick();
        Intent terms = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(SharedPreference.TERMS_URL, terms.getDataString());

        a.tv_you_have.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void helplineShowsTheNumberAndCallsItOnlyWithThePermission() {
        LoginActivity a = login();
        assertEquals("Helpline  9000000000", a.tv_contact.getText().toString());
        a.tv_contact.performClick();
        // No CALL_PHONE permission yet, so the click must start no call.
        assertNull(Host.nextStarted());

        // Granted on the application, so it holds for the register screen built next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.tv_contact.performClick();
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000000", call.getDataString());
    }
}
