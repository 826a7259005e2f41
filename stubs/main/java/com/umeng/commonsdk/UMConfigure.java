package com.umeng.commonsdk;

import android.content.Context;

import stubs.SdkCalls;

/**
 * Stand-in for the Umeng common SDK, which is not served here: its init is noted in
 * stubs.SdkCalls instead of starting a session with Umeng's servers.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        SdkCalls.add("UMConfigure.init " + appKey + " " + channel);
    }
}
