/*
 * Process-wide store for the game's app info, a debug flag and the parsed
 * assets/platform_params.json, from which getServerUrl reads server_url. setAppInfo builds a new
 * SAppInfo from string entries and replaces the held object only after every field is set. Numeric
 * entries that are missing or not integers become 0.
 */
package com.s.core.common;

import android.content.Context;

import com.s.core.entity.SAppInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the game's app info, the debug flag and the platform params from assets.
 */
public class SDataCenter {
    private static SDataCenter mInstance;

    /**
     * Starts as an empty SAppInfo, so getAppInfo does not return null before setAppInfo runs.
     */
    private SAppInfo mAppInfo = new SAppInfo();
    private boolean mDebug;
    /** Read once from assets/platform_params.json. */
    private JSONObject mPlatformParams;

    public static synchronized SDataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new SDataCenter();
        }
        return mInstance;
    }

    public void setAppInfo(Map<String, String> info) {
        SAppInfo appInfo = new SAppInfo();
        appInfo.name = info.get("name");
        appInfo.shortName = info.get("shortName");
        appInfo.direction = toInt(info.get("direction"));
        appInfo.marketingArea = toInt(info.get("marketingArea"));
        appInfo.language = toInt(info.get("language"));
        mAppInfo = appInfo;
    }

    public SAppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * An unreadable file gives an empty object, which is not kept, so a later call reads again.
     */
    public synchronized JSONObject getPlatformParams(Context context) {
        if (mPlatformParams == null) {
            try {
                mPlatformParams = new JSONObject(SUtils.readString(context.getAssets().open("platform_params.json")));
            } catch (Exception e) {
                SLog.e("platform_params.json error: " + e);
                return new JSONObject();
            }
        }
        return mPlatformParams;
    }

    public String getServerUrl(Context context) {
        // optString gives "" when server_url is missing or when the file could not be read.
        return getPlatformParams(context).optString("server_url");
    }

    private static int toInt(String value) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing key maps to 0
            // too; "12" gives 12, while "12.0" or " 12" give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
