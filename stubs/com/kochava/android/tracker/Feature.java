/*
 * Only logs events and identity links, unlike the Kochava SDK, which sends them to Kochava's
 * servers.
 */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for Kochava's tracker (Feature): logs each event it is given with the app id it was
 * built with.
 */
public class Feature {
    private static final String TAG = "Kochava";

    public static class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    private final String mAppId;

    public Feature(Context context, HashMap<String, Object> params) {
        mAppId = String.valueOf(params.get(INPUTITEMS.KOCHAVA_APP_ID));
        Log.d(TAG, "Feature " + params);
    }

    public static void enableDebug(boolean enabled) {
        Log.d(TAG, "enableDebug " + enabled);
    }

    public void eventStandard(EventParameters parameters) {
        Log.d(TAG, mAppId + " eventStandard " + parameters);
    }

    public void linkIdentity(HashMap<String, String> identities) {
        Log.d(TAG, mAppId + " linkIdentity " + identities);
    }

    public void event(String name, String value) {
        Log.d(TAG, mAppId + " event " + name + " " + value);
    }
}
