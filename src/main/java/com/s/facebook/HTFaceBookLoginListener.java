package com.s.facebook;

import org.json.JSONObject;

/**
 * Result of a Facebook login. data holds the user's id, name and email; token is the access token.
 */
public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginFailed(String error);

    void onHTFaceBookLoginCompleted(JSONObject data, String token);

    void onHTFaceBookLoginCancel(String value);
}
