package com.umeng.analytics.game;

import android.content.Context;

import stubs.SdkCalls;

/**
 * Stand-in for Umeng game analytics (see UMConfigure).
 */
public class UMGameAgent {
    public static void init(Context context) {
        SdkCalls.add("UMGameAgent.init");
    }
}
