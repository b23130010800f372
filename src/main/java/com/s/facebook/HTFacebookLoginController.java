/*
 * A lazily created singleton owns one CallbackManager for its whole life. login registers a
 * callback and then opens the permission screen. On success a Graph request runs; cancel and error
 * go straight to HTFaceBook's stored listener. That listener is read inside each callback, so it
 * has to be set before login and must not be null.
 */
package com.s.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Runs the Facebook login. The login screen's result reaches getCallbackManager() through the
 * activity's onActivityResult; the user's id, name and email are then asked with a "me" request
 * and reported to HTFaceBook's listener with the access token.
 */
public class HTFacebookLoginController {
    private static HTFacebookLoginController controller;
    /**
     * Created once per controller, so every login shares it and the activity must forward its
     * results to this same instance.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static HTFacebookLoginController getInstance() {
        if (controller == null) {
            controller = new HTFacebookLoginController();
        }
        return controller;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void login(Activity activity) {
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestUser(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                HTFaceBook.getInstance().getLoginListener().onHTFaceBookLoginCancel("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                HTFaceBook.getInstance().getLoginListener().onHTFaceBookLoginFailed(error.toString());
            }
        });
        // The permissions requested are public_profile and email, which match the id, name and
        // email fields asked for later.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private void requestUser(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object) {
                // The listener receives the token string rather than the AccessToken, together
                // with the Graph response.
                HTFaceBook.getInstance().getLoginListener().onHTFaceBookLoginCompleted(object, token.getToken());
            }
        });
        Bundle parameters = new Bundle();
        // Limits the "me" response to these three fields.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
