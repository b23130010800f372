/*
 * Drives HeitaoSdkManager's bridge calls and the notification service under Robolectric. Checks
 * what reaches the platform plug-in, the activity, storage, the notification manager and the
 * permission flow. Most tests begin with Harness.start. The permission test calls reset and launch
 * separately so it can grant a permission in between.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.glqxz.bt.R;
import com.jalmezo.platform.common.DALDataCenter;
import com.sy.framework.platform.SYSDKPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The intent extra key under which the test hands TFNotifitionService a message.
     */
    private static final String MSG = "org.cocos2dx.TerransForce.TerransForce.message";

    @Test
    public void loginOutEndsBothSessionsAfterAntiAddiction() throws Exception {
        Harness.guestLogin(Harness.start());
        // The anti-addiction query, code 13 in SYSDKListener's list, has been logged once by the
        // time the guest login completes.
        assertEquals(1, Harness.logged("SLog", "callBack 13"));
        assertNotNull(DALDataCenter.getInstance().mUser);
        assertTrue(HeitaoSdkManager.isLogined(true));
        HeitaoSdkManager.loginOut();
        // Waits for the game side's log line before checking that logout code 5 was sent and that
        // both the SDK's and the DAL user records are gone.
        Harness.until(() -> Harness.logged("cocos2dcpp", "result=3 message") == 1);
        assertEquals(1, Harness.logged("SLog", "callBack 5"));
        assertFalse(HeitaoSdkManager.isLogined(true));
        assertNull(DALDataCenter.getInstance().mUser);
    }

    @Test
    public void exitAndBackKeyShowTheExitDialog() throws Exception {
        TerransForce t = Harness.start();
        HeitaoSdkManager.loginExit();
        Dialog exit = ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf((AlertDialog) exit).getMessage());
        exit.dismiss();
        // The first dialog is dismissed, so the back key has to raise a fresh one; assertNotSame
        // confirms it is a new dialog and not the old one shown again.
        t.onBackPressed();
        // Code 10, game exit, has been logged once in total across both exit requests.
        assertEquals(1, Harness.logged("SLog", "callBack 10"));
        Dialog back = ShadowAlertDialog.getLatestDialog();
        assertNotSame(exit, back);
        assertEquals("确定要退出游戏吗？", shadowOf((AlertDialog) back).getMessage());
        assertFalse(t.isFinishing());
    }

    @Test
    public void bridgeCallsReachThePlatformAndTheActivity() throws Exception {
        TerransForce t = Harness.start();
        // The flag is inverted: showing the menu with false hides the hover button.
        HeitaoSdkManager.ShowFunctionMenu(false);
        assertTrue(SYSDKPlatform.getInstance().getPlatform().isHoverButtonHidden);
        HeitaoSdkManager.ShowFunctionMenu(true);
        assertFalse(SYSDKPlatform.getInstance().getPlatform().isHoverButtonHidden);

        HeitaoSdkManager.openUrl("http://127.0.0.1/news");
        Intent url = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://127.0.0.1/news", url.getDataString());

        File shot = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 4 by 4 PNG written to a temp file gives saveImageToGallery a real image to copy.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HeitaoSdkManager.saveImageToGallery(shot.getPath());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "glshot").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved[0].getAbsolutePath(), scan.getDataString());

        HeitaoSdkManager.viewAddImage(30, 40);
        // idle lets any posted work run before the content view's last child is read.
        Harness.idle();
        ViewGroup content = t.findViewById(android.R.id.content);
        ImageView image = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(30, image.getLayoutParams().width);
        assertEquals(40, image.getLayoutParams().height);
    }

    @Test
    public void notificationServiceShowsMessagesThatAreDue() throws Exception {
        TFNotifitionService s = Robolectric.buildService(TFNotifitionService.class).create().get();
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null intent must post nothing. The second start carries a message with mark 0, which
        // is already due.
        s.onStart(null, 1);
        assertEquals(0, shadowOf(nm).size());
        s.onStart(new Intent().putExtra(MSG, new TFNotificationMessage("Boss fight", 0)), 2);
        // Notifications use the id R.string.app_name, so a later one replaces the earlier one
        // under that id.
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals("Boss fight", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());

        long now = System.currentTimeMillis();
        // One message is a second in the past and one is an hour ahead, added straight to the
        // service's static list. The due one gets shown, and the later one stays queued at index
        // 0.
        TFNotifitionService.mMessageList.addAll(Arrays.asList(new TFNotificationMessage("due", now - 1000),
                new TFNotificationMessage("later", now + 3600000)));
        Harness.until(() -> "due".equals(shadowOf(nm).getNotification(R.string.app_name).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("later", TFNotifitionService.mMessageList.remove(0).getMessage());
    }

    @Test
    public void permissionsAskedAtInitAndADeniedOneClosesTheGame() throws Exception {
        Harness.reset();
        // Granted before launch, so it drops out of the request and only the other three are asked
        // for, with code 1235.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        TerransForce t = Harness.launch();
        PermissionsRequest asked = shadowOf(t).getLastRequestedPermission();
        assertEquals(1235, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(t.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // -1 is PackageManager.PERMISSION_DENIED. With a rationale due for that permission, the
        // denial brings up a dialog whose positive button closes the game.
        t.onRequestPermissionsResult(1235, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {-1});
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Close game", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(t.isFinishing());
    }
}
