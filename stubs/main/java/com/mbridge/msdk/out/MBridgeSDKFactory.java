package com.mbridge.msdk.out;

/**
 * Stand-in for the MBridge SDK's factory, which is not served here (see MBridgeSDK).
 */
public class MBridgeSDKFactory {
    private static final MBridgeSDK sSdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sSdk;
    }
}
