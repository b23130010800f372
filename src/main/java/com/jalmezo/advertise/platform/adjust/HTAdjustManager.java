/*
 * Sends game events to Adjust through one shared instance. applicationInit reads the channel
 * parameter JSON for the close flag, the debug flag and the app token, builds an AdjustConfig and
 * starts the SDK with Adjust.onCreate. onPause and onResume pass the activity lifecycle on to the
 * SDK. Each event method reads its own event token from the channel JSON the caller passes in,
 * attaches partner parameters or revenue and tracks it. Every method returns at once unless
 * applicationInit enabled tracking.
 */
package com.jalmezo.advertise.platform.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;

import org.json.JSONObject;

public class HTAdjustManager {
    private static HTAdjustManager manager;

    public static HTAdjustManager getInstance() {
        if (manager == null) {
            manager = new HTAdjustManager();
        }
        return manager;
    }

    /**
     * Starts false, so nothing reaches Adjust until applicationInit has run and adjust_is_close is
     * not 1.
     */
    private boolean isAdjustEnable = false;

    public void applicationInit(Context context, JSONObject gameWithChannelParams) {
        int is_close = DALJSONHelper.getInt(gameWithChannelParams,"adjust_is_close");
        if (is_close == 1) {
            DALLog.e("adjust_is_close");
            isAdjustEnable = false;
            return;
        }
        DALLog.e("adjust_is_open");
        isAdjustEnable = true;
        String adjustEnvironment;
        int isDebug = DALJSONHelper.getInt(gameWithChannelParams,"adjust_debug_enabled");
        // adjust_debug_enabled set to 1 selects the sandbox environment and, further down, verbose
        // logging; any other value selects production with the default log level.
        if ( isDebug == 1) {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        AdjustConfig config
                = new AdjustConfig(context, DALJSONHelper.getString(gameWithChannelParams,"adjust_app_token"), adjustEnvironment);
        if (isDebug == 1) {
            DALLog.e("adjust_is_debug");
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // Called only after the environment and log level are set, so the SDK starts with the
        // finished config.
        Adjust.onCreate(config);
    }

    /**
     * The SDK is handed each pause and resume, so these should be called from the hosting
     * activity's own onPause and onResume.
     */
    public void onPause() {
        if (!this.isAdjustEnable) {
            return;
        }
        DALLog.e("adjust onPause");
        Adjust.onPause();
    }

    public void onResume() {
        if (!this.isAdjustEnable) {
            return;
        }
        DALLog.e("adjust onResume");
        Adjust.onResume();
    }

    public void onRegister(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
        DALLog.e("adjust onRegister");
        // The event token is looked up from the channel JSON on every call rather than stored, so
        // the caller must pass that JSON each time.
        String eventToken = DALJSONHelper.getString(gameWithChannelParams,"adjust_event_token_create_account");
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("uid", params.get("userid").toString());
        Adjust.trackEvent(adjustEvent);
    }

    public void onLogin(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
    }

    public void onCreateRole(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
        //adjust角色创建
        AdjustEvent adjustEvent = new AdjustEvent(DALJSONHelper.getString(gameWithChannelParams,"adjust_event_token_create_role"));
        // Each of roleId, roleName, zoneId, zoneName and roleLevel must be present, because
        // toString on a missing value throws NullPointerException.
        adjustEvent.addPartnerParameter("roleId", params.get("roleId").toString());
        adjustEvent.addPartnerParameter("roleName", params.get("roleName").toString());
        adjustEvent.addPartnerParameter("zoneId", params.get("zoneId").toString());
        adjustEvent.addPartnerParameter("zoneName", params.get("zoneName").toString());
        adjustEvent.addPartnerParameter("roleLevel", params.get("roleLevel").toString());
        Adjust.trackEvent(adjustEvent);
    }

    public void onFinishGuird(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
        // The default of -1 keeps the guide event from firing when finish_guide_level is missing,
        // since only values above 0 can match.
        int finish_guide_level = DALJSONHelper.getInt(
                gameWithChannelParams,
                "finish_guide_level",
                -1);// 渠道号参数表 完成新手是几级
        int level = Integer.parseInt(params.get("newLevel").toString());// 当前是几级

        if (finish_guide_level > 0 && level == finish_guide_level) {
            //adjust完成新手引导
            DALLog.e("adjust onFinishGuird");
            AdjustEvent adjustEvent = new AdjustEvent(DALJSONHelper.getString(gameWithChannelParams,"adjust_event_token_guide_finish"));
            adjustEvent.addPartnerParameter("uid", params.get("userid").toString());
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void onPay(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
        // amount must be stored as a Float; it is unboxed and then widened to double, so 4.99f
        // reaches setRevenue as 4.989999771118164.
        double amount = (float)params.get("amount");// 充值金额
        String currency = params.get("currency").toString();// 充值货币类型
        DALLog.e("adjust onPay :"+ amount +" " + currency);
        //adjust充值成功事件
        AdjustEvent adjustEvent = new AdjustEvent(DALJSONHelper.getString(gameWithChannelParams,"adjust_event_token_pay_success"));
        adjustEvent.setRevenue(amount,currency);
        Adjust.trackEvent(adjustEvent);
    }

    public void onLevel(HashMap<String, Object> params) {
        if (!this.isAdjustEnable) {
            return;
        }
    }
}
