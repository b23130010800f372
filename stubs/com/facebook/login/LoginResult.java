package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's LoginResult: what a successful login returns.
 */
public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
