package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's GraphRequest ("me" only): answers with the requested fields of the
 * account that the access token was issued for.
 */
public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * The answer holds the "fields" parameter's fields (id and name by default) that the account
     * has; the callback gets it on the main looper.
     */
    public void executeAsync() {
        Map<String, Object> answer = new HashMap<String, Object>();
        for (String field : mParameters.getString("fields", "id,name").split(",")) {
            if (mToken.mAccount.containsKey(field)) {
                answer.put(field, mToken.mAccount.getString(field));
            }
        }
        final JSONObject object = new JSONObject(answer);
        Log.d(TAG, "me token=" + mToken.getToken() + " fields=" + mParameters.getString("fields") + " -> " + object);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(object);
            }
        });
    }
}
