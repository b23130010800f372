/*
 * Checks three things: the game's start reaches SDK init, a result is passed to the native
 * callback under the id given to init, and a bad platform setting stops init with the exit dialog.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.s.core.common.SDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesInitSuccess() throws Exception {
        Harness.start();
        assertEquals(1, Harness.logged("XYJ", "msg:初始化成功"));
    }

    @Test
    public void resultsReachTheNativeCallbackIdOnTheGlThread() throws Exception {
        Harness.start();
        // functionId=42 in the expected line shows that the id from init is used, not the 7 set
        // after it.
        HeitaoSdkManager.init("game", 42);
        HeitaoSdkManager.setTestFuctionID(7);
        HeitaoSdkManager.resultCallback(5, "paid");
        Harness.until(() -> Harness.logged("cocos2dcpp", "callBack functionId=42 result=5 message=paid") == 1);
    }

    @Test
    public void configurationErrorsStopInitWithTheExitDialog() throws Exception {
        // Two bad settings are tried in turn: an empty google_id and a face_book_id of 999. Each
        // run starts with reset before its setting is put into the platform params.
        for (String[] wrong : new String[][] {{"google_id", ""}, {"face_book_id", "999"}}) {
            Harness.reset();
            SDataCenter.getInstance().getPlatformParams(RuntimeEnvironment.getApplication()).put(wrong[0], wrong[1]);
            Harness.launch();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Title and message are joined, so the text may appear in either.
            assertTrue((shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage()).contains("Configuration error"));
        }
        // Neither run reached init success.
        assertEquals(0, Harness.logged("XYJ", "msg:初始化成功"));
    }
}
