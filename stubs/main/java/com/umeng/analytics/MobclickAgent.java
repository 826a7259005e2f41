package com.umeng.analytics;

import android.content.Context;

import stubs.SdkCalls;

/**
 * Stand-in for Umeng analytics (see UMConfigure): session events are noted in stubs.SdkCalls.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        SdkCalls.add("MobclickAgent.setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        SdkCalls.add("MobclickAgent.onResume");
    }

    public static void onPause(Context context) {
        SdkCalls.add("MobclickAgent.onPause");
    }

    /**
     * Umeng saves pending statistics here; this stub only notes the call.
     */
    public static void onKillProcess(Context context) {
        SdkCalls.add("MobclickAgent.onKillProcess");
    }
}
