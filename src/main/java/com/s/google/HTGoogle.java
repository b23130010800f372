/*
 * Wraps Google Sign-In and an in-app billing helper behind one lazily created shared instance.
 * init must run first, with an Activity context: it builds the sign-in client asking for email, ID
 * token, id and profile, stores the public key, and starts billing setup, which on success loads
 * owned items into mInventory. login opens the sign-in screen, and the host Activity must forward
 * results to onActivityResult, which turns a sign-in result into an HTGoogleAccount for the login
 * listener and passes every result to the billing helper. purchaseAndConsume either consumes an
 * SKU that is already owned or launches a purchase, and a successful purchase is then consumed,
 * with the outcome sent to the pay listener. onDestroy disposes the helper, after which the
 * billing listeners return early.
 */
package com.s.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jalmezo.platform.common.DALUtils;
import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.google.pay.util.IabHelper;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Inventory;
import com.s.google.pay.util.Purchase;
import com.s.plugin.platform.entity.SErrorPlatform;

public class HTGoogle {
    /**
     * Request code for the sign-in activity; onActivityResult matches it to choose the sign-in
     * branch.
     */
    private static final int RC_SIGN_IN = 1001;
    private static final int AUTH_CODE_REQUEST_CODE = 1;
    public static final int RC_REQUEST = 10001; // 用于购买请求的(任意)请求代码

    /**
     * Set by init; login, purchaseAndConsume and alert cast it to Activity, so it must be an
     * Activity context.
     */
    private Context mContext = null;
    private HTGoogleLoginListener mLoginListener = null;
    GoogleSignInClient mGoogleApiClient;

    public final String NOT_KEY_FOR_GET_ACCOUNTS_PERMISSION = "NOT_KEY_FOR_GET_ACCOUNTS_PERMISSION";

    public HTGoogle() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static HTGoogle getInstance() {
        if (mGoogle == null) {
            mGoogle = new HTGoogle();
        }
        return mGoogle;
    }

    private static HTGoogle mGoogle;

    /*
     * 初始化
     * */
    public void init(Context context, String idToken, String base64EncodedPublicKey) {
        this.mContext = context;
        //Google账号登录操作
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(idToken)
                .requestId()
                .requestProfile()
                .build();


        // Stored before setupIABHelper runs, because setup reads this key.
        mBase64EncodedPublicKey = base64EncodedPublicKey;

        mGoogleApiClient = GoogleSignIn.getClient(context, gso);

        //初始化
        setupIABHelper();
    }

    /**
     * Each call replaces the listener, so only the latest caller gets the result, which arrives
     * later through onActivityResult.
     */
    public void login(HTGoogleLoginListener listener) {
        this.mLoginListener = listener;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleApiClient.getSignInIntent();
                ((Activity) mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * The item of the current purchase; the inventory listener also reads it when setup finishes,
     * to consume that SKU if it is owned.
     */
    HTGooglePayInfo mGooglePayInfo;
    private HTGooglePayListener mPayListener = null;

    /**
     * Every path ends in exactly one pay callback or in an async flow whose listeners report to
     * mPayListener; info and listener replace those of any earlier call.
     */
    public void purchaseAndConsume(HTGooglePayInfo info, HTGooglePayListener listener, String _developerPayload) {
        mGooglePayInfo = info;
        mPayListener = listener;
        //当前是否是调用IABHelper上的paly方法
        mIsCallPayMethod = true;
        // When setup has not succeeded, setup is started again, but this call fails at once rather
        // than waiting, so the caller has to retry.
        if (!mIsSetupIABHelper) {
            //尝试重新初始化一次
            setupIABHelper();
            //标记及时初始化失败，也要回调订单
            doPayFailed(SErrorPlatform.getPayError("pay init failed"));
            return;
        }
        // This is reached after onDestroy too: the setup flag stays true while mHelper is null, so
        // the result is a "pay params error" failure.
        if (mHelper == null || (mGooglePayInfo == null || mGooglePayInfo.sku == null || mGooglePayInfo.sku.isEmpty())) {
            SLog.e("IAB helper or SKU is null");
            doPayFailed(SErrorPlatform.getPayError("pay params error"));
            return;
        }
        HTGoogleLog.send(mContext, "purchaseAndConsume", info.toString());
        // Check for item is in inventory (already purchased) to consume
        if (mInventory != null && mInventory.getPurchase(mGooglePayInfo.sku) != null) {
            SLog.d("We have " + mGooglePayInfo.sku + ". Consuming it.");
            HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "We have " + mGooglePayInfo.sku + ". Consuming it.");
            //Pay finished && Consume purchase
            mHelper.consumeAsync(mInventory.getPurchase(mGooglePayInfo.sku), mConsumeFinishedListener);
            return;
        }
        //Launch the pay flow
        SLog.e("type：" + info.type);
        // Type 0 buys an in-app product; 1 and every other value, such as 2, start a subscription
        // flow.
        switch (info.type) {
            case 0:
                // in-app product
                mHelper.launchPurchaseFlow((Activity) mContext, mGooglePayInfo.sku, RC_REQUEST, mPurchaseFinishedListener, _developerPayload);
                break;
            case 1:
                mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, mGooglePayInfo.sku, RC_REQUEST,
                        mPurchaseFinishedListener, _developerPayload);
                break;

            default:
                mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, mGooglePayInfo.sku, RC_REQUEST,
                        mPurchaseFinishedListener, _developerPayload);
                break;
        }
    }

    /**
     * The host Activity must forward all its results here; sign-in results are handled first, and
     * then every result, sign-in included, is handed to the billing helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SIGN_IN:
                GoogleSignInAccount account = null;
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    account = task.getResult(ApiException.class);
                    // Sign-in counts as successful only with a non-empty ID token; id and
                    // accessToken stay empty strings and accountName is the email.
                    if (account != null && account.getIdToken() != null && !account.getIdToken().isEmpty()) {
                        HTGoogleAccount acc = new HTGoogleAccount();
                        acc.id = "";
                        acc.accountName = account.getEmail();
                        acc.accessToken = "";
                        acc.idToken = account.getIdToken();

                        doLoginSucceed(acc);
                    } else {
                        SLog.e("GoogleSignInResult is fail id token is null");
                        doLoginFailed(null);
                    }

                } catch (ApiException e) {
                    e.printStackTrace();
                    doLoginFailed(null);
                }

                break;
        }
        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void doLoginSucceed(HTGoogleAccount _account) {
        if (mLoginListener == null) {
            SLog.e("login listener is null in HTGoogle");
            return;
        }
        mLoginListener.onHTGoogleLoginCompleted(_account);
    }

    private void doLoginFailed(SError error) {
        if (mLoginListener == null) {
            SLog.e("login listener is null in HTGoogle");
            return;
        }

        // A null error is replaced with the platform's default login failure.
        if (error == null) {
            error = SErrorPlatform.getLoginFailure();
        }

        mLoginListener.onHTGoogleLoginFailed(error);
    }

    /**
     * Does nothing when no helper exists; otherwise passes through to the helper.
     */
    public void flagEndAsync() {
        if (mHelper == null)
            return;

        mHelper.flagEndAsync();
    }

    /**
     * 当前是否是调用IABHelper上的paly方法
     */
    private boolean mIsCallPayMethod = false;
    /**
     * 是否初始化IAB服务成功，默认是失败;在断网情况下，服务初始化是失败的
     */
    private boolean mIsSetupIABHelper = false;
    private String mBase64EncodedPublicKey = null;
    IabHelper mHelper;
    /**
     * Set only by the setup inventory query; purchaseAndConsume reads it and doPaySucceed removes
     * consumed items, so it is not refreshed otherwise.
     */
    Inventory mInventory;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Assigned before the checks below, so even a failed query replaces the earlier
            // inventory with whatever was passed in.
            mInventory = inventory;
            SLog.d("Query inventory finished. result:" + result + ",inventory:" + inventory);
            HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "Query inventory finished. result:" + result + ",inventory:" + inventory);
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "Failed to query inventory: " + result);
                return;
            }

            SLog.d("Query inventory was successful.");
            HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "Query inventory was successful.");

            // Consume the pending product if it is already owned
            if (mGooglePayInfo != null) {
                SLog.d("mGooglePayInfo not null. " + mGooglePayInfo.toString());
                Purchase sPurchase = inventory.getPurchase(mGooglePayInfo.sku);
                if (sPurchase != null) {
                    SLog.d("We have " + mGooglePayInfo.sku + ". Consuming it.");
                    HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "We have " + mGooglePayInfo.sku + ". Consuming it.");
                    mHelper.consumeAsync(sPurchase, mConsumeFinishedListener);
                    return;
                }
            }

            SLog.d("Initial inventory query finished.");
            HTGoogleLog.send(mContext, "mGotInventoryListener onQueryInventoryFinished", "Initial inventory query finished.");
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after consumption, for both the owned-item path and the newly bought path; success
        // goes to doPaySucceed, and failure goes to doPayFailed with the localized
        // "s_purchase_failed" message.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            SLog.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
            HTGoogleLog.send(mContext, "mConsumeFinishedListener onConsumeFinished", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // If we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                SLog.d("Consumption successful. Provisioning.");
                HTGoogleLog.send(mContext, "mConsumeFinishedListener onConsumeFinished", "Consumption successful. Provisioning.");
                doPaySucceed(result, purchase);

            } else {
                complain("Error while consuming: " + result);
                doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
            }

            SLog.d("End consumption flow.");
            HTGoogleLog.send(mContext, "mConsumeFinishedListener onConsumeFinished", "End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A successful purchase, subscription or not, is consumed at once, and the pay listener is
        // told only when that consumption finishes.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            SLog.d("Purchase finished: " + result + ", purchase: " + purchase);
            HTGoogleLog.send(mContext, "mPurchaseFinishedListener onIabPurchaseFinished", "Purchase finished: " + result + ", purchase: " + purchase);
            // If we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                return;
            }
            SLog.d("Purchase successful.");
            HTGoogleLog.send(mContext, "mPurchaseFinishedListener onIabPurchaseFinished", "Purchase successful.");
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        // destroy in-app purchase
        if (mHelper != null) mHelper.dispose();
        // Clearing the field makes the pending billing listeners return without calling back.
        mHelper = null;
    }

    /**
     * Does nothing if setup already succeeded; otherwise it builds a new helper each call, and the
     * flag is set only when the asynchronous setup reports back.
     */
    private void setupIABHelper() {
        // With an empty key no helper is made and the setup flag stays false, so each purchase
        // fails with "pay init failed".
        if (mBase64EncodedPublicKey.isEmpty()) {
            SLog.e("Creating IAB helper error. base64EncodedPublicKey is null");
            return;
        }
        // 如果已初始化，直接返回即可
        if (mIsSetupIABHelper) {
            return;
        }

        SLog.d("Creating IAB helper.");
        mHelper = new IabHelper(mContext, mBase64EncodedPublicKey);

        // debug logging stays disabled
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        SLog.d("Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                SLog.d("Setup finished.");

                // A failed setup leaves the flag false, so the next purchaseAndConsume tries setup
                // again.
                mIsSetupIABHelper = result.isSuccess();

                if (!mIsSetupIABHelper) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);

                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                SLog.d("Setup successful. Querying inventory.");
                // The inventory result goes to mGotInventoryListener, which fills mInventory.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Reports false when there is no helper.
     */
    public boolean getAsyncInProgress() {
        if (mHelper == null)
            return false;

        return mHelper.getAsyncInProgress();
    }

    /**
     * Only writes an error log; no dialog is shown.
     */
    void complain(String message) {
        SLog.e("**** TrivialDrive Error: " + message);
    }

    /**
     * Save the result of pay
     */
    private void doPaySucceed(IabResult result, Purchase purchase) {
        // 消费后很有必要从缓存里面先删除当前订单的商品
        if (mInventory != null) {
            // Removed so a later purchaseAndConsume of the same SKU does not treat it as owned and
            // consume it again.
            mInventory.erasePurchase(purchase.getSku());
        }
        // With no listener the result is only logged, yet the inventory entry has already been
        // removed.
        if (mPayListener == null) {
            SLog.e("pay listener is null in HTGoogle");
            return;
        }
        //call back base purchase information
        mPayListener.onHTGooglePayCompleted(result, purchase);
        HTGoogleLog.send(mContext, "doPaySucceed", "Purchase: " + purchase + ", result: " + result);
    }

    /**
     * Save the failed event of pay
     */
    private void doPayFailed(SError error) {
        if (mPayListener == null) {
            SLog.e("pay listener is null in HTGoogle");
            return;
        }
        // A null error is replaced with the localized "s_purchase_failed" pay error.
        if (error == null) {
            error = SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed"));
        }

        mPayListener.onHTGooglePayFailed(error);
        HTGoogleLog.send(mContext, "doPayFailed", error.message);
    }

    /**
     * The dialog is built inside runOnUiThread because it must be shown from the main thread.
     */
    void alert(final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                bld.create().show();
            }
        });
    }
}
