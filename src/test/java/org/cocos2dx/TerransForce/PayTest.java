/*
 * Checks the Google Play purchase path. pay() starts the game, signs in as a guest and asks
 * HeitaoSdkManager to buy. buy() waits for the purchase screen and answers it through
 * stub.PlayStore. The tests then count the SLog callbacks, game server requests and PlayStore
 * calls that follow. PlayStore settings such as paid, billing or owned items are set before buy()
 * answers or before pay() runs.
 */
package org.cocos2dx.TerransForce;

import static org.cocos2dx.TerransForce.Harness.launch;
import static org.cocos2dx.TerransForce.Harness.logged;
import static org.cocos2dx.TerransForce.Harness.reset;
import static org.cocos2dx.TerransForce.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.s.core.network.SRequestCacheManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String SKU = "com.glqxz.gp.30";

    /** Starts the game, logs in as a guest on the login screen and buys 2 x SKU at 30. */
    private static TerransForce pay() throws Exception {
        TerransForce tf = launch();
        Harness.guestLogin(tf);
        buyGold();
        return tf;
    }

    private static void buyGold() {
        HeitaoSdkManager.pay(30, 1, 2, 0, "", SKU, "", "cp1", "", "", "", "", "", "Gold", "");
    }

    /** Waits for the purchase screen and answers it as the Play Store would. */
    private static void buy(TerransForce tf) throws Exception {
        // Waits until the SDK has asked PlayStore for the purchase screen, so the result below
        // answers a purchase that was actually started.
        until(() -> logged("PlayStore", "getBuyIntent") > 0);
        shadowOf(tf).callOnActivityResult(10001, Activity.RESULT_OK, PlayStore.buyResult());
    }

    @Test
    public void paidPurchaseIsVerifiedAndReported() throws Exception {
        reset();
        TerransForce tf = pay();
        // setPaid comes after pay() but before buy(), so only the answer to the purchase screen
        // depends on it.
        PlayStore.setPaid(true);
        buy(tf);
        until(() -> logged("cocos2dcpp", " result=5 ") == 1);
        assertEquals(1, logged("SLog", "callBack 7"));
        assertEquals(1, logged("FirebaseAnalytics", "logEvent Purchase01 "));
        // 60.0 is 30 times 2, the price and count that buyGold passes.
        assertEquals(1, logged("DALLog", "adjust onPay :60.0 TWD"));
    }

    @Test
    public void unpaidPurchaseOrNoBillingFails() throws Exception {
        reset();
        // Without setPaid, the answered purchase ends in callback 8.
        buy(pay());
        until(() -> logged("SLog", "callBack 8") == 1);
        reset();
        // With billing off the purchase screen never opens. The toast shows, getBuyIntent stays at
        // the one call from the first half, and no pay request reaches the server.
        PlayStore.setBillingAvailable(false);
        pay();
        until(() -> logged("SLog", "callBack 8") == 2);
        assertEquals("pay init failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logged("PlayStore", "getBuyIntent"));
        assertEquals(0, logged("GameServer", "POST pay "));
    }

    @Test
    public void ownedItemIsConsumedBeforeANewPurchaseAndItsRefusedVerifyRetriedThenCached() throws Exception {
        reset();
        // An earlier purchase of SKU is already owned, so pay() verifies and consumes it rather
        // than opening the purchase screen.
        PlayStore.own("com.glqxz.bt", SKU, "earlier-order");
        pay();
        // Each pass waits for the n-th callback 8 and answers its dialog. Passes 1 to 3 offer a
        // retry and leave the cache empty. Pass 4 reports a network error and finds the request
        // cached under its order_number.
        for (int i = 1; i <= 4; i++) {
            int n = i;
            until(() -> logged("SLog", "callBack 8") == n);
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            String id = orderId();
            assertTrue(shadowOf(d).getMessage().toString().contains(n < 4 ? "Tap to retry" : "network error"));
            if (n < 4) {
                assertNull(SRequestCacheManager.getInstance().getRequestCache(id));
            } else {
                assertEquals(id, SRequestCacheManager.getInstance().getRequestCache(id).params.get("order_number"));
            }
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Four refusals come from four verifies, yet the owned item is consumed once and the
        // purchase screen has still not opened.
        assertEquals(4, logged("GameServer", "purchase does not match the order"));
        assertEquals(1, logged("HTGoogleLog", "Consumption successful"));
        assertEquals(0, logged("PlayStore", "getBuyIntent"));
        // consumed, so the next pay opens the purchase screen
        buyGold();
        until(() -> logged("PlayStore", "getBuyIntent") == 1);
        // The new purchase brings no further callback 8 before this check.
        assertEquals(4, logged("SLog", "callBack 8"));
    }

    /** The order id the pay verify was sent for. */
    private static String orderId() {
        // Returns the first order_number in the GameServer log. For example, order_number=ab12&x=1
        // gives ab12, because \w stops at &. It returns null if no line has one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameServer")) {
            Matcher m = Pattern.compile("order_number=(\\w+)").matcher(item.msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }
}
