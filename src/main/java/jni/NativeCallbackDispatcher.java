package jni;

import org.cocos2dx.cpp.AppActivity;

/**
 * Hands callbacks for native code to the GL thread, where the engine's C++ side runs.
 */
public class NativeCallbackDispatcher {
    public static void post(Runnable runnable) {
        AppActivity.sharedInstance().runOnGLThread(runnable);
    }
}
