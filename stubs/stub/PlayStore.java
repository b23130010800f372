package stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's in-app billing service, the binder that IabHelper binds to
 * (action com.android.vending.billing.InAppBillingService.BIND, package com.android.vending).
 * It keeps the owned purchases of each app package. The purchase screen it opens answers unpaid
 * (response 1, user cancelled) unless a test calls setPaid(true); then buyResult() returns the
 * purchase signed with this stand-in's private key, whose public half is pay_key in
 * platform_params.json. Logs every call it gets.
 */
public class PlayStore extends IInAppBillingService.Stub {
    private static final String TAG = "PlayStore";
    /** RSA private key, PKCS#8, base64. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMefpNQwFbpvwzSSUnMmz8D98OdYuug7a870IUr6uYiggXf/DXge4v+SboN3bmvlp4GwqxwLtgPVQT7eSBlfye9jBI5CQszqncFujBZLoxYWcISdwvQr5SDhERMZ3ObvxHwmgHya63jLn6B2zr0TfDnE/L6mpoI+vQE9e25TMqibAgMBAAECgYAoCUStqdcxxSiJaq9OmQIh2sxuGcWivggpQZ1LxG1hkY9l2amB5e/xAhVYGKP0z+KAiEZJIbAnpKWpTjt3m1aMacnb00BpueEkGGZDrYi79U2AqRQsT6N8wg5eq4uuIzjrC1HCZ157+z1FVUcvgUj9UNN7dSNgD6l7zthGaGRggQJBAOJY+JPYFW0vrFusSaR4412g9Gr9kxE9MsXuiM+gd5oHDCjfwpYTnUi9zcsf16bdNrPC7UHzFqMAzp6UyJqUWxMCQQDhxm5RKI4nrWG0GB/IbDvMGmSZM5bw5vLUBgMpyAKZYYq1PL1E3WbGKzMRpwMs4lmp6Ba3xYyU2WxD07EVHeVZAkBvImQaozQSAiBMepFF8h0gsZCQn6SACF5PlMkTuKRAukkcIJF4AnVta9QJcb7+rQrYxFKd2O86ZYENl9vPGhyFAkAG9XrI/ZsEFhAA4Q15u/xL2jRnlHN+kV/CsTy/uO57k8oWs/yRdtGIIiS80o0CgSeKWSD6IRioLdtsa8X1hKphAkEAt+1K26SOE3TELCQwpBt2Pxx42V/Arx9Bk7h8e0owrcMftvK+puXWypUOtjOmGQj46o30O1F5TZr/YeO4uAAijA==";

    private static volatile boolean sBillingAvailable = true;
    private static volatile boolean sPaid;
    /** package -> sku -> {purchase JSON, signature, purchase token, item type} */
    private static final Map<String, Map<String, String[]>> sOwned = new ConcurrentHashMap<String, Map<String, String[]>>();
    /** package, sku, payload and item type of the open purchase screen */
    private static String[] sPending;
    private static int sOrderCount;

    private final Context mContext;

    /** The store's state is static (set up by a test before or after the start); see reset. */
    public PlayStore(Context context) {
        mContext = context;
    }

    /** Billing available, nothing owned, purchases unpaid. */
    public static void reset() {
        Log.i(TAG, "reset");
        sBillingAvailable = true;
        sPaid = false;
        sOwned.clear();
        sPending = null;
    }

    public static void setBillingAvailable(boolean available) {
        Log.i(TAG, "setBillingAvailable " + available);
        sBillingAvailable = available;
    }

    public static void setPaid(boolean paid) {
        Log.i(TAG, "setPaid " + paid);
        sPaid = paid;
    }

    /** Adds an owned (paid, not consumed) in-app purchase of sku. */
    public static void own(String packageName, String sku, String payload) {
        Log.i(TAG, "own " + packageName + " " + sku + " " + payload);
        addPurchase(packageName, sku, payload, "inapp");
    }

    /**
     * The purchase screen's result for the last getBuyIntent: response 1 (user cancelled) unless
     * paid; when paid, response 0 with the signed purchase, which is then owned.
     */
    public static Intent buyResult() {
        String[] pending = sPending;
        sPending = null;
        if (!sPaid || pending == null) {
            Log.i(TAG, "buyResult: not paid");
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        String[] p = addPurchase(pending[0], pending[1], pending[2], pending[3]);
        Log.i(TAG, "buyResult: paid " + p[0]);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[0]).putExtra("INAPP_DATA_SIGNATURE", p[1]);
    }

    private static String[] addPurchase(String packageName, String sku, String payload, String type) {
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject().put("orderId", "stub-order-" + (++sOrderCount)).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", token).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
            signer.update(json.getBytes("UTF-8"));
            String[] p = {json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP), token, type};
            owned(packageName).put(sku, p);
            return p;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String[]> owned(String packageName) {
        sOwned.putIfAbsent(packageName, new ConcurrentHashMap<String, String[]>());
        return sOwned.get(packageName);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type + " -> " + sBillingAvailable);
        return sBillingAvailable ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent " + apiVersion + " " + packageName + " " + sku + " " + type + " " + developerPayload);
        Bundle answer = new Bundle();
        if (!sBillingAvailable || owned(packageName).containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", sBillingAvailable ? 7 : 3); // 7: item already owned
            return answer;
        }
        sPending = new String[]{packageName, sku, developerPayload, type};
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.i(TAG, "getPurchases " + apiVersion + " " + packageName + " " + type + " " + continuationToken);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", sBillingAvailable ? 0 : 3);
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> e : owned(packageName).entrySet()) {
            if (e.getValue()[3].equals(type)) {
                data.add(e.getValue()[0]);
                signatures.add(e.getValue()[1]);
            }
        }
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i(TAG, "consumePurchase " + apiVersion + " " + packageName + " " + purchaseToken);
        if (!sBillingAvailable) return 3;
        for (Iterator<String[]> it = owned(packageName).values().iterator(); it.hasNext(); ) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8; // item not owned
    }
}
