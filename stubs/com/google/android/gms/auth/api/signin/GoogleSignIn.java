package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's entry point. The sign-in screen is played by a test or a run: its
 * result Intent (signInResult) carries the account a device's sign-in screen would return, and
 * getSignedInAccountFromIntent reads that account back. Logs what it is given.
 */
public class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    /** Status code of a cancelled or failed sign-in. */
    public static final int SIGN_IN_FAILED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        Log.i(TAG, "getClient " + options);
        return new GoogleSignInClient(options);
    }

    /** The sign-in screen's result for an account; a null email gives an empty (failed) result. */
    public static Intent signInResult(String email, String idToken) {
        Log.i(TAG, "signInResult email=" + email + " idToken=" + idToken);
        Intent result = new Intent();
        if (email != null) result.putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ID_TOKEN, idToken);
        return result;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        Log.i(TAG, "getSignedInAccountFromIntent email=" + email + " idToken=" + (data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN)));
        if (email == null || email.isEmpty()) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_FAILED));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_ID_TOKEN)), null);
    }
}
