/*
 * Drives the account login screen under Robolectric. Each test opens it through
 * HeitaoSdkManager.login(), types into and clicks its views by resource name through Harness, then
 * waits on and counts tagged log lines, toasts and dialogs to see what the SDK, the game server
 * and the native side did. Every test calls screen() first, because it starts the game and returns
 * the screen the helpers act on.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private TerransForce tf;
    /**
     * nanoTime gives a new account name on each run, e.g. u123456789, so the register step does
     * not reuse an earlier run's name.
     */
    private final String name = "u" + System.nanoTime();

    /** HeitaoSdkManager.login() and the login screen it opens. */
    private Activity screen() throws Exception {
        // Starts the game only on the first call, and the second screen() call in
        // registerThenLoginWithThatAccount reuses it.
        if (tf == null) {
            tf = Harness.start();
        }
        HeitaoSdkManager.login();
        Harness.idle();
        // getNextStartedActivity takes the intent off the queue, so a second screen() call checks
        // the newer start.
        Intent i = shadowOf(tf).getNextStartedActivity();
        assertEquals(DALPlatformLoginActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(DALPlatformLoginActivity.class, i).setup().get();
    }

    private static String str(Activity a, String name) {
        // getIdentifier gives 0 for an unknown name and getString(0) then throws, so a misspelt
        // resource name fails the test.
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    private static void type(Activity a, String view, String text) {
        ((EditText) Harness.view(a, view)).setText(text);
    }

    private static void click(Activity a, String view) {
        Harness.view(a, view).performClick();
        // Idling after the click lets the work the click posted run before the caller asserts.
        Harness.idle();
    }

    private static int code3() {
        return Harness.logged("SLog", "callBack 3");
    }

    private static void untilToast(String text) throws Exception {
        // text.equals turns a null latest toast into false rather than an exception, so the wait
        // goes on.
        Harness.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenLoginWithThatAccount() throws Exception {
        Activity a = screen();
        // The privacy box is ticked first; mistakesShowToastsAndSendNothing shows that login
        // refuses without it.
        click(a, "privacy_checkBox");
        click(a, "register_btn");
        type(a, "reg_account_et", name);
        type(a, "reg_password_et", "pw1");
        click(a, "reg_submit_btn");
        // Register ends with the first code 3 callback, and userid is read only after it.
        Harness.until(() -> code3() == 1);
        String uid = HeitaoSdkManager.userid;
        assertEquals(1, Harness.logged("DALLog", "register completed, uid=" + uid));
        assertEquals(1, Harness.logged("DALLog", "Kochava_event_onRegister"));
        assertEquals(1, Harness.logged("Kochava", "RegistrationComplete userId=" + uid));
        // A finished register closes the screen, so the login below opens a fresh one.
        assertTrue(a.isFinishing());

        a = screen();
        type(a, "account_et", name);
        type(a, "password_et", "bad");
        click(a, "login_btn");
        untilToast("wrong password");
        // The refused password leaves the count at 1, because it gives no code 3 callback.
        assertEquals(1, code3());
        type(a, "password_et", "pw1");
        click(a, "login_btn");
        Harness.until(() -> code3() == 2);
        // Logging in to the account just registered gives back the same user id.
        assertEquals(uid, HeitaoSdkManager.userid);
        assertEquals(2, Harness.logged("XYJ", "userId=" + uid));
        // the password goes in the form body, not in the address
        assertEquals(2, Harness.logged("GameServer", "POST dal/user/login "));
        // Two result=1 lines reach the native side, for the register and for the login, yet
        // FirstSignIn below is logged once.
        Harness.until(() -> Harness.logged("cocos2dcpp", "result=1 ") == 2);
        assertEquals(1, Harness.logged("FirebaseAnalytics", "logEvent FirstSignIn"));
    }

    @Test
    public void mistakesShowToastsAndSendNothing() throws Exception {
        Activity a = screen();
        // The checks run in this order: privacy, then empty account, then empty password. Each
        // shows its own toast and stops there.
        click(a, "login_btn");
        assertEquals(str(a, "dal_ht_privacy_unagree"), ShadowToast.getTextOfLatestToast());
        click(a, "privacy_checkBox");
        click(a, "login_btn");
        assertEquals(str(a, "dal_account_cannot_null"), ShadowToast.getTextOfLatestToast());
        type(a, "account_et", name);
        click(a, "login_btn");
        assertEquals(str(a, "dal_pwd_cannot_null"), ShadowToast.getTextOfLatestToast());
        // No dialog and no user/ request, so every refusal happens before anything is sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, Harness.logged("GameServer", "user/"));
    }

    @Test
    public void guestLogin() throws Exception {
        Activity a = screen();
        click(a, "privacy_checkBox");
        click(a, "visitor_login_btn");
        Harness.until(() -> code3() == 1);
        // Guest login uses its own endpoint, once, with no account typed.
        assertEquals(1, Harness.logged("GameServer", "POST dal/user/guest"));
    }

    @Test
    public void forgottenPasswordShowsTheServersAnswer() throws Exception {
        Activity a = screen();
        click(a, "privacy_checkBox");
        click(a, "forget_pwd_btn");
        type(a, "forget_account_et", name);
        click(a, "forget_submit_btn");
        // The alert is read only after this DALLog line, so the server's answer has arrived.
        Harness.until(() -> Harness.logged("DALLog", "forget password: no such account") == 1);
        assertEquals("no such account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void privacyStatementDialog() throws Exception {
        Activity a = screen();
        // The statement opens without the privacy box being ticked.
        click(a, "statement_tv");
        assertEquals(str(a, "dal_privacy_statement"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
