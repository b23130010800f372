package com.s.google;

import android.content.Context;
import android.util.Log;

/**
 * Logs the steps of the Google login and pay flows under the tag "HTGoogleLog".
 */
public class HTGoogleLog {

    public static void send(Context context, String tag, String msg) {
        Log.i("HTGoogleLog", tag + ": " + msg);
    }
}
