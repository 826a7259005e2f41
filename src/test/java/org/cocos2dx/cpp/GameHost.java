package org.cocos2dx.cpp;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

/**
 * Test helper: starts AppActivity as Android does and runs the main looper, which also stands for
 * the GL thread, while the SDK stand-ins answer.
 */
public final class GameHost {
    /**
     * Starts the activity; the calls noted so far, the start's own among them, are cleared.
     */
    public static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        NativeCalls.CALLS.clear();
        SdkCalls.CALLS.clear();
        return controller;
    }

    /**
     * Runs the main looper, moving its clock on, until native code has heard the call.
     */
    public static void awaitNative(String call) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!NativeCalls.CALLS.contains(call)) {
            if (System.currentTimeMillis() > deadline) {
                fail("native code did not hear " + call + ", only " + NativeCalls.CALLS);
            }
            idle(100);
        }
    }

    /**
     * The calls noted by the SDK stand-ins that start with the prefix, in order.
     */
    public static List<String> sdkCalls(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String call : SdkCalls.CALLS) {
            if (call.startsWith(prefix)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * Runs the main looper for the given time, letting background threads post to it.
     */
    public static void idle(long millis) {
        for (long done = 0; done < millis; done += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
