/*
 * Static bridge between the Cocos2d-x game, the SYSDK platform library and Firebase Analytics.
 * init(Activity) must run first: it stores the activity that dialogs, preference reads and
 * main-looper posts rely on, registers the SDK result listener, initializes the SDK and Firebase,
 * and subscribes to pay-success notifications. Game calls such as login, pay, enterGame and
 * GameLevelChanged are posted to the main looper and forwarded to SYSDKPlatform. SDK results come
 * back through the listener and resultCallback, which queues them on the GL thread for the native
 * callBack, tagged with the id stored by init(String, int). One SharedPreferences file, "xyxkzbt",
 * holds once-per-install flags for first-time analytics events, and enterGame caches role fields
 * that pay later reuses.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class HeitaoSdkManager {

    /**
     * Log tag for most Log calls in this class; viewAddImage logs under its own tag.
     */
    public static String Tag = "XYJ";

    /**
     * Set by init(Activity) and read by every dialog, preference read and main-looper post, so
     * those calls need init to have run first.
     */
    private static Activity mActivity;

    /**
     * Result codes sent to the native callBack; the listener in init maps SDK codes 3 to 8 onto 1
     * to 6 here, e.g. SDK 7 (pay success) becomes PAY_SUCESS 5.
     */
    private static int LOGIN_IN_SUCESS = 1;
    private static int LOGIN_IN_FAIL = 2;
    private static int LOGIN_OUT_SUCESS = 3;
    private static int LOGIN_OUT_FAIL = 4;

    private static int PAY_SUCESS = 5;
    private static int PAY_FAIL = 6;

    private static int LOGIN_SHARE_SUCESS = 7;
    private static int LOGIN_SHARE_FAIL = 8;

    private static int ACCELEROMETER_NOTICE = 9;
    private static int EXIT_GAME = 100;

    /**
     * Native callback id, set by init(String, int) and passed as the first argument of every
     * callBack; it stays 0 until then.
     */
    private static int fuctionID = 0;

    /**
     * The four login fields below are filled from the SDK's login-success message and read back
     * through the get* accessors; they are empty strings until the first login.
     */
    public static String userid = "";
    public static String token = "";
    public static String platformUserId = "";
    public static String platformId = "";
    public static String custom = "";

    /**
     * Role fields cached by enterGame after login so that pay can attach them to the order; if pay
     * runs before a logged-in enterGame, they are still empty strings.
     */
    private static String roleId = "";
    private static String roleName = "";
    private static String zoneId = "";
    private static String zoneName = "";

    private static String roleLevel = "";

    private static String roleVipLevel = "";

    private static String balance = "";

    private static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Both version getters return the literal text "NULL", not a null reference.
     */
    public static String getSDKVersion() {
        return "NULL";
    }


    public static String getChannelSDKVersion() {
        return "NULL";
    }

    public static void init(Activity pActivity) {
        mActivity = pActivity;
        // The listener receives integer result codes from the SDK: codes 3 to 8 are forwarded to
        // the game, 9 exits at once, 10 asks first, and the rest only set a log message.
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int result, Map<String, String> msg) {
                String ret = null;
                switch (result) {
                case 1:
                    ret = "初始化成功";
                    break;
                case 2:
                    ret = "初始化失败";
                    break;
                case 3:
                    // logintype 0 means this install has never logged in, so FirstSignIn is sent
                    // only once; commit writes synchronously, so the flag is saved even if the app
                    // exits right afterwards.
                    SharedPreferences preference = mActivity
                            .getSharedPreferences("xyxkzbt",
                                    Activity.MODE_PRIVATE);
                    int login_type = preference.getInt("logintype", 0);
                    if (login_type == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FirstSignIn", "1");
                        firebase(bundle, "FirstSignIn");

                        SharedPreferences.Editor ed = preference.edit();
                        ed.putInt("logintype", 1);
                        ed.commit();
                    }
                    // Credentials are stored before resultCallback, so the game can read them
                    // through the getters when it handles the success on the GL thread.
                    userid = msg.get("userId");
                    platformUserId = msg.get("platformUserId");
                    platformId = msg.get("platformId");
                    token = msg.get("token");

                    Log.d(Tag, "登录成功，user=" + userid);
                    resultCallback(LOGIN_IN_SUCESS, "登录成功");
                    ret = "登录成功";
                    break;
                case 4:
                    resultCallback(LOGIN_IN_FAIL, "登录失败");
                    ret = "登录失败";
                    break;
                case 5:
                    resultCallback(LOGIN_OUT_SUCESS, "注销成功");
                    ret = "注销成功";
                    break;
                case 6:
                    resultCallback(LOGIN_OUT_FAIL, "注销失败");
                    ret = "注销失败";
                    break;
                case 7:
                    resultCallback(PAY_SUCESS, "支付成功");
                    ret = "支付成功";
                    break;
                case 8:
                    resultCallback(PAY_FAIL, "支付失败");
                    ret = "支付失败";
                    break;
                case 9:
                    // Code 9 ends the game with no confirmation, while code 10 below shows the
                    // exit dialog first.
                    exitGame();
                    ret = "\u7ed7\ue0ff\u7b01\u93c2\u7470\u94a9\u9359\u4f34\ufffd\ufffd\u9351\u7334\u7d1d\u7487\u98ce\u6d3f\u93ba\u30e9\ufffd\ufffd\u9351\u70d8\u7236\u93b4\ufffd";
                    break;
                case 10:

                    showExitGameDialog();
                    ret = "\u5a13\u544a\u5799\u9477\ue044\u7e41\u95ab\ufffd\u9351\u7334\u7d1d\u7487\u75af\u769f\u74a7\u75af\u569c\u5bb8\u8fa9\u6b91\u95ab\ufffd\u9351\u70d8\ue50b";
                    break;
                case 13:

                    ret = "\u95c3\u53c9\u579a\u748b\u6ec4\u7161\u7487\u3221\u579a\u9354\u71b7\u6d16\u748b\ufffd";
                    break;
                case 14:

                    ret = "\u95c3\u53c9\u579a\u748b\u6ec4\u7161\u7487\u3220\u3051\u7490\u30e5\u6d16\u748b\ufffd";
                    break;
                default:
                    break;
                }

                // The login token is masked before the result is logged
                Map<String, String> shown = msg != null ? new HashMap<String, String>(msg) : null;
                if (shown != null && shown.containsKey("token")) {
                    shown.put("token", "***");
                }
                // rst stays null when the SDK passes no map, and the log then shows the text null.
                Object rst = shown != null ? shown.toString() : null;

                Log.d(Tag, "msg:" + ret + "\t result:" + rst);
            }

        });
        System.out.println("-----初始化黑桃SDK----");
        Map<String, String> initParams = new HashMap<String, String>();
        initParams.put("name", "逍遙俠客傳");
        initParams.put("shortName", "xyxkzbt");
        initParams.put("direction", "0");
        initParams.put("marketingArea", "1");
        initParams.put("language", "1");
        SYSDK.getInstance().setDebug(true);
        // The listener is set before init, so any result code the SDK reports during
        // initialization already has a receiver.
        SYSDK.getInstance().init(mActivity, initParams);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        System.out.println("----初始化黑桃SDK end----");

        // Pay-success notifications carry the purchased sku in userObject; each known sku maps to
        // one Firebase event, e.g. "com.glqxz.gp.990" logs Purchase05, both vip skus log
        // PurchaseM, and an unknown sku logs nothing.
        SNotificationListener listener = new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                if ("SDK_PAY_SUCCESS".equals(notification.key)) {
                    Map<String, String> info = (HashMap<String, String>) notification.userObject;
                    Bundle bundle = new Bundle();
                    Log.e("sku", String.valueOf(info.get("sku")));
                    // String.valueOf turns a missing sku into the text "null", which matches no
                    // case, so the switch never receives a null reference.
                    switch (String.valueOf(info.get("sku"))) {
                    case "com.glqxz.gp.30":
                        bundle.putString("Purchase01", "1");
                        firebase(bundle, "Purchase01");
                        break;
                    case "com.glqxz.gp.170":
                        bundle.putString("Purchase02", "1");
                        firebase(bundle, "Purchase02");
                        break;
                    case "com.glqxz.gp.270":
                        bundle.putString("Purchase03", "1");
                        firebase(bundle, "Purchase03");
                        break;
                    case "com.glqxz.gp.490":
                        bundle.putString("Purchase04", "1");
                        firebase(bundle, "Purchase04");
                        break;
                    case "com.glqxz.gp.990":
                        bundle.putString("Purchase05", "1");
                        firebase(bundle, "Purchase05");
                        break;
                    case "com.glqxz.gp.2690":
                        bundle.putString("Purchase06", "1");
                        firebase(bundle, "Purchase06");
                        break;
                    case "com.glqxz.gp.4990":
                        bundle.putString("Purchase07", "1");
                        firebase(bundle, "Purchase07");
                        break;
                    case "com.glqxz.gp.9990":
                        bundle.putString("Purchase08", "1");
                        firebase(bundle, "Purchase08");
                        break;
                    case "com.glqxz.gp.12900":
                        bundle.putString("Purchase09", "1");
                        firebase(bundle, "Purchase09");
                        break;
                    case "com.glqxz.gp.vip.170":
                        bundle.putString("PurchaseM", "1");
                        firebase(bundle, "PurchaseM");
                        break;
                    case "com.glqxz.gp.vip.670":
                        bundle.putString("PurchaseM", "1");
                        firebase(bundle, "PurchaseM");
                        break;
                    }
                }
            }
        };
        // Only this key is subscribed, which matches the key check inside the listener.
        SNotificationCenter.getInstance().add("SDK_PAY_SUCCESS", listener);
    }

    /**
     * One-button message dialog built on mActivity; the button only dismisses it, and a tap
     * outside also closes it.
     */
    private static void showMSGDialog(String str ){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("报告");
        builder.setMessage(str);
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }



    /**
     * Unlike init(String, int), this only prints and echoes the value and leaves fuctionID
     * unchanged.
     */
    public static String setTestFuctionID(int var) {
        System.out.println("callBackFunctionId2 = " + var);
        return "fuctionid2 = " + var;
    }

    /**
     * Stores the id that resultCallback passes to the native callBack; the returned text is only
     * an echo, e.g. init("x", 5) returns "desc = x   fuctionid = 5".
     */
    public static String init(String desc, int fuctionid) {
        System.out.println("callBackFunctionId = " + fuctionid);
        fuctionID = fuctionid;
        return "desc = " + desc + "   fuctionid = " + fuctionid;
    }

    /**
     * The argument is ignored; the answer comes straight from SYSDKPlatform.
     */
    public static boolean isLogined(boolean desc) {
        boolean logstatus = SYSDKPlatform.getInstance().isLogined();
        Log.d(Tag, "isLogined..." + logstatus);
        return logstatus;
    }

    /**
     * Runs on whichever thread the SDK calls back on; queueEvent moves the native call onto the GL
     * thread. fuctionID is read when the runnable runs, not when it is queued.
     */
    public static  void resultCallback(final int result, final String desc) {
        Log.d(Tag, "result SDKCallBack ...." + result);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "SDKCallBack....fuctionID:  " + result);
                callBack(fuctionID, result, desc);
            }
        });
    }

    /**
     * Before asking the SDK to log in, sends FirstloadResSuccess on the first call per install
     * (first_type 0, which is then set to 1) and LoadResSuccess on every later call.
     */
    public static void login() {
        Log.d(Tag, "start login...");
        
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preference = mActivity.getSharedPreferences("xyxkzbt",
                        Activity.MODE_PRIVATE);
                int first_type = preference.getInt("first_type", 0);
                if(first_type==1){
                    Bundle bundle = new Bundle();
                    bundle.putString("LoadResSuccess", "1");
                    firebase(bundle,"LoadResSuccess");
                }else{
                    SharedPreferences.Editor ed = preference.edit();
                    ed.putInt("first_type", 1);
                    ed.commit();
                    Bundle bundle = new Bundle();
                    bundle.putString("FirstloadResSuccess", "1");
                    firebase(bundle,"FirstloadResSuccess");
                }
                // The login outcome arrives later in the init listener as code 3 or 4, not as a
                // return value here.
                SYSDKPlatform.getInstance().doLogin();
            }
        });
    }

    public static void loginOut() {
        Log.d(Tag, "start switchAccount...");

        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                // Logging out is done through the SDK's account switch.
                SYSDKPlatform.getInstance().doAccountSwitch();
            }
        });
    }

    /**
     * Only asks; the game ends through exitGame if the player confirms.
     */
    public static void loginExit() {

        Log.d(Tag, "start Exit Game...");
        showExitGameDialog();

    }

    public static void roleNameChanged(final String roleName) {
        Log.d(Tag, "role Name Changed...");
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                SYSDKPlatform.getInstance().onRoleNameUpdate(roleName);
            }
        });
    }

    /**
     * Only some arguments reach the SDK; the game's orderId goes as extendInfo.
     */
    public static void pay(int amount, int coinRate, int productCount,
            int coinUnit, String coinName, String productId,
            String serverName, String orderId, String ordertime, String Sign,
            String productInfo, String productCategory,
            String callbackUrlString, String productName, String productDesc) {
        // customData is always an empty JSON object, "{}", and appears only in this log line.
        String customData = new JSONObject().toString();
        Log.d(Tag, "start Exit pay...");
        Log.d(Tag, "pay data: price:" + amount + " rate:" + coinRate + " count:"
                + productCount + " fixedMoney:" + coinUnit + " unitName:"
                + coinName + " productId:" + productId + " serverId:"
                + serverName + " cpExtendInfo:" + orderId + " name:"
                + productName + " description:" + productDesc + " custom:"
                + customData);
        // Numbers become decimal strings, e.g. amount 990 becomes "990"; the role fields are those
        // cached by the last logged-in enterGame.
        final Map<String, String> info = new HashMap<String, String>();
        info.put("productId", productId);
        info.put("productName", productName);
        info.put("productDesc", productDesc);
        info.put("productPrice", amount + "");
        info.put("productCount", productCount + "");
        info.put("productType", productCategory);
        info.put("coinName", coinName);
        info.put("coinRate", coinRate + "");
        info.put("extendInfo", orderId);
        info.put("roleId", roleId);
        info.put("roleName", roleName);
        info.put("zoneId", zoneId);
        info.put("zoneName", zoneName);
        info.put("partyName", "NULL");
        info.put("roleLevel", roleLevel);
        info.put("roleVipLevel", roleVipLevel);
        info.put("balance", balance);

        // The map is fully built before posting, so the runnable reads a complete, unchanging
        // order.
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                SYSDKPlatform.getInstance().doPay(info);
            }
        });


    }

    /**
     * Only logs and always returns true.
     */
    public static boolean startGame() {
        Log.d(Tag, "start startGame...");

        return true;
    }

    public static void enterGame(String zoneId, String zoneName,
            String roleId, String roleName, String roleLevel, String isNewRole,
            String roleVipLevel, String balance) {

        Log.d(Tag, "start enterGame...");
        Log.d(Tag, "enterGame data: serverid:" + zoneId + " servername:"
                + zoneName + " roleid:" + roleId + " rolename:" + roleName
                + " level:" + roleLevel + " isNewRole:" + isNewRole);

        // Before login nothing is cached and setRoleInfo is skipped, so a later pay still sends
        // the previous, or empty, role fields.
        if (!SYSDKPlatform.getInstance().isLogined()) {
            Log.e(Tag, "\u93c8\ue046\u6ae5\u8930\u66e0\u59f8\u93ac\u4f77\u7b09\u9473\u501f\u769f\u9422\u256fetRoleInfo");
            return;
        }

        // The class qualifier is needed because the parameters shadow the static fields of the
        // same names.
        HeitaoSdkManager.roleId = roleId;
        HeitaoSdkManager.roleName = roleName;
        HeitaoSdkManager.zoneId = zoneId;
        HeitaoSdkManager.zoneName = zoneName;

        HeitaoSdkManager.roleLevel = roleLevel;
        HeitaoSdkManager.roleVipLevel = roleVipLevel;
        HeitaoSdkManager.balance = balance;

        final Map<String, String> info = new HashMap<String, String>();
        info.put("roleId", roleId);
        info.put("roleName", roleName);
        info.put("zoneId", zoneId);
        info.put("zoneName", zoneName);
        info.put("partyName", "None");
        info.put("roleLevel", roleLevel);
        info.put("roleVipLevel", roleVipLevel);
        info.put("balance", balance);
        info.put("isNewRole", isNewRole);

        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preference = mActivity.getSharedPreferences("xyxkzbt",
                        Activity.MODE_PRIVATE);
                // NewChr is sent on the first logged-in enterGame of an install, whatever
                // isNewRole says, and the flag then blocks it for good.
                int new_chract_type = preference.getInt("NewChrtype", 0);
                if(new_chract_type==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("NewChr", "1");
                    firebase(bundle,"NewChr");
                    SharedPreferences.Editor ed = preference.edit();
                    ed.putInt("NewChrtype", 1);
                    ed.commit();
                }
                SYSDKPlatform.getInstance().setRoleInfo(info);
            }
        });
    }


    public static void setLogEnable(boolean enable) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void ShowFunctionMenu(boolean isShow) {

        // true shows the hover button, so it is hidden when isShow is false.
        SYSDKPlatform.getInstance().setHoverButtonHidden(!isShow);
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK ends the game through exitGame.
     */
    private static void showExitGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定要退出游戏吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }

        });

        builder.setNegativeButton("取消", null);

        builder.create().show();
    }

    /**
     * Releases the SDK before finishing the activity; System.exit(0) then ends the process, so no
     * caller code runs after this.
     */
    private static void exitGame() {
        SYSDK.getInstance().release();
        mActivity.finish();
        System.exit(0);
    }

    /**
     * Implemented in the game's native library; the shown code calls it only from the GL thread,
     * through resultCallback.
     */
    private static native void callBack(int functionId, int result, String message);

    private static native void updatecallBack();

    /**
     * These accessors return empty strings until a login success fills the fields.
     */
    public static String getuserid() {
        return userid;
    }

    public static String getplatformUserId() {
        return platformUserId;
    }

    public static String getplatformId() {
        return platformId;
    }

    public static String gettoken() {
        return token;
    }


    public static String getcustom() {
        return custom;
    }

    /**
     * FinishGuide (level 7) and LvMax (level 120) are each logged once per install; each has its
     * own flag, set only when its event is logged.
     */
    public static void GameLevelChanged(final int level) {
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preference = mActivity.getSharedPreferences("xyxkzbt",
                        Activity.MODE_PRIVATE);
                // Level 7 reads "Finishtype"; any other level, e.g. 50, reads "LvMaxtype", but the
                // level test below keeps such levels from logging or setting a flag.
                String flag = level==7 ? "Finishtype" : "LvMaxtype";
                int finish_type = preference.getInt(flag, 0);
                if(finish_type==0 && (level==7 || level==120)){
                    Bundle bundle = new Bundle();
                    if(level==7){
                        bundle.putString("FinishGuide", "1");
                        firebase(bundle,"FinishGuide");
                    }else if(level==120){
                        bundle.putString("LvMax", "1");
                        firebase(bundle,"LvMax");
                    }
                    SharedPreferences.Editor ed = preference.edit();
                    ed.putInt(flag, 1);
                    ed.commit();
                }


                // Every level change reaches the SDK, whether or not an event was logged.
                SYSDKPlatform.getInstance().onRoleLevelUpgrade(level);
            }
        });
    }

    /**
     * A new Handler on the activity's main looper is made for each call; post only queues the
     * runnable, so callers return before it runs, and runnables run in the order they were posted.
     */
    private static void doRunnableOnMainLooper(Runnable runnable) {
        Handler handler = new Handler(mActivity.getMainLooper());
        handler.post(runnable);
    }

    public static void openUrl(String url) {
        // This uses the GL view's context, not the field.
        Activity activity = (Activity) Cocos2dxGLSurfaceView.getInstance().getContext();
        System.out.println("-----openUrl---- url=" + url);
        // If no app can view the url, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse(url)));
    }

    /**
     * Re-encodes an image file as a JPEG in a "glshot" folder under external storage, named by the
     * current time in milliseconds plus ".jpg", then asks the media scanner to index it.
     */
    public static void saveImageToGallery(String path) {
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "glshot");
        // mkdir creates only the last folder level, and its result is not checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A missing or undecodable file is logged and nothing is written.
        if (bitmap == null) {
            Log.e(Tag, "saveImageToGallery: cannot decode " + path);
            return;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; on either exception the method returns
            // before the scan broadcast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mActivity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }

    public static void viewAddImage(final int width, final int height) {
        Log.d("TerransForce", "AAAAA------  viewAddImage  width" + width
                + "  height " + height);
        // Runs on the main looper because it changes views; mActivity must be a TerransForce for
        // the cast to succeed.
        doRunnableOnMainLooper(new Runnable() {

            @Override
            public void run() {
                ((TerransForce) mActivity).viewAddImage(width, height);
            }
        });
    }
    /**
     * Each event has one key equal to its name with the value "1"; the field is only set in init,
     * so analytics calls need init to have run.
     */
    private static void firebase( Bundle bundle,String name){

        mFirebaseAnalytics.logEvent(name, bundle);
    }
}
