/*
 * Launcher activity of the game engine. onCreate hands the activity to HeitaoSdkManager. Each
 * lifecycle, result and permission callback runs the framework's own handling first, then forwards
 * the same arguments to SYSDK. The back key goes to the platform's exit flow, and viewAddImage
 * overlays the app icon.
 */
package org.cocos2dx.TerransForce;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.glqxz.bt.R;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. It starts the SDK bridge and hands its lifecycle on to the SDK.
 */
public class TerransForce extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity's own setup is done before the SDK bridge
        // sees it.
        HeitaoSdkManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SYSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The back key asks the platform to exit; it answers with the exit dialog. */
    @Override
    public void onBackPressed() {
        // super is not called, so pressing back never finishes the activity by itself; whether the
        // game closes is left to the exit flow.
        SYSDKPlatform.getInstance().doExit();
    }

    public void viewAddImage(int width, int height) {
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.icon);
        // Adds the icon on top of the existing content at width by height pixels, for example 30
        // by 40, without replacing the game view.
        addContentView(image, new ViewGroup.LayoutParams(width, height));
    }
}
