/*
 * Entry point of the account SDK. One lazily made instance keeps the host activity, orientation
 * and app key, while static fields hold the debug flag and the third-party login listener. init
 * must run before doLogin: it stores the activity that starts the login screen, sets the
 * DALDataCenter context used by the database helper and name lookups, and points
 * DALConsts.BASE_API_URL at the server named in assets. It then asks the server for the login type
 * config in the background and starts the phone permission check, whose result the host forwards
 * through onPermisionsResult.
 */
package com.jalmezo.platform.api;

import android.app.Activity;
import android.content.Intent;

import com.jalmezo.platform.activity.DALPermissionChecker;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DAL 账号 SDK 入口
 */
public class DALOverSeasSDK {
    public enum DALPlatformDirection {Portrait, Landscape}

    private static DALOverSeasSDK sdk;
    private static boolean mDebugEnable;
    /**
     * Read by the login screen when a Google or Facebook button is tapped; while null, a tap only
     * closes the screen.
     */
    private static DALThirdPartyLoginListener mThirdPartyLoginListener;

    private Activity mActivity;
    public DALPlatformDirection mDirection;
    /**
     * Sent as app_key in the login_type request.
     */
    private String mAppKey;

    public static synchronized DALOverSeasSDK getInstance() {
        if (sdk == null) {
            sdk = new DALOverSeasSDK();
        }
        return sdk;
    }

    public static void setDebugEnable(boolean enable) {
        mDebugEnable = enable;
    }

    public static void setLogEnable(boolean enable) {
        DALLog.setLogEnable(enable);
    }

    public static void setThirdPartyLoginListener(DALThirdPartyLoginListener listener) {
        mThirdPartyLoginListener = listener;
    }

    public static DALThirdPartyLoginListener getThirdPartyLoginListener() {
        return mThirdPartyLoginListener;
    }

    /**
     * 保存参数, 从 assets platform_params.json 取服务器地址, 取登陆方式配置, 检查权限
     */
    public void init(Activity activity, DALPlatformDirection direction, String appKey, String secretKey, String customChannelId, int marketingArea, int language) {
        mActivity = activity;
        mDirection = direction;
        mAppKey = appKey;
        DALDataCenter.getInstance().mContext = activity;
        try {
            String params = DALUtils.readString(activity.getAssets().open("platform_params.json"));
            // A server_url of S gives S + "dal/", and a missing key gives just "dal/"; if reading
            // or parsing fails, BASE_API_URL keeps its earlier value, "" at first.
            DALConsts.BASE_API_URL = DALJSONHelper.getString(new JSONObject(params), "server_url") + "dal/";
        } catch (Exception e) {
            DALLog.e("platform_params.json: " + e);
        }
        // Runs after the URL is set because the request path is built from it; the answer arrives
        // later on the main thread, so mLoginType can still be null when the login screen opens.
        getLoginType();
        DALPermissionChecker.getInstance().checkPhonePermission(activity);
    }

    /** 取登陆方式配置到 DALDataCenter.mLoginType */
    private void getLoginType() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", mAppKey);
        new DALLoginParser().get(DALConsts.BASE_API_URL + "login_type", params, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                DALLog.e("login_type failed: " + error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                if (entity.isCompleted) {
                    // Stores the data object's JSON text; on any failure mLoginType keeps its
                    // earlier value.
                    DALDataCenter.getInstance().mLoginType = entity.data;
                    DALLog.d("login_type=" + entity.data);
                } else {
                    DALLog.e("login_type failed: " + entity.message);
                }
            }
        });
    }

    /** 打开登陆界面 */
    public void doLogin(DALLoginListener listener) {
        DALPlatformLoginActivity.mLoginListener = listener;
        // mActivity is only set by init, so init must have run before this call.
        mActivity.startActivity(new Intent(mActivity, DALPlatformLoginActivity.class));
    }

    public void doLogout() {
        // Clears only the in-memory user; the row saved in dal_user stays.
        DALDataCenter.getInstance().mUser = null;
    }

    public void onPermisionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards with the activity kept from init.
        DALPermissionChecker.getInstance().onPermisionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
