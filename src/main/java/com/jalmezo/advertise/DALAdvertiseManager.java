/*
 * Fans app lifecycle and game events out to four tracker singletons (Kochava, Adjust, AppsFlyer,
 * Facebook) through one lazily created instance. applicationInit passes the settings object to
 * every tracker. Lifecycle calls reach only the trackers that take them: onCreate skips Adjust,
 * and onPause and onResume go only to Adjust and Facebook. Each event method copies the caller's
 * params into a fresh HashMap and hands that same copy to all four trackers in a fixed order, so
 * the caller's map is not the one they see. Adjust always receives the settings, and for level
 * events all four trackers do.
 */
package com.jalmezo.advertise;

import android.app.Activity;
import android.content.Context;

import com.jalmezo.advertise.platform.Kochava.HTKochavaManager;
import com.jalmezo.advertise.platform.adjust.HTAdjustManager;
import com.jalmezo.advertise.platform.appsflyer.HTAppsFlyerManager;
import com.jalmezo.advertise.platform.facebook.HTFacebookManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hands each ad event on to the Kochava, Adjust, AppsFlyer and Facebook trackers. Each tracker
 * decides from its own switch in the settings whether it sends anything.
 */
public class DALAdvertiseManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DALAdvertiseManager manager;

    public static DALAdvertiseManager getInstance() {
        if (manager == null) {
            manager = new DALAdvertiseManager();
        }
        return manager;
    }

    /**
     * Reads each tracker's switches and keys; must run before onCreate.
     */
    public void applicationInit(Context context, JSONObject settings) {
        HTKochavaManager.getInstance().applicationInit(context, settings);
        HTAdjustManager.getInstance().applicationInit(context, settings);
        HTAppsFlyerManager.getInstance().applicationInit(context, settings);
        HTFacebookManager.getInstance().applicationInit(settings);
    }

    public void onCreate(Activity activity) {
        HTKochavaManager.getInstance().onCreate(activity);
        HTAppsFlyerManager.getInstance().onCreate(activity);
        HTFacebookManager.getInstance().onCreate(activity);
    }

    public void onPause(Context context) {
        HTAdjustManager.getInstance().onPause();
        HTFacebookManager.getInstance().onPause(context);
    }

    public void onResume(Context context) {
        HTAdjustManager.getInstance().onResume();
        HTFacebookManager.getInstance().onResume(context);
    }

    public void onRegister(JSONObject settings, Map<String, Object> params) {
        // Copied so the trackers work on their own map; the same copy goes to all four, so a
        // change one tracker makes would be seen by the trackers called after it.
        HashMap<String, Object> map = new HashMap<String, Object>(params);
        HTKochavaManager.getInstance().onRegister(map);
        HTAdjustManager.getInstance().onRegister(settings, map);
        HTAppsFlyerManager.getInstance().onRegister(map);
        HTFacebookManager.getInstance().onRegister(map);
    }

    public void onCreateRole(JSONObject settings, Map<String, Object> params) {
        HashMap<String, Object> map = new HashMap<String, Object>(params);
        HTKochavaManager.getInstance().onCreateRole(map);
        HTAdjustManager.getInstance().onCreateRole(settings, map);
        HTAppsFlyerManager.getInstance().onCreateRole(map);
        HTFacebookManager.getInstance().onCreateRole(map);
    }

    /**
     * The trackers check the level they are given, and a level can jump, so each level from the
     * role's oldLevel up to newLevel is handed on in turn; without a known oldLevel, newLevel alone.
     */
    public void onFinishGuird(JSONObject settings, Map<String, Object> params) {
        // newLevel must be present and parse as an int; a missing key gives a NullPointerException
        // on toString, and a non-numeric value gives a NumberFormatException.
        int newLevel = Integer.parseInt(params.get("newLevel").toString());
        // String.valueOf turns a missing oldLevel into the text "null", which fails the digits
        // test below, so then only newLevel is sent.
        String oldLevel = String.valueOf(params.get("oldLevel"));
        // Example: oldLevel "3" and newLevel 6 give levels 4, 5 and 6. An oldLevel of "6" or more
        // gives no iterations at all. An oldLevel of "-1" or "3.0" fails \d+, so the loop starts
        // at newLevel.
        for (int level = oldLevel.matches("\\d+") ? Integer.parseInt(oldLevel) + 1 : newLevel; level <= newLevel; level++) {
            // A fresh copy per level, so each tracker call sees only its own newLevel; the other
            // keys, including oldLevel, stay as the caller sent them.
            HashMap<String, Object> map = new HashMap<String, Object>(params);
            map.put("newLevel", level);
            HTKochavaManager.getInstance().onFinishGuird(settings, map);
            HTAdjustManager.getInstance().onFinishGuird(settings, map);
            HTAppsFlyerManager.getInstance().onFinishGuird(settings, map);
            HTFacebookManager.getInstance().onFinishGuird(settings, map);
        }
    }

    public void onPay(JSONObject settings, Map<String, Object> params) {
        HashMap<String, Object> map = new HashMap<String, Object>(params);
        HTKochavaManager.getInstance().onPay(map);
        HTAdjustManager.getInstance().onPay(settings, map);
        HTAppsFlyerManager.getInstance().onPay(map);
        HTFacebookManager.getInstance().onPay(map);
    }
}
