package com.mbridge.msdk.out;

import android.content.Context;

import stubs.SdkCalls;

/**
 * Stand-in for the MBridge SDK, which is not served here: the consent status is noted in
 * stubs.SdkCalls.
 */
public class MBridgeSDK {
    public void setConsentStatus(Context context, int status) {
        SdkCalls.add("MBridge.setConsentStatus " + status);
    }
}
