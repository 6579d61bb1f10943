package com.gardavex.matkaone.stubs;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

/**
 * Stand-in for Google's side of the sign-in, a service these machines lack: the result Intent that
 * Google's sign-in activity hands back to the app, carrying the account the user chose.
 */
public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    public static Intent result(String id, String email, String displayName) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, displayName, null, null, null,
                Long.MAX_VALUE / 1000, id, new HashSet<>());
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }
}
