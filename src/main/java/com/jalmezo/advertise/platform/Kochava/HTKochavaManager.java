/*
 * Reports game events to the Kochava tracker through one shared instance. applicationInit reads
 * the channel parameter JSON to switch tracking on or off, keeps the app guid and can turn on SDK
 * debug output. onCreate then builds the Feature tracker from that guid. The event methods send
 * nothing until both steps have run, so the needed order is applicationInit, then onCreate, then
 * events. Registration, tutorial and purchase go out as standard event types; login, role creation
 * and level milestones go out as custom named events whose value is the user id.
 */
package com.jalmezo.advertise.platform.Kochava;

import android.content.Context;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.util.HashMap;

import org.json.JSONObject;

public class HTKochavaManager {
    private static HTKochavaManager manager;

    /**
     * Built on the first call and returned unchanged afterwards, so every caller shares the same
     * flag, guid and tracker.
     */
    public static HTKochavaManager getInstance() {
        if (manager == null) {
            manager = new HTKochavaManager();
        }
        return manager;
    }
    /**
     * Stays null until onCreate runs with tracking enabled, and every event method that sends data
     * checks it first.
     */
    private Feature kTracker = null;
    /**
     * Read in applicationInit and used as the Kochava app id when onCreate builds the tracker.
     */
    private String guid;

    /**
     * Starts false, so every method is a no-op until applicationInit has run and found the close
     * flag not set to 1.
     */
    private boolean isKochavaEnable = false;

    public void applicationInit(Context context, JSONObject gameWithChannelParams) {
        // Only the value 1 turns tracking off; any other value enables it and reads the remaining
        // settings.
        int is_close = DALJSONHelper.getInt(gameWithChannelParams, "Kochava_event_is_close");
        if (is_close == 1) {
            DALLog.e("Kochava_event_is_close");
            isKochavaEnable = false;
            return;
        }
        DALLog.e("Kochava_event_is_open");
        isKochavaEnable = true;

        this.guid = DALJSONHelper.getString(gameWithChannelParams, "Kochava_event_guid");

        int isDebug = DALJSONHelper.getInt(gameWithChannelParams, "Kochava_event_is_debug");
        if (isDebug == 1) {
            DALLog.e("Kochava_event_is_debug");
            // Debug is switched on before onCreate creates the tracker.
            Feature.enableDebug(true);
        }
    }


    public void onCreate(Context context) {
        if (!this.isKochavaEnable) {
            return;
        }
        DALLog.e("Kochava_event_kTracker_created");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, this.guid);
        // Each call to onCreate replaces any tracker built earlier with a new one.
        this.kTracker = new Feature(context, params);
    }

    public void onRegister(HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
        if (this.kTracker != null) {
            DALLog.e("Kochava_event_onRegister");
            EventParameters eventParameter = new EventParameters(EventType.RegistrationComplete);
            // The params map must hold a userid entry, because toString on a missing value throws
            // NullPointerException.
            eventParameter.userId(params.get("userid").toString());
            this.kTracker.eventStandard(eventParameter);
        }
    }

    public void onLogin(HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
        if (this.kTracker != null) {
            DALLog.e("Kochava_event_complete_login");
            HashMap<String, String> identityAlias = new HashMap<String, String>();
            identityAlias.put("userid", params.get("userid").toString());
            // The user id is linked as an identity alias before the custom login event is sent,
            // and both use the same userid value.
            this.kTracker.linkIdentity(identityAlias);

            this.kTracker.event("Kochava_event_complete_login", params.get("userid").toString());
        }
    }

    public void onCreateRole(HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
        if (this.kTracker != null) {
            DALLog.e("Kochava_event_create_role");

            this.kTracker.event("Kochava_event_create_role", params.get("userid").toString());
        }
    }

    public void onFinishGuird(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
        if (this.kTracker != null) {
            // The default of -1 makes the finish_guide_level > 0 test fail when the key is absent,
            // so no tutorial event is sent then.
            int finish_guide_level = DALJSONHelper.getInt(
                    gameWithChannelParams,
                    "finish_guide_level",
                    -1);// 渠道号参数表 完成新手是几级
            // newLevel may be a number or a numeric string because it goes through toString; a
            // value such as "abc" throws NumberFormatException.
            int level = Integer.parseInt(params.get("newLevel").toString());// 当前是几级

            if (finish_guide_level > 0 && level == finish_guide_level) {
                DALLog.e("Kochava_event_：" + " onFinishGuird");

                EventParameters eventParameter = new EventParameters(EventType.TutorialComplete);
                eventParameter.userId(params.get("userid").toString());
                kTracker.eventStandard(eventParameter);
            }
            // These milestone checks do not depend on the guide check, so with finish_guide_level
            // 15 and newLevel 15 both TutorialComplete and the level-15 event are sent.
            if (level == 15) {
                DALLog.e("facebook_event_logger：" + " fb_event_complete_level_15");
                this.kTracker.event("Kochava_event_achieve_level15", params.get("userid").toString());
            }
            if (level == 30) {
                DALLog.e("facebook_event_logger：" + " fb_event_complete_level_30");
                this.kTracker.event("Kochava_event_achieve_level30", params.get("userid").toString());
            }
            if (level == 50) {
                DALLog.e("facebook_event_logger：" + " fb_event_complete_level_50");
                this.kTracker.event("Kochava_event_achieve_level50", params.get("userid").toString());
            }
        }
    }

    public void onLevel(JSONObject gameWithChannelParams, HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
    }

    public void onPay(HashMap<String, Object> params) {
        if (!this.isKochavaEnable) {
            return;
        }
        if (this.kTracker != null) {
            // The cast unboxes the value, so amount must be stored as a Float: a Double or Integer
            // throws ClassCastException and a missing key throws NullPointerException.
            float amount = (float)params.get("amount");// 充值金额
            String currency = params.get("currency").toString();// 充值货币类型
            DALLog.e("Kochava_event_onPay :" + amount + " " + currency);
            EventParameters eventParameter = new EventParameters(EventType.Purchase);
            eventParameter.price(amount);
            eventParameter.currency(currency);
            this.kTracker.eventStandard(eventParameter);
        }
    }
}
