package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's LoginManager. Facebook's login screen cannot run here: the login is
 * started with startActivityForResult(REQUEST_CODE), and its result Intent carries what that
 * screen returns - the account (extras id, name, email) and its token (extra token); RESULT_CANCELED
 * is a cancel; an "error" extra is a failed login. loginResult builds such an Intent.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    /** Request code of the login screen (Facebook's login request code). */
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The result Intent of a login to the given account. */
    public static Intent loginResult(String id, String name, String email, String token) {
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", email).putExtra("token", token);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                Log.d(TAG, "login result resultCode=" + resultCode + " data=" + (data == null ? null : data.getExtras()));
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("token") == null) {
                    callback.onError(new FacebookException("login result without access token"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra("token"), data.getExtras());
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions " + permissions + " requestCode=" + REQUEST_CODE);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
