package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for Facebook's AccessToken: the token a login returned, with the account data that the
 * login screen gave for it (the "me" request answers from that data).
 */
public class AccessToken {
    private final String mToken;
    final Bundle mAccount;

    public AccessToken(String token, Bundle account) {
        mToken = token;
        mAccount = account;
    }

    public String getToken() {
        return mToken;
    }
}
