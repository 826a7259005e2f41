/*
 * Records a consent choice as Unity Ads metadata under gdpr.consent: 1 writes true, 2 writes
 * false, and other values write nothing.
 */
package Ads.admob;

import com.unity3d.ads.metadata.MetaData;

import org.cocos2dx.cpp.AppActivity;

public class UnityConsent {

  public static void setConsent(int consentStatus) {
    if (consentStatus == 1) {
      MetaData metaData = new MetaData(AppActivity.sharedInstance());
      metaData.set("gdpr.consent", true);

      metaData.commit();
    } else if (consentStatus == 2) {
      MetaData metaData = new MetaData(AppActivity.sharedInstance());
      metaData.set("gdpr.consent", false);

      metaData.commit();
    }
  }
}
