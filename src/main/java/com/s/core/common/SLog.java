/*
 * Writes SDK messages to the Android log at debug, info or error level, all under one shared tag.
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK log, tag "SLog".
 */
public class SLog {
    private static final String TAG = "SLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
