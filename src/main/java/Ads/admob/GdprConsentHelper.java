/*
 * Passes a non-empty consent string to InneractiveAdManager for GDPR; null or empty input is
 * ignored.
 */
package Ads.admob;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public class GdprConsentHelper {

    public static void setGdprConsent(String tcString) {
        if (TextUtils.isEmpty(tcString)) {
            return;
        }
        InneractiveAdManager.setGdprConsentString(tcString);
    }
}
