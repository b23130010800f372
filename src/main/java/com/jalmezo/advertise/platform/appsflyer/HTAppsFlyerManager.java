/*
 * Sends game events to AppsFlyer through one shared instance. applicationInit reads the close flag
 * and the AppsFlyer token from the channel parameter JSON and initialises the SDK. onCreate must
 * then get an Activity: it keeps that context and starts tracking. The event methods pass the
 * stored context to trackEvent. onFinishGuird and onPay check that context for null and only log
 * when it is missing, while onRegister, onLogin and onCreateRole pass it on without a check.
 * Register and login also set the customer user id, so the needed order is applicationInit, then
 * onCreate, then events.
 */
package com.jalmezo.advertise.platform.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTAppsFlyerManager {
    private static HTAppsFlyerManager manager;

    public static HTAppsFlyerManager getInstance() {
        if (manager == null) {
            manager = new HTAppsFlyerManager();
        }
        return manager;
    }

    /**
     * Starts false, so every method is a no-op until applicationInit has run and
     * appsflyer_event_is_close is not 1.
     */
    private boolean isAppsFlyerEnable = false;
    /**
     * Set only by onCreate; the event methods rely on it being the activity passed there.
     */
    private Context mContext;

    private String apps_token = ""; //AppsFlyer token

    public void applicationInit(Context context, JSONObject gameWithChannelParams) {
        int is_close = DALJSONHelper.getInt(gameWithChannelParams,"appsflyer_event_is_close");
        if (is_close == 1) {
            DALLog.e("appsflyer_event_is_close");
            isAppsFlyerEnable = false;
            return;
        }
        DALLog.e("appsflyer_event_is_open");
        isAppsFlyerEnable = true;

        int isDebug = DALJSONHelper.getInt(gameWithChannelParams,"appsflyer_event_is_debug");

        // The debug flag only writes a log line and changes no SDK setting here.
        if (isDebug == 1) {
            DALLog.e("appsflyer_is_debug");
        }

        // All four callbacks have empty bodies, so conversion and attribution results reach the
        // listener and go no further.
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }

        };
        apps_token = DALJSONHelper.getString(gameWithChannelParams,"appsflyer_token");
        // The token is kept in apps_token and passed as the SDK key along with the listener.
        AppsFlyerLib.getInstance().init(apps_token, appsFlyerConversionListener, context);
    }

    public void onCreate(Context context) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onCreate");
        this.mContext = context;
        // The context is cast to Activity, so a non-Activity Context throws ClassCastException;
        // tracking takes its Application while deep link data takes the Activity itself.
        AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication());

        AppsFlyerLib.getInstance().sendDeepLinkData(((Activity) context));
    }

    public void onRegister(HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onRegister");
        // The customer user id is set before the event is tracked, so the registration event
        // carries that id.
        AppsFlyerLib.getInstance().setCustomerUserId(params.get("userid").toString());

        Map<String, Object> eventValues = new HashMap<String, Object>();
        // af_score carries the user id string rather than a numeric score.
        eventValues.put("af_score", params.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_complete_registration", eventValues);
    }

    public void onLogin(HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onLogin");
        AppsFlyerLib.getInstance().setCustomerUserId(params.get("userid").toString());
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_score", params.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_login", eventValues);
    }

    public void onCreateRole(HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        DALLog.e("appsflyer_event_onCreateRole");
        // 上报appsflyer进行投放效果跟踪
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_score", params.get("userid").toString());
        AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_create_role", eventValues);
    }

    public void onFinishGuird(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        int finish_guide_level = DALJSONHelper.getInt(
                gameWithChannelParams,
                "finish_guide_level",
                -1);// 渠道号参数表 完成新手是几级
        // newLevel goes through toString and parseInt, so 20 and "20" both work and a non-numeric
        // value throws NumberFormatException.
        int level = Integer.parseInt(params.get("newLevel").toString());// 当前是几级

        // One eventValues map is shared by every event below, so with finish_guide_level 20 and
        // newLevel 20 both af_tutorial_completion and af_level_achieved_20 go out, each with
        // af_level 20.
        if (this.mContext != null) {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_level", level);
            eventValues.put("af_score", params.get("userid").toString());
            if (finish_guide_level > 0 && level == finish_guide_level) {
                DALLog.e("appsflyer_event_complete_onFinishGuird");
                AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_tutorial_completion", eventValues);
            }
            if (level == 20) {
                DALLog.e("appsflyer_event_complete_level_20");
                AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_level_achieved_20",eventValues);
            }
            if (level == 28) {
                DALLog.e("appsflyer_event_complete_level_28");
                AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_level_achieved_28",eventValues);
            }
            if (level == 40) {
                DALLog.e("appsflyer_event_complete_level_40");
                AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_level_achieved_40",eventValues);
            }
            if (level == 60) {
                DALLog.e("appsflyer_event_complete_level_60");
                AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_level_achieved_60",eventValues);
            }
        } else {
            DALLog.e("appsflyer onFinishGuird error : context null");
        }
    }

    public void onLevel(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
    }

    public void onPay(HashMap<String, Object> params) {
        if (!this.isAppsFlyerEnable) {
            return;
        }
        // amount must be a Float, and payType and orderID must be present; all of these are read
        // before the context check, so a missing key throws even when no event could be sent.
        float amount = (float)params.get("amount");// 充值金额
        String currency = params.get("currency").toString();// 充值货币类型
        String paytype = params.get("payType").toString();// 支付方式
        String orderid = params.get("orderID").toString();// 订单号
        DALLog.e("appsflyer_event_onPay :"+ amount +" " + currency);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", amount);
        eventValues.put("af_content_type", paytype);
        eventValues.put("af_content_id", orderid);
        eventValues.put("af_currency", currency);
        // With no stored context the purchase is only logged, not tracked.
        if (this.mContext != null) {
            AppsFlyerLib.getInstance().trackEvent(this.mContext, "af_purchase", eventValues);
        } else {
            DALLog.e("appsflyer purchase error : context null");
        }
    }
}
