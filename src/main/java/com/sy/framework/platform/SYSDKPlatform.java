/*
 * Holds the single platform plug-in, created by reflection from a fixed class name, and the
 * listener that receives result codes. init must run first. The pass-through methods, such as
 * doLogin, doPay and doExit, call the plug-in without checking for null. release clears the
 * plug-in, and after that isLogined reports false.
 */
package com.sy.framework.platform;

import android.app.Activity;

import com.s.core.common.SLog;
import com.s.plugin.platform.base.SBasePlatform;
import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's calls to the platform plug-in, and the listener the plug-in reports to.
 */
public class SYSDKPlatform {
    /**
     * The class is loaded by name, so it needs a public no-argument constructor. Any exception
     * thrown while finding or constructing it is reported as code 2.
     */
    private static final String PLATFORM_CLASS = "com.s.plugin.platform.SPlatformWrapper";
    private static SYSDKPlatform mInstance;

    private SYSDKListener mListener;
    private SBasePlatform mPlatform;

    public static synchronized SYSDKPlatform getInstance() {
        if (mInstance == null) {
            mInstance = new SYSDKPlatform();
        }
        return mInstance;
    }

    /**
     * Set this before init to hear about a creation failure; with no listener set, the failure is
     * only logged.
     */
    public void setListener(SYSDKListener listener) {
        mListener = listener;
    }

    public SYSDKListener getListener() {
        return mListener;
    }

    /**
     * Creates a new plug-in and starts it. When the plug-in cannot be created, code 2 is reported.
     */
    public void init(Activity activity) {
        try {
            mPlatform = (SBasePlatform) Class.forName(PLATFORM_CLASS).getConstructor().newInstance();
        } catch (Exception e) {
            SLog.e("platform create error: " + e);
            Map<String, String> msg = new HashMap<String, String>();
            msg.put("message", e.toString());
            if (mListener != null) {
                mListener.onCallBack(2, msg);
            }
            return;
        }
        // Reached only when creation succeeded; exceptions thrown by the plug-in's own init are
        // not caught here.
        mPlatform.init(activity);
    }

    public SBasePlatform getPlatform() {
        return mPlatform;
    }

    public void release() {
        mPlatform = null;
    }

    public boolean isLogined() {
        // Logged in means a plug-in exists and holds a user. For example, this is true after a
        // guest login and false again after release.
        return mPlatform != null && mPlatform.getUser() != null;
    }

    public void doLogin() {
        mPlatform.doLogin();
    }

    public void doAccountSwitch() {
        mPlatform.doAccountSwitch();
    }

    public void doPay(Map<String, String> payInfo) {
        mPlatform.doPay(payInfo);
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        mPlatform.setRoleInfo(roleInfo);
    }

    public void onRoleNameUpdate(String roleName) {
        mPlatform.onRoleNameUpdate(roleName);
    }

    /**
     * The plug-in reports levels with the user's id, so levels before a login are only logged.
     */
    public void onRoleLevelUpgrade(int level) {
        if (!isLogined()) {
            SLog.e("onRoleLevelUpgrade " + level + ": not logged in");
            return;
        }
        mPlatform.onRoleLevelUpgrade(level);
    }

    public void setHoverButtonHidden(boolean hidden) {
        mPlatform.setHoverButtonHidden(hidden);
    }

    public void doExit() {
        mPlatform.doExit();
    }
}
