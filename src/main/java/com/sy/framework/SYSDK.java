/*
 * Game-facing entry point. init stores the app info in SDataCenter, then has SYSDKPlatform create
 * and start the plug-in. Each lifecycle method looks the plug-in up again and forwards the call to
 * it. Because every forwarder re-reads the plug-in and checks it for null, calls made before init,
 * after a failed creation or after release are dropped.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Intent;

import com.s.core.common.SDataCenter;
import com.s.plugin.platform.base.SBasePlatform;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.Map;

/**
 * SDK entry: keeps the game's info, starts the platform and hands the activity's lifecycle on to
 * it.
 */
public class SYSDK {
    /**
     * Created lazily by getInstance, which is synchronized so that threads racing on the first
     * call share one instance.
     */
    private static SYSDK mInstance;

    public static synchronized SYSDK getInstance() {
        if (mInstance == null) {
            mInstance = new SYSDK();
        }
        return mInstance;
    }

    public void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    /**
     * App info is stored first, so it is already in SDataCenter when the plug-in's init runs.
     */
    public void init(Activity activity, Map<String, String> appInfo) {
        SDataCenter.getInstance().setAppInfo(appInfo);
        SYSDKPlatform.getInstance().init(activity);
    }

    /**
     * Drops the platform; later lifecycle calls do nothing.
     */
    public void release() {
        SYSDKPlatform.getInstance().release();
    }

    /**
     * The plug-in is fetched on every call instead of being cached here, so a release takes effect
     * on the next lifecycle event.
     */
    public void onPause() {
        SBasePlatform platform = SYSDKPlatform.getInstance().getPlatform();
        if (platform != null) {
            platform.doPause();
        }
    }

    public void onResume() {
        SBasePlatform platform = SYSDKPlatform.getInstance().getPlatform();
        if (platform != null) {
            platform.doResume();
        }
    }

    public void onDestroy() {
        SBasePlatform platform = SYSDKPlatform.getInstance().getPlatform();
        if (platform != null) {
            platform.doDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SBasePlatform platform = SYSDKPlatform.getInstance().getPlatform();
        if (platform != null) {
            platform.doActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SBasePlatform platform = SYSDKPlatform.getInstance().getPlatform();
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
