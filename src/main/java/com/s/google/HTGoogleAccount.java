package com.s.google;

/**
 * A signed-in Google account as HTGoogle hands it to its login listener.
 */
public class HTGoogleAccount {
    public String id;
    public String accountName;
    public String accessToken;
    public String idToken;

    @Override
    public String toString() {
        return "HTGoogleAccount{id=" + id + ", accountName=" + accountName + ", accessToken=" + accessToken + ", idToken=" + idToken + "}";
    }
}
