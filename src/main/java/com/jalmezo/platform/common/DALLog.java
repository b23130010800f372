/*
 * Logs under the tag DALLog through android.util.Log; both levels are dropped while the flag, on
 * by default and set through DALOverSeasSDK.setLogEnable, is false.
 */
package com.jalmezo.platform.common;

import android.util.Log;

/**
 * DAL 日志, tag "DALLog", 默认打开
 */
public class DALLog {
    private static final String TAG = "DALLog";
    private static boolean mEnable = true;

    public static void setLogEnable(boolean enable) {
        mEnable = enable;
    }

    public static void d(String msg) {
        if (mEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (mEnable) {
            Log.e(TAG, msg);
        }
    }
}
