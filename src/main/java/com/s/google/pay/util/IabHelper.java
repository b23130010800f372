/*
 * Holds the bound billing service, the pending purchase (request code, item type, listener) and a
 * busy flag. The async calls set that flag, and their main-thread callbacks clear it. startSetup
 * must connect before any other call, because queries, buys and consumes use mService directly. A
 * purchase takes two steps: launchFlow opens the screen and stores the pending state, then the
 * host activity passes its result to handleActivityResult, which clears that state and reports
 * once.
 */
package com.s.google.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of the Play Store's in-app billing service (API 3): binds to it, checks billing support,
 * queries owned purchases, opens the purchase screen and reads its result, and consumes purchases.
 * Each purchase's signature is checked (SHA1withRSA) with the app's base64 X.509 public key.
 * Inventory queries and consumes run on a background thread; their listeners run on the main looper.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * Item types sent to the service; inventory queries only ask for in-app items.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    /** Billing service response: billing unavailable. */
    private static final int BILLING_UNAVAILABLE = 3;
    // Errors found by this helper rather than reported by the service
    private static final int ERROR_REMOTE = -1;
    private static final int ERROR_BAD_RESPONSE = -2;
    private static final int ERROR_VERIFICATION = -3;
    private static final int ERROR_SEND_INTENT = -4;
    private static final int ERROR_CANCELED = -5;

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Delivers async results on the main thread, whichever thread started the call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set by queryInventoryAsync, consumeAsync and a launched purchase, and cleared when their
     * result is delivered or by flagEndAsync; callers read it through getAsyncInProgress.
     */
    private boolean mAsyncInProgress = false;
    /**
     * Null until the service connects, and null again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    // The purchase waiting for its activity result
    private int mRequestCode;
    /**
     * Stored so that the Purchase built in handleActivityResult carries inapp or subs.
     */
    private String mPurchaseItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping the application context means binding and unbinding use the same context,
        // whichever activity was passed in.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * Binds to the billing service; the listener learns whether in-app billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept so that dispose can unbind with the same object.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // asInterface returns null for a null binder, and that case is reported as
                // unavailable.
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
                    return;
                }
                try {
                    // Only in-app support is checked here; a 0 says nothing about subscriptions.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("isBillingSupported: " + response);
                    // The service's own response code is passed through, so any non-zero value
                    // means setup failed.
                    listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful" : "In-app billing not supported"));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(ERROR_REMOTE, "Setup failed: " + e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, mService stays null until onServiceConnected runs again.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false no billing service was found, so the listener is told at
        // once and dispose skips the unbind.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    /**
     * A second call does nothing because mServiceConn is already null; clearing mPurchaseListener
     * makes any late activity result be ignored.
     */
    public void dispose() {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean getAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /**
     * Queries the owned in-app products; purchases whose signature fails the check are left out.
     * On a failure the listener gets a null inventory.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The service reference and package name are read on the calling thread, so the worker
        // uses a fixed service reference.
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = null;
                IabResult result;
                try {
                    Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
                    // getInt returns 0 when RESPONSE_CODE is absent, and that is taken as success.
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        inventory = new Inventory();
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel: entry i of the data list is signed by entry
                        // i of the signatures list.
                        for (int i = 0; i < data.size(); i++) {
                            // A purchase that fails verify is logged and skipped, so the inventory
                            // can hold fewer items than the service returned while the result is
                            // still success.
                            if (verify(data.get(i), signatures.get(i))) {
                                // addPurchase keys by sku, so of two purchases with the same
                                // productId only the later one is kept.
                                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                            } else {
                                Log.e(TAG, "Owned purchase with a bad signature left out: " + data.get(i));
                            }
                        }
                    }
                    result = new IabResult(response, response == 0 ? "Inventory refreshed" : "Error querying owned items");
                } catch (RemoteException e) {
                    inventory = null;
                    result = new IabResult(ERROR_REMOTE, "Inventory query failed: " + e);
                } catch (JSONException e) {
                    inventory = null;
                    result = new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e);
                }
                final IabResult fResult = result;
                final Inventory fInventory = inventory;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the main thread just before the listener runs, so
                        // the listener may start another operation.
                        mAsyncInProgress = false;
                        listener.onQueryInventoryFinished(fResult, fInventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the service for the purchase screen and opens it; its result comes back through
     * handleActivityResult with requestCode.
     */
    private void launchFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult failure;
        try {
            // Calls mService directly, so startSetup must have connected first.
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            logDebug("getBuyIntent " + sku + ": " + response);
            if (response == 0) {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // The pending state is stored before the screen starts so that
                // handleActivityResult can match the request code.
                mRequestCode = requestCode;
                mPurchaseItemType = itemType;
                mPurchaseListener = listener;
                mAsyncInProgress = true;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A non-zero getBuyIntent response leaves the pending state untouched and reports at
            // once.
            failure = new IabResult(response, "Unable to buy " + sku);
        } catch (RemoteException e) {
            failure = new IabResult(ERROR_REMOTE, "Buy request failed: " + e);
        } catch (IntentSender.SendIntentException e) {
            // The pending state was already stored, so it is cleared here to keep a later activity
            // result from reporting a second time.
            mPurchaseListener = null;
            mAsyncInProgress = false;
            failure = new IabResult(ERROR_SEND_INTENT, "Could not open the purchase screen: " + e);
        }
        // Each caught failure reaches the listener with a null purchase.
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Reads the purchase screen's result (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE)
     * for the pending purchase; other request codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, as are results that arrive after dispose
        // or after this purchase was already reported.
        if (requestCode != mRequestCode || mPurchaseListener == null) return;
        // The listener is taken and cleared first so that this purchase is reported only once.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncInProgress = false;

        // A missing intent counts as a bad response, and a missing RESPONSE_CODE extra counts as
        // 0.
        int response = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        // Example: the user backs out with RESULT_CANCELED and no code, so 0 becomes -5; a
        // non-zero service code is kept whatever the result code.
        if (resultCode != Activity.RESULT_OK && response == 0) response = ERROR_CANCELED;
        logDebug("Purchase result: " + resultCode + ", response " + response);
        if (response != 0) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // verify catches its exception and returns false for null data or a null signature, so
        // missing extras fail here.
        if (!verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_VERIFICATION, "Signature verification failed"), null);
            return;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), new Purchase(mPurchaseItemType, purchaseData, signature));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e), null);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        final String packageName = mContext.getPackageName();
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The purchase is consumed by its token; response 0 lets the item be bought
                    // again.
                    int response = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
                    result = new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(ERROR_REMOTE, "Consume failed: " + e);
                }
                final IabResult fResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAsyncInProgress = false;
                        listener.onConsumeFinished(purchase, fResult);
                    }
                });
            }
        }).start();
    }

    /**
     * True when signature is a valid SHA1withRSA signature of data under the public key.
     */
    private boolean verify(String data, String signature) {
        try {
            // The key is decoded and parsed on every call, so a malformed key makes every check
            // return false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes("UTF-8"));
            // The signature is base64-decoded before the RSA check; data signed with another key
            // returns false rather than throwing.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
