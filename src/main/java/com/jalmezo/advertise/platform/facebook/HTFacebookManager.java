/*
 * Forwards game events to the Facebook App Events logger, switched on or off by a JSON config.
 * applicationInit must run first, because it sets isFacebookEnable. onCreate then builds the
 * AppEventsLogger. Every event method returns early while the flag is off, and skips logging while
 * the logger is still null. Most event methods copy their HashMap into a Bundle of strings and log
 * a named event. onFinishGuird turns a reached level into tutorial and milestone events, and onPay
 * logs a purchase amount with its currency.
 */
package com.jalmezo.advertise.platform.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALLog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

public class HTFacebookManager {
    /**
     * Lazily created single instance shared by all callers; getInstance builds it on first use.
     */
    private static HTFacebookManager manager;
    /**
     * Stays null until onCreate runs with the flag on, so events sent before that are dropped
     * without logging.
     */
    private AppEventsLogger logger;
    /**
     * False until applicationInit reads the config; while false, every public method here returns
     * at its first line.
     */
    private boolean isFacebookEnable = false;//是否打开了 FB的事件追踪


    public static HTFacebookManager getInstance() {
        if (manager == null) {
            manager = new HTFacebookManager();
        }
        return manager;
    }

    public void applicationInit(JSONObject param) {
        // Only an exact value of 1 disables tracking; any other value turns it on.
        int isClose = DALJSONHelper.getInt(param, "facebook_event_is_close");
        if (isClose == 1) {
            DALLog.e("facebook_event_is_close");
            isFacebookEnable = false;
            return;
        } else {
            DALLog.e("facebook_event_is_open");
            isFacebookEnable = true;
        }


        // Reached only when tracking is on, because the closed branch returns first; a value of 1
        // turns on SDK debug output and app-event logging.
        int isDebug = DALJSONHelper.getInt(param, "facebook_event_is_debug");
        if (isDebug == 1) {
            DALLog.e("facebook_is_debug");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

    }

    public void onPause(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        DALLog.e("facebook onPause");
    }

    public void onResume(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        DALLog.e("facebook onResume");
    }

    public void onCreate(Context context) {
        if (!isFacebookEnable) {
            return;
        }
        // The logger is built only when tracking is enabled, so calling onCreate before
        // applicationInit leaves it null for the rest of the session.
        DALLog.e("facebook_event_logger_created");
        //初始化
        logger = AppEventsLogger.newLogger(context);

    }

    public void onRegister(HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }


        if (logger != null) {
            DALLog.e("facebook_event_logger： onRegister");
            Bundle parameters = new Bundle();
            // Each value becomes a string through toString, so every entry in param needs a
            // non-null value.
            for (String key : param.keySet()) {
                parameters.putString(key, param.get(key).toString());
            }
            // Registration uses the SDK's standard event-name constant, while login and role
            // creation below use custom event names.
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
        }

    }

    public void onLogin(HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }


        if (logger != null) {
            DALLog.e("facebook_event_logger： onLogin");
            Bundle parameters = new Bundle();
            for (String key : param.keySet()) {
                parameters.putString(key, param.get(key).toString());
            }
            logger.logEvent("fb_event_complete_login", parameters);
        }

    }

    public void onCreateRole(HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }


        if (logger != null) {
            DALLog.e("facebook_event_logger： onCreateRole");
            Bundle parameters = new Bundle();
            for (String key : param.keySet()) {
                parameters.putString(key, param.get(key).toString());
            }
            logger.logEvent("fb_event_create_role", parameters);
        }
    }

    public void onFinishGuird(JSONObject data, HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }


        if (logger != null) {
            // Defaults to -1 when the key is absent, and the guirdLevel > 0 test below then keeps
            // the tutorial event from firing.
            int guirdLevel = DALJSONHelper.getInt(data, "finish_guide_level", -1);
            String level = param.get("newLevel").toString();//等级可能会出现跨越, DALAdvertiseManager 会逐级传入跨过的每一级
            // newLevel must hold a plain decimal integer string for parseInt.
            int finishLevel = Integer.parseInt(level);

            Bundle parameters = new Bundle();
            // Only userid is attached to these events; the other entries in param are not copied.
            parameters.putString("userid", param.get("userid").toString());

            // Example: finish_guide_level 5 and newLevel 5 log the tutorial event, while newLevel
            // 6 logs nothing here.
            if (guirdLevel > 0 && finishLevel == guirdLevel) {
                DALLog.e("facebook_event_logger： onFinishGuird");
                logger.logEvent("fb_event_complete_tutorial", parameters);
            }

            // The milestone checks are independent of the tutorial check, so a guide level of 20
            // reached at level 20 logs both events.
            if (finishLevel == 20) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_20");
                logger.logEvent("fb_event_complete_level_20", parameters);
            }

            if (finishLevel == 28) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_28");
                logger.logEvent("fb_event_complete_level_28", parameters);
            }

            if (finishLevel == 40) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_40");
                logger.logEvent("fb_event_complete_level_40", parameters);
            }
            if (finishLevel == 60) {
                DALLog.e("facebook_event_logger： fb_event_complete_level_60");
                logger.logEvent("fb_event_complete_level_60", parameters);
            }

        }

    }

    public void onLevel(HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }
    }

    public void onPay(HashMap<String, Object> param) {
        if (!isFacebookEnable) {
            return;
        }


        // The cast requires amount to be stored as a Float; currency must be an ISO 4217 code such
        // as "USD" for Currency.getInstance.
        Float amount = (Float) param.get("amount");
        String currency = param.get("currency").toString();

        if (logger != null) {
            DALLog.e("fb event onPay :" + amount + " " + currency);
            // Building from the string form keeps 9.99f as 9.99, instead of the long binary
            // expansion that new BigDecimal(double) would give.
            BigDecimal bigDecimal = new BigDecimal(amount.toString());
            logger.logPurchase(bigDecimal, Currency.getInstance(currency));
        }
    }
}
