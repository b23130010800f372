/*
 * Abstract base that each platform plug-in extends. It keeps the activity, user, pay and role
 * state, and turns platform events into numbered callbacks to SYSDKPlatform's listener. Subclasses
 * start their SDK in initSDK and call the success and failure helpers. The base runs login
 * verification and order creation as async POSTs whose JSON answers carry errno, errmsg and data.
 * A pay stores payInfo, creates an order on the server, then hands it to the subclass's
 * doPay(SPayOrder).
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.content.Intent;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of a platform plug-in: login verify and orders on the game server, and the results
 * reported to the SYSDKListener.
 */
public abstract class SBasePlatform {

    /** The user the game server verified; null when logged out. */
    public static class SUser {
        public String userId;
        public String platformUserId;
        public String platformId;
        public String token;
    }

    /** The purchase the game asked for. params is the game's map, sent with the order. */
    public static class SPayInfo {
        public String productId;
        public float productPrice;
        public int productCount;
        public Map<String, String> params;
    }

    public static class SRoleInfo {
        public String roleId;
        public String roleName;
        public String roleLevel;
        public String zoneId;
        public boolean isNewRole;
    }

    /**
     * Of these flags, this class writes only isInitSucceed and isHoverButtonHidden, and it reads
     * isDidCallLogin after init.
     */
    public boolean isDidCallInitSDK;
    public boolean isDidCallLogin;
    public boolean isInitSucceed;
    public boolean isHoverButtonHidden;
    /**
     * Replaced at each doPay call and read again when the order params and the success callback
     * are built.
     */
    public SPayInfo payInfo;
    public SRoleInfo roleInfo;
    /**
     * Set only after a successful login verify and cleared on account-switch logout; doPay refuses
     * to create an order while it is null.
     */
    public SUser user;
    private Activity mActivity;

    /**
     * Keeps the activity and starts the platform's SDK.
     */
    public void init(Activity activity) {
        mActivity = activity;
        // mActivity must be set before initSDK, because the SDK start and later requests use it.
        initSDK();
    }

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder payOrder);

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public Activity getActivity() {
        return mActivity;
    }

    public JSONObject getPlatformSDKParams() {
        // Platform params are looked up through the stored activity, so init must come first.
        return SDataCenter.getInstance().getPlatformParams(mActivity);
    }

    public SAppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    public SUser getUser() {
        return user;
    }

    /** Params the platform adds to each login verify. */
    public Map<String, String> getCustomRequestParams() {
        return new HashMap<String, String>();
    }

    protected void doInitSDKSuccess() {
        isInitSucceed = true;
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("platform", getPlatformKey());
        msg.put("version", getPlatformSDKVersion());
        // Code 1 reports init success with the platform key and the SDK version.
        callBack(1, msg);
        // A login asked for before init ended runs now.
        if (isDidCallLogin) {
            doLogin();
        }
    }

    public void doLogin() {
        SLog.d("doLogin");
    }

    /**
     * Sends the platform's login to the game server; errno 0 makes its data the user.
     */
    protected void doLoginVerify(Map<String, String> params) {
        // Custom params are merged into the caller's map and overwrite keys of the same name, so
        // the map passed in must be mutable.
        params.putAll(getCustomRequestParams());
        // POSTed asynchronously to the "login" path, so the handling below runs on the main
        // thread.
        SHttpUtils.requestWithPath(mActivity, 2, "login", params, new SRequestListenner() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // A missing errno counts as -1 and fails; e.g. {"errno":2,"errmsg":"x"}
                    // reports "x" through code 4.
                    if (json.optInt("errno", -1) != 0) {
                        SLog.e("login verify failed: " + json.optString("errmsg"));
                        doLoginFailure(new SError(json.optString("errmsg")));
                        return;
                    }
                    // user_id and token are required, because getString throws and the catch below
                    // reports a generic login failure; the platform ids may be empty.
                    JSONObject data = json.getJSONObject("data");
                    SUser verified = new SUser();
                    verified.userId = data.getString("user_id");
                    verified.platformUserId = data.optString("platform_user_id");
                    verified.platformId = data.optString("platform_id");
                    verified.token = data.getString("token");
                    // user is replaced only after every required field has parsed, so a bad answer
                    // leaves the previous user in place.
                    user = verified;
                    doLoginSuccess();
                } catch (Exception e) {
                    SLog.e("login verify parse error: " + e);
                    doLoginFailure(SErrorPlatform.getLoginFailure());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SLog.e("login verify request failed: " + errorCode + " " + errorMsg);
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        }, true);
    }

    protected void doLoginSuccess() {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("userId", user.userId);
        msg.put("platformUserId", user.platformUserId);
        msg.put("platformId", user.platformId);
        msg.put("token", user.token);
        // Code 3 reports login success, and the anti-addiction query follows every successful
        // login.
        callBack(3, msg);
        doPlatformAntiAddiction();
    }

    protected void doLoginFailure(SError error) {
        // Code 4 carries only the error message, under "message".
        callBack(4, errorMsg(error));
    }

    public void doAccountSwitch() {
        SLog.d("doAccountSwitch");
    }

    protected void doAccountSwitchLogoutSuccess() {
        // With user cleared, later pays fail with "not logged in" until the next verify; code 5
        // reports the logout.
        user = null;
        callBack(5, new HashMap<String, String>());
    }

    /**
     * Keeps the pay info and asks the game server for an order; the platform then pays it.
     */
    public void doPay(Map<String, String> info) {
        SPayInfo pay = new SPayInfo();
        pay.productId = info.get("productId");
        // productPrice and productCount must be present and numeric: "9.99" parses, but "" or a
        // missing value throws before anything is sent.
        pay.productPrice = Float.parseFloat(info.get("productPrice"));
        pay.productCount = Integer.parseInt(info.get("productCount"));
        // The game's whole map, productId and price included, is reused as the order request's
        // params.
        pay.params = info;
        payInfo = pay;
        // This check comes after payInfo is stored, so a refused pay still replaces the previous
        // pay info.
        if (user == null) {
            doPayFailure(SErrorPlatform.getPayError("not logged in"));
            return;
        }
        SHttpUtils.requestWithPath(mActivity, 2, "order", getCreatePayOrderParams(), new SRequestListenner() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.optInt("errno", -1) != 0) {
                        doPayFailure(SErrorPlatform.getPayError(json.optString("errmsg")));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    SPayOrder order = new SPayOrder();
                    order.orderId = data.getString("order_id");
                    // order_id and the sdk object are both required; they go to the subclass's
                    // doPay(SPayOrder) as a new order.
                    order.jsonSDK = data.getJSONObject("sdk");
                    doPay(order);
                } catch (Exception e) {
                    doPayFailure(SErrorPlatform.getPayError(e.toString()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                doPayFailure(SErrorPlatform.getPayError(errorMsg));
            }
        }, true);
    }

    /** The game's pay map with the user's id and game token. */
    protected Map<String, String> getCreatePayOrderParams() {
        // Copying leaves payInfo.params untouched; user_id and token are added and override any
        // keys of the same name from the game.
        Map<String, String> params = new HashMap<String, String>(payInfo.params);
        params.put("user_id", user.userId);
        params.put("token", user.token);
        return params;
    }

    protected void doPaySuccess() {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("productId", payInfo.productId);
        // Code 7 reports success with only the product id from the last stored payInfo.
        callBack(7, msg);
    }

    protected void doPayFailure(SError error) {
        SLog.e("pay failed: " + error.message);
        callBack(8, errorMsg(error));
    }

    public void doExit() {
        SLog.d("doExit");
    }

    /** Exit at once. */
    protected void doPlatformExit() {
        callBack(9, new HashMap<String, String>());
    }

    /** The game asks the player before it exits. */
    protected void doGameExit() {
        callBack(10, new HashMap<String, String>());
    }

    /** Asked after each login; the platform answers with doAntiAddictionQuerySuccess. */
    protected void doPlatformAntiAddiction() {
    }

    protected void doAntiAddictionQuerySuccess(int state) {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("state", String.valueOf(state));
        // Code 13 passes the state as a decimal string, e.g. 2 becomes "2".
        callBack(13, msg);
    }

    public void setRoleInfo(Map<String, String> info) {
        SRoleInfo role = new SRoleInfo();
        role.roleId = info.get("roleId");
        role.roleName = info.get("roleName");
        role.roleLevel = info.get("roleLevel");
        role.zoneId = info.get("zoneId");
        // Only "1", or "true" in any case, marks a new role; a missing or other value gives false.
        role.isNewRole = "1".equals(info.get("isNewRole")) || "true".equalsIgnoreCase(info.get("isNewRole"));
        roleInfo = role;
    }

    public void onRoleNameUpdate(String roleName) {
        // An update before setRoleInfo is dropped, since there is no role to change yet.
        if (roleInfo != null) {
            roleInfo.roleName = roleName;
        }
    }

    public void onRoleLevelUpgrade(int level) {
        if (roleInfo != null) {
            // Stored as a string to match setRoleInfo, e.g. 12 becomes "12".
            roleInfo.roleLevel = String.valueOf(level);
        }
    }

    public void setHoverButtonHidden(boolean hidden) {
        isHoverButtonHidden = hidden;
    }

    /** Entry points for SYSDK, which hands on the activity's lifecycle. */
    public void doPause() {
        onPause();
    }

    public void doResume() {
        onResume();
    }

    public void doDestroy() {
        onDestroy();
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private static Map<String, String> errorMsg(SError error) {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("message", error.message);
        return msg;
    }

    /**
     * Every result passes through here; when SYSDKPlatform has no listener, the event is only
     * logged.
     */
    private void callBack(int code, Map<String, String> msg) {
        SLog.i("callBack " + code);
        SYSDKListener listener = SYSDKPlatform.getInstance().getListener();
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }
}
