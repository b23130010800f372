/*
 * Setup shared by the Robolectric tests. reset clears the framework's singletons and earlier logs.
 * launch prepares the device and servers and builds the launcher activity. The login helpers click
 * through the login screen. until and logged are how tests wait for and observe results, which
 * mostly appear as log lines after the main looper runs.
 */
package org.cocos2dx.TerransForce;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.sy.framework.platform.SYSDKPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.GameServer;
import stub.PlayStore;

/** Starts the program as the device would, with the stand-in servers, and waits on its results. */
public final class Harness {
    /**
     * Classes whose static self-typed fields reset sets to null, so the next getInstance builds a
     * fresh instance for each test.
     */
    private static final String[] SINGLETONS = {"com.sy.framework.SYSDK", "com.sy.framework.platform.SYSDKPlatform",
            "com.s.core.common.SDataCenter", "com.s.core.notification.SNotificationCenter",
            "com.s.core.network.SRequestCacheManager", "com.s.google.HTGoogle", "com.s.facebook.HTFaceBook",
            "com.s.facebook.HTFacebookLoginController", "com.jalmezo.platform.common.DALDataCenter", "com.jalmezo.platform.common.DALDBHelper",
            "com.jalmezo.platform.api.DALOverSeasSDK", "com.jalmezo.platform.notification.DALNotificationCenter",
            "com.jalmezo.advertise.DALAdvertiseManager"};
    /**
     * The Application seen by the last reset. Robolectric makes a new one for each test, so a
     * change marks the start of a new test.
     */
    private static Application application;

    /** Forgets the singletons of an earlier test, starts the servers and the launcher activity. */
    public static TerransForce start() throws Exception {
        reset();
        return launch();
    }

    public static void reset() throws Exception {
        if (RuntimeEnvironment.getApplication() != application) {
            // a new test: the game's callbacks that an earlier test queued run first, and what they log is forgotten
            application = RuntimeEnvironment.getApplication();
            if (Cocos2dxGLSurfaceView.getInstance() != null) {
                // A no-op task queued behind any pending GL-thread events. Waiting on it for up to
                // 10 seconds means those events have run before the log is cleared; otherwise get
                // throws.
                FutureTask<Void> drained = new FutureTask<>(() -> null);
                Cocos2dxGLSurfaceView.getInstance().queueEvent(drained);
                drained.get(10, TimeUnit.SECONDS);
            }
            ShadowLog.clear();
        }
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static, non-final fields of the class's own type are cleared, for example
                // SYSDKPlatform.mInstance but not its final PLATFORM_CLASS.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        PlayStore.reset();
    }

    public static TerransForce launch() throws Exception {
        // The game server starts on the port named in server_url in the app's params asset.
        JSONObject params = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/platform_params.json")), "UTF-8"));
        GameServer.start(URI.create(params.getString("server_url")).getPort());
        Application app = RuntimeEnvironment.getApplication();
        // A bind to the store package's component is answered by a PlayStore built on the current
        // application.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", PlayStore.class.getName()), new PlayStore(app));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4860");
        // the device knows the package's signing certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        // setup runs create, start and resume, then idle runs whatever those steps posted to the
        // main looper.
        TerransForce activity = Robolectric.buildActivity(TerransForce.class).setup().get();
        idle();
        return activity;
    }

    /** HeitaoSdkManager.login() and the login screen it opens, with the terms accepted. */
    public static Activity loginScreen(TerransForce tf) throws Exception {
        HeitaoSdkManager.login();
        // login only records an intent for the login activity. The activity is built here from
        // that intent, since Robolectric does not start activities by itself.
        until(() -> shadowOf(tf).peekNextStartedActivity() != null);
        Activity screen = Robolectric.buildActivity(DALPlatformLoginActivity.class, shadowOf(tf).getNextStartedActivity()).setup().get();
        ((CheckBox) view(screen, "privacy_checkBox")).setChecked(true);
        return screen;
    }

    /** Logs in as a guest on the login screen, as a player does. */
    public static void guestLogin(TerransForce tf) throws Exception {
        view(loginScreen(tf), "visitor_login_btn").performClick();
        // Returns once SYSDKPlatform reports a plug-in that holds a user.
        until(SYSDKPlatform.getInstance()::isLogined);
    }

    public static View view(Activity activity, String id) {
        // Ids are looked up by name at runtime, as in view(screen, "visitor_login_btn").
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round idles, checks, then sleeps 20 ms, giving other threads time to post their
        // work back. The check runs at least once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** How many lines the tag logged that contain the text. */
    public static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match: logged("SLog", "callBack 1") also counts a "callBack 13" line.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }
}
