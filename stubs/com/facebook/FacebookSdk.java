package com.facebook;

import android.util.Log;

/**
 * Stand-in for Facebook's FacebookSdk: its debug switches; logs what it is set to.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void setIsDebugEnabled(boolean enabled) {
        Log.d(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d(TAG, "addLoggingBehavior " + behavior);
    }
}
