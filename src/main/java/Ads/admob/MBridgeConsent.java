/*
 * Forwards a consent choice to the MBridge SDK: 1 grants it as status 1, 2 denies it as status 0,
 * and any other value changes nothing.
 */
package Ads.admob;

import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.cocos2dx.cpp.AppActivity;

public class MBridgeConsent {

  public static void setConsent(int consentStatus) {
    if (consentStatus == 1) {
      MBridgeSDKFactory
        .getMBridgeSDK()
        .setConsentStatus(
          AppActivity.sharedInstance(),
          1
        );
    } else if (consentStatus == 2) {
      MBridgeSDKFactory
        .getMBridgeSDK()
        .setConsentStatus(
          AppActivity.sharedInstance(),
          0
        );
    }
  }
}
