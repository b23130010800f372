package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is the host). As the engine does, it
 * loads the game's native library named by the manifest meta-data android.app.lib_name, and shows
 * the GL view.
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            System.loadLibrary(info.metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
