package com.gardavex.matkaone.stubs;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

/**
 * Stand-in for Facebook's login screen, a sign-in service these machines lack: the result Intent
 * that its activity hands back to the app, an access token for the user that grants the
 * permissions the app's login request asked for.
 */
public final class FacebookLoginStandIn {
    private FacebookLoginStandIn() {
    }

    /** The result for the login screen that the app started with loginScreen. */
    public static Intent result(Intent loginScreen, String userId) {
        LoginClient.Request request = loginScreen.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("token-" + userId, request.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
