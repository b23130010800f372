/*
 * Saves and reads strings in the private preferences file dal_preferences; apply writes in the
 * background, and loadString returns def for a missing key.
 */
package com.jalmezo.platform.common;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class DALSharePreferenceUtils {
    private static final String NAME = "dal_preferences";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}
