/*
 * Adapts a Google-Play-based login and payment stack to the SBasePlatform lifecycle. initSDK reads
 * the SDK ids, sets up ad tracking and the overseas SDK, and registers Google and Facebook
 * login-button handlers. It then stops with an exit dialog if a configuration check fails;
 * otherwise it creates the Google helper and reports init success. Each login path builds a params
 * map tagged with a "from" value and passes it to doLoginVerify. doPay runs a Google purchase,
 * doPayVerify posts the purchase to the server, and onPayFailed offers retries, sharing mContext,
 * mProgressDialog, orderId and mPayRetryCount. mGoogle is set only near the end of initSDK, and
 * the pay, order, activity-result and destroy paths dereference it, so they depend on a successful
 * initSDK.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotification;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.notification.DALNotificationListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestCacheManager;
import com.s.core.network.SRequestListenner;
import com.s.core.notification.SNotificationCenter;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLog;
import com.s.google.HTGoogleLoginListener;
import com.s.google.HTGooglePayInfo;
import com.s.google.HTGooglePayListener;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Purchase;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies the flags (isDidCallInitSDK, isInitSucceed, isDidCallLogin), payInfo,
 * roleInfo and user, plus the success and failure callbacks this class calls to report each
 * outcome.
 */
public final class SPlatformWrapper extends SBasePlatform {


    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Values for the "from" request parameter, which tells the server which login or pay channel
     * produced the data; FROM_GOOGLE is also returned as the platform key.
     */
    private final String FROM_GOOGLE = "google";
    private final String FROM_HEITAO = "heitao";
    private final String FROM_FACEBOOK = "facebook";
    private final String FROM_LINE = "line";
    /**
     * Counts confirmed retries of the current payment verification; it is reset to 0 on a verified
     * success, or when the dialog after the third retry is confirmed.
     */
    private int mPayRetryCount;
    /**
     * SDK params object passed to every ad manager call; it is assigned once in initSDK, so ad
     * events before that pass null.
     */
    JSONObject mAdjustJsonObject;
    private String mGoogleServerClientId;
    private String mFaceBookAdsAppID;
    /**
     * Google login and pay helper; stays null until initSDK passes both configuration checks.
     */
    private HTGoogle mGoogle;

    /**
     * The most recent verification request; onPayFailed resends its params and may cache it under
     * orderId.
     */
    private SRequest verifyPayRequest;
    /**
     * Order number of the purchase in progress, written by doPay and used for the order_number
     * param, the ad purchase event and the request cache key.
     */
    private String orderId;
    /**
     * Filled from the platform SDK params on every initSDK call, including repeated ones; an empty
     * googleId stops init.
     */
    String facebookId ="";
    String googleId = "";

    /**
     * Logs, for each signing certificate of the host package, the Base64 text of its SHA digest;
     * lookup and algorithm errors are only logged, so init carries on.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SLog.d("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("NameNotFoundException e=" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            SLog.e("NoSuchAlgorithmException e=" + e.toString());
        }
    }
    /**
     * Everything starts empty; initSDK fills these in.
     */
    public SPlatformWrapper() {
        mPayRetryCount = 0;
        mAdjustJsonObject = null;
        mGoogleServerClientId = null;
        mFaceBookAdsAppID = null;
        mGoogle = null;
    }

    /**
     * Which login path was started last; onActivityResult forwards results to Facebook only while
     * this is FACEBOOK.
     */
    enum LoginFrom {None, Google, HeiTao, FACEBOOK, LINE}

    LoginFrom mLoginFrom = LoginFrom.None;

    /**
     * The dialog cannot be dismissed by touch or back, so it stays up until hideProgressDialog
     * runs from a pay callback, a verification reply or an activity result.
     */
    private void showProgressDialog(String msg) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so the several callbacks that call it after one
     * payment do not conflict; nulling the field leaves the next show to create a new dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }

    /**
     * Posts the verification params to the server's "pay" path and keeps the returned request in
     * verifyPayRequest. A reply with errno 0 reports pay success, posts SDK_PAY_SUCCESS with the
     * same params and sends a purchase event to the ad manager. Any other errno, a parse exception
     * or a transport failure reports pay failure and opens the retry dialog through onPayFailed.
     */
    private void doPayVerify(final Map<String, String> params) {
        showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
        HTGoogleLog.send(mContext, "doPayVerify", params.toString());
        verifyPayRequest = SHttpUtils.requestWithPath(mContext, 2, "pay", params, new SRequestListenner() {
            @Override
            public void onSuccess(String content) {
                hideProgressDialog();
                HTGoogleLog.send(mContext, "doPayVerify onSuccess", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing errno reads as -1, so a reply without it counts as a failure.
                    int errorNo = jsonObject.optInt("errno", -1);
                    String errorMsg = jsonObject.optString("errmsg", null);
                    if (0 == errorNo) {
                        SLog.i("支付成功");
                        // Reset so the next purchase starts with the full number of retries.
                        mPayRetryCount = 0;
                        SPlatformWrapper.this.doPaySuccess();
                        HTGoogleLog.send(mContext, "doPayVerify pay success", "支付成功");
                        // Currency follows the marketing area: 1 gives TWD, 2 gives KRW, and any
                        // other value keeps USD.
                        int marketingArea = SPlatformWrapper.this.getAppInfo().marketingArea;
                        String currency = "USD";
                        switch (marketingArea) {
                            case 1:
                                currency = "TWD";
                                break;

                            case 2:
                                currency = "KRW";
                                break;

                            default:
                        }
                        SNotificationCenter.getInstance().post("SDK_PAY_SUCCESS", params);
                        Map<String , Object> payParams = new HashMap<>();
                        payParams.put("currency", currency);
                        // Amount is unit price times count from payInfo; for example, a price of
                        // 30 with a count of 2 reports 60.
                        payParams.put("amount", SPlatformWrapper.this.payInfo.productPrice * SPlatformWrapper.this.payInfo.productCount);
                        payParams.put("orderID", SPlatformWrapper.this.orderId);
                        payParams.put("payType", "googlePay");
                        DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, payParams);
                    } else {
                        SLog.e("支付失败，error=" + errorMsg);
                        SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(errorMsg));
                        HTGoogleLog.send(mContext, "doPayVerify pay fail", "支付失败，" + errorMsg);
                        // Passes the stored request so that a retry can resend its params.
                        onPayFailed(SPlatformWrapper.this.verifyPayRequest);
                    }
                } catch (Exception e) {
                    SLog.e("支付解析失败，error=" + e.toString());
                    SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(e.toString()));
                    HTGoogleLog.send(mContext, "doPayVerify parse fail", "解析失败，" + e.toString());
                    onPayFailed(SPlatformWrapper.this.verifyPayRequest);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(errorMsg));
                hideProgressDialog();
                HTGoogleLog.send(mContext, "doPayVerify request fail", "请求失败，" + errorMsg);
                onPayFailed(SPlatformWrapper.this.verifyPayRequest);
            }
        }, true);
    }

    /**
     * Shows a dialog whose confirm handler reruns doPayVerify with the failed request's params
     * while mPayRetryCount is below 3. Example: the first failure finds count 0, so confirming
     * retries and the count becomes 1. The fourth failure in a row finds count 3, so the dialog
     * shows the network-error text, the request is cached under orderId, and confirming only
     * resets the count to 0.
     */
    private void onPayFailed(final SRequest request) {
        // 支付验证失败
        String message = DALUtils.getStringByR(mContext, "s_verify_payment_failed");
        DALUtils.getStringByR(mContext, "s_retry");

        // Reached only after three retries have been confirmed, that is, on the fourth failed
        // attempt in a row.
        if (3 == mPayRetryCount) {
            // 支付验证失败（网络出错）
            message = DALUtils.getStringByR(mContext, "s_verify_payment_failed_network_error");
            // 加入请求缓存
            SRequestCacheManager.getInstance().addRequestCache(orderId, request);
        }

        DALUtils.doShowDialog(mContext, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPayRetryCount < 3) {
                    // The count is raised after the new attempt starts; it is read again only if
                    // that attempt fails and returns here.
                    doPayVerify(request.params);
                    mPayRetryCount++;
                } else {
                    mPayRetryCount = 0;
                }
            }
        });
    }

    /**
     * Reads the Facebook and Google ids on every call, then runs the remaining setup only once per
     * instance. Init is reported successful only after both ids pass their checks and the Google
     * helper is set up. A failed check shows a dialog whose confirm exits the platform, and the
     * method returns without calling doInitSDKSuccess.
     */
    @Override
    protected void initSDK() {
        getKeyHash();
        mContext = getActivity();

        try {
            // getString throws when a key is absent, so a missing face_book_id also leaves
            // google_id unread and empty, which fails the check below.
            facebookId = getPlatformSDKParams().getString("face_book_id");
            googleId = getPlatformSDKParams().getString("google_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When doLogin calls this again because init has not succeeded, the call returns here, so
        // the ad, SDK and listener setup below run only once.
        if (isDidCallInitSDK) {
            return;
        }
        isDidCallInitSDK = true;

        // Adjust 参数
        mAdjustJsonObject = this.getPlatformSDKParams();
        DALAdvertiseManager.getInstance().applicationInit(getActivity(), mAdjustJsonObject);
        DALAdvertiseManager.getInstance().onCreate(getActivity());
        // Orientation is portrait when the app direction is 1 and landscape otherwise; missing
        // keys are passed as empty strings.
        DALOverSeasSDK.getInstance().init(getActivity(), SDataCenter.getInstance().getAppInfo().direction == 1 ? DALOverSeasSDK.DALPlatformDirection.Portrait : DALOverSeasSDK.DALPlatformDirection.Landscape, getPlatformSDKParams().optString("app_key", ""), getPlatformSDKParams().optString("secret_key", ""), getPlatformSDKParams().optString("custom_channel_id", ""), getAppInfo().marketingArea, getAppInfo().language);
        DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());
        DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug());
        // Handles the overseas SDK's Google and Facebook buttons. Each success builds a params map
        // tagged with its from value and sends it to doLoginVerify; failures and cancels are only
        // logged.
        DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
            @Override
            public void onLoginButtonClicked(HTPLoginFrom from) {
                switch (from) {
                    case Google:
                        mLoginFrom = LoginFrom.Google;
                        mGoogle.login(new HTGoogleLoginListener() {
                            @Override
                            public void onHTGoogleLoginFailed(SError error) {
                                SLog.e("google login fail. error=" + error.toString());
                            }

                            @Override
                            public void onHTGoogleLoginCompleted(HTGoogleAccount account) {
                                SLog.i("google login succeed. account=" + account.toString());
                                mLoginFrom = LoginFrom.Google;
                                Map<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("id", account.id);
                                paramsMap.put("account_name", account.accountName);
                                paramsMap.put("access_token", account.accessToken);
                                paramsMap.put("id_token", account.idToken);
                                paramsMap.put("from", FROM_GOOGLE);
                                doLoginVerify(paramsMap);
                            }
                        });
                        break;

                    case FackBook:
                        mLoginFrom = LoginFrom.FACEBOOK;
                        HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
                            @Override
                            public void onHTFaceBookLoginFailed(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                            }

                            @Override
                            public void onHTFaceBookLoginCompleted(JSONObject data, String token) {
                                mLoginFrom = LoginFrom.FACEBOOK;
                                Map<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("id", data.optString("id"));
                                paramsMap.put("account_name", data.optString("name"));
                                paramsMap.put("access_token", token);
                                paramsMap.put("email", data.optString("email"));
                                paramsMap.put("from", FROM_FACEBOOK);
                                doLoginVerify(paramsMap);
                            }

                            @Override
                            public void onHTFaceBookLoginCancel(String value) {
                                SLog.e("face login fail. error=" + value.toString());
                            }
                        });
                        // The listener is set before login starts so the completion callback is
                        // ready; the login result comes back through onActivityResult.
                        HTFacebookLoginController.getInstance().login((Activity) mContext);

                        break;
                }
            }
        });

        // A missing google_id is a fatal configuration error, and confirming the dialog exits the
        // platform.
        if (googleId.isEmpty()) {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_configurte_error"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            return;
        }

        mGoogleServerClientId = googleId;
        mFaceBookAdsAppID = facebookId;

        // The facebook_app_id string resource must exist, be non-empty and equal the face_book_id
        // param. A resource id of 0 becomes an empty string, so the check fails instead of
        // throwing.
        int rid = mContext.getResources().getIdentifier("facebook_app_id", "string", DALDataCenter.getInstance().mContext.getPackageName());
        String status = rid == 0 ? "" : mContext.getResources().getString(rid);
        // 检查 facebook 配置
        if (status.isEmpty() || mFaceBookAdsAppID.isEmpty() || !status.equals(mFaceBookAdsAppID)) {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_configurte_error"), "please set Facebook ID in assets and string.xml", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            return;
        }


        // The only place mGoogle is assigned, using the pay_key param alongside the Google client
        // id.
        mGoogle = HTGoogle.getInstance();
        mGoogle.init(mContext, mGoogleServerClientId, getPlatformSDKParams().optString("pay_key"));

        Log.e("pay_key",getPlatformSDKParams().optString("pay_key"));

        // Adjust 注册监听
        DALNotificationCenter.getInstance().register("HTP_USER_REGISTER", new DALNotificationListener() {
            @Override
            public void onHTNotificationReceived(DALNotification notification) {
                Map<String, Object> adParamsMap = new HashMap<String, Object>();
                adParamsMap.put("userid", notification.userObject);
                DALAdvertiseManager.getInstance().onRegister(SPlatformWrapper.this.mAdjustJsonObject, adParamsMap);
            }
        });

        doInitSDKSuccess();
    }

    /**
     * If init has not succeeded, runs initSDK and returns without starting login; otherwise opens
     * the overseas SDK login. A success tags the result with from heitao and sends uid, token and
     * time to doLoginVerify; a failure reports a login failure.
     */
    @Override
    public void doLogin() {
        super.doLogin();

        isDidCallLogin = true;

        if (!isInitSucceed) {
            initSDK();
            return;
        }

        DALOverSeasSDK.getInstance().doLogin(new DALLoginListener() {
            @Override
            public void onLoginCompleted(DALUser user) {
                SLog.e("登录成功，uid=" + user.userId);
                mLoginFrom = LoginFrom.HeiTao;
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("uid", user.userId);
                paramsMap.put("token", user.token);
                paramsMap.put("time", user.time);
                paramsMap.put("from", FROM_HEITAO);
                doLoginVerify(paramsMap);
            }

            @Override
            public void onLoginFailed(DALError error) {
                SLog.e("登录失败，" + error.message);
                SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        });
    }

    /**
     * On the UI thread, reports the switch logout to the base class first, then logs out of the
     * overseas SDK.
     */
    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doAccountSwitchLogoutSuccess();
                DALOverSeasSDK.getInstance().doLogout();
            }
        });
    }

    /**
     * Saves the order number, shows a processing dialog and starts a Google purchase-and-consume,
     * passing orderId along. sku, type and amount come from the order's jsonSDK; at the first
     * missing key the error is printed, and the remaining fields keep whatever HTGooglePayInfo
     * set. A completed purchase with no failure result goes to doPayVerify with its fields and
     * order_number.
     */
    @Override
    protected void doPay(SPayOrder payOrder) {
        orderId = payOrder.orderId;
        showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));

        HTGooglePayInfo gpInfo = new HTGooglePayInfo();
        try {
            gpInfo.sku = payOrder.jsonSDK.getString("sku");
            gpInfo.type = payOrder.jsonSDK.getInt("type");
            gpInfo.amount = payOrder.jsonSDK.getInt("amount");
        }catch (JSONException e){
            e.printStackTrace();
        }

        mGoogle.purchaseAndConsume(gpInfo, new HTGooglePayListener() {
            @Override
            public void onHTGooglePayFailed(SError error) {
                SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(error.message));
                hideProgressDialog();
                HTGoogleLog.send(mContext, "onHTGooglePayFailed", error.message);
                SUtils.showToast(mContext, error.message);
            }

            @Override
            public void onHTGooglePayCompleted(IabResult result, Purchase purchase) {
                hideProgressDialog();
                HTGoogleLog.send(mContext, "onHTGooglePayCompleted", purchase.toString());
                if (result.isFailure()) {
                    SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(result.getMessage()));
                    return;
                }

                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("from", FROM_GOOGLE);
                paramsMap.put("developer_payload", getSafetyValue(purchase.getDeveloperPayload()));
                paramsMap.put("item_type", getSafetyValue(purchase.getItemType()));
                paramsMap.put("order_id", getSafetyValue(purchase.getOrderId()));
                paramsMap.put("original_json", getSafetyValue(purchase.getOriginalJson()));
                paramsMap.put("package_name", getSafetyValue(purchase.getPackageName()));
                paramsMap.put("signature", getSafetyValue(purchase.getSignature()));
                paramsMap.put("sku", getSafetyValue(purchase.getSku()));
                paramsMap.put("token", getSafetyValue(purchase.getToken()));
                // Numeric state and time are turned into strings by appending an empty string.
                paramsMap.put("purchase_state", getSafetyValue(purchase.getPurchaseState() + ""));
                paramsMap.put("purchase_time", getSafetyValue(purchase.getPurchaseTime() + ""));
                paramsMap.put("order_number", orderId);
                doPayVerify(paramsMap);
            }
        }, orderId);
    }

    /**
     * Ends any Google async operation still flagged as running before a new order is created, then
     * tags the order request with from google.
     */
    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        if (mGoogle.getAsyncInProgress()) {
            mGoogle.flagEndAsync();
        }
        Map<String, String> params = super.getCreatePayOrderParams();
        params.put("from", FROM_GOOGLE);

        return params;
    }

    @Override
    public void doExit() {
        super.doExit();
        doGameExit();
    }

    /**
     * 防沉迷查询
     */
    @Override
    protected void doPlatformAntiAddiction(){
        doAntiAddictionQuerySuccess(2);
    };

    @Override
    public void setRoleInfo(Map<String, String> roleInfo) {
        super.setRoleInfo(roleInfo);
        if (this.roleInfo.isNewRole) {
            Map<String, Object> adParamsMap = new HashMap<String, Object>();
            for (Map.Entry<String, String> entry : roleInfo.entrySet()) {
                adParamsMap.put(entry.getKey(), entry.getValue());
            }
            adParamsMap.put("userid", user.userId);
            DALAdvertiseManager.getInstance().onCreateRole(mAdjustJsonObject, adParamsMap);
        }
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        // The role's level before this change, so the trackers see each level that was passed.
        String oldLevel = roleInfo == null ? null : roleInfo.roleLevel;
        super.onRoleLevelUpgrade(level);

        // Both levels and the user id go to the ad manager; oldLevel is null when no role info was
        // set.
        Map<String, Object> sParamsMap = new HashMap<String, Object>();
        sParamsMap.put("newLevel", level);
        sParamsMap.put("oldLevel", oldLevel);
        sParamsMap.put("userid", user.userId);
        DALAdvertiseManager.getInstance().onFinishGuird(mAdjustJsonObject, sParamsMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DALAdvertiseManager.getInstance().onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DALAdvertiseManager.getInstance().onResume(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogle.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginFrom == LoginFrom.FACEBOOK && getUser() == null) {
            try {
                HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        }
        mGoogle.onActivityResult(requestCode, resultCode, data);

        // A purchase result also closes the progress dialog.
        if (HTGoogle.RC_REQUEST == requestCode) {
            hideProgressDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DALOverSeasSDK.getInstance().onPermisionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (null == ai || null == ai.metaData) {
                return params;
            }
            String channelId = ai.metaData.getString("appkey");
            if (null == channelId || 0 == channelId.length()) {
                return params;
            }
            params.put("appkey", channelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Turns null into an empty string so the verification params never contain null.
     */
    private String getSafetyValue(String value) {
        return null == value ? "" : value;
    }

    @Override
    public String getPlatformKey() {
        return FROM_GOOGLE;
    }

    @Override
    public String getPlatformSDKVersion() {
        return "4.0";
    }
}
