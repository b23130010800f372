/*
 * Signs in through the Google and Facebook buttons of the login screen. signIn clicks a button and
 * feeds the started sign-in screen a result. loggedIn then waits for the game to be told and
 * compares the SDK's platform id, platform user id and game user id with what the server returns
 * for the same account. start() runs before each test.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.s.core.common.SDataCenter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private TerransForce tf;

    @Before
    public void start() throws Exception {
        tf = Harness.start();
        // Each test begins only after the first login_type= line in DALLog.
        Harness.until(() -> Harness.logged("DALLog", "login_type=") == 1);
    }

    /** Opens the login screen, clicks the button and answers the sign-in screen it starts. */
    private void signIn(String button, int code, Intent result) throws Exception {
        View b = Harness.view(Harness.loginScreen(tf), button);
        // The button must be shown on this screen, not only exist in its layout.
        assertTrue(b.isShown());
        b.performClick();
        Harness.idle();
        // Returns null if the click started nothing, and the next line then fails.
        IntentForResult s = shadowOf(tf).getNextStartedActivityForResult();
        // The result goes back with the intent the app started, so it reaches the request code the
        // app used.
        shadowOf(tf).receiveResult(s.intent, code, result);
        Harness.idle();
    }

    /** The game user id the server keeps for a platform account (form body of a login). */
    private String serverUser(String body) throws Exception {
        // Posts the body itself to the game server's login address, so the expected user id comes
        // from the server and not from the SDK.
        HttpURLConnection c = (HttpURLConnection) new URL(SDataCenter.getInstance().getServerUrl(tf) + "login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // \A makes next() read the whole answer, and an empty answer throws.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return new JSONObject(answer).getJSONObject("data").getString("user_id");
    }

    /** Waits for one code 3 from one verify request, then checks what the game got. */
    private void loggedIn(String from, String platformUser, String body) throws Exception {
        Harness.until(() -> Harness.logged("cocos2dcpp", "result=1 ") == 1);
        assertEquals(1, Harness.logged("SLog", "callBack 3"));
        // Checked before serverUser below sends its own login, so only the app's verify request is
        // counted.
        assertEquals(1, Harness.logged("GameServer", "POST login"));
        assertEquals(from, HeitaoSdkManager.getplatformId());
        assertEquals(platformUser, HeitaoSdkManager.getplatformUserId());
        assertEquals(serverUser(body), HeitaoSdkManager.getuserid());
    }

    @Test
    public void googleLoginNeedsAnIdToken() throws Exception {
        // With no id token the sign-in fails; the second try carries one.
        signIn("google_login_btn", Activity.RESULT_OK, GoogleSignIn.signInResult("a@b.c", null));
        assertEquals(1, Harness.logged("SLog", "id token is null"));
        assertEquals(1, Harness.logged("SLog", "google login fail"));
        signIn("google_login_btn", Activity.RESULT_OK, GoogleSignIn.signInResult("a@b.c", "id-token-1"));
        loggedIn("google", "a@b.c", "from=google&account_name=a%40b.c&id_token=x");
    }

    @Test
    public void facebookLoginAfterACancel() throws Exception {
        // A cancel brings no data, and after it the button still works.
        signIn("facebook_login_btn", Activity.RESULT_CANCELED, null);
        assertEquals(1, Harness.logged("SLog", "facebook login cancelled"));
        signIn("facebook_login_btn", Activity.RESULT_OK, LoginManager.loginResult("fb1", "Ann", "ann@x.y", "fb-token"));
        loggedIn("facebook", "fb1", "from=facebook&id=fb1&access_token=x");
    }
}
