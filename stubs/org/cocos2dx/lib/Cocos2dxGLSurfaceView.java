package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's GL view: the last one created is the instance, and queued
 * events run in order on its own "GL" thread, where the game's native code runs.
 */
public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView mInstance;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GL");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mInstance;
    }

    public void queueEvent(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
