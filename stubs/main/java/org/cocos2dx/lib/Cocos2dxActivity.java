package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not in this repository). There is
 * no GL surface: the main looper's queue stands for the GL thread, so runnables sent to it run in
 * order, after the work already queued.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    private final Handler m_glThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        m_glThreadHandler.post(runnable);
    }
}
