package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Google Sign-In's client: its sign-in Intent opens the sign-in screen. Logs the
 * options the app asked for.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        Log.i("GoogleSignInClient", "getSignInIntent " + mOptions);
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
