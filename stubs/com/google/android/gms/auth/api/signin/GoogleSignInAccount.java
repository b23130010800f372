package com.google.android.gms.auth.api.signin;

import android.util.Log;

/**
 * Stand-in for Google Sign-In's account: the email and id token the sign-in screen returned.
 * Logs what it is given.
 */
public class GoogleSignInAccount {
    private final String mEmail;
    private final String mIdToken;

    GoogleSignInAccount(String email, String idToken) {
        Log.i("GoogleSignInAccount", "email=" + email + " idToken=" + idToken);
        mEmail = email;
        mIdToken = idToken;
    }

    public String getEmail() { return mEmail; }
    public String getIdToken() { return mIdToken; }
}
