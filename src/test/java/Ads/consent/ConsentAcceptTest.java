/*
 * Forces the consent form and has the user accept it. Native code first hears empty video and
 * interstitial counts, then the form cached, consent obtained with status 1, and the ANR report
 * that follows ad start. The test then checks that the choice reached four partner SDKs, the last
 * of them receiving the stored TC string.
 */
package Ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Ads.AdManager;

import android.preference.PreferenceManager;

import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class ConsentAcceptTest {
    @Test
    public void acceptedConsentFormStartsTheAdsAndReachesThePartners() {
        AppActivity activity = GameHost.start().get();
        UserMessagingPlatform.user = UserMessagingPlatform.ACCEPTS;
        AdManager.staticForceAllAdsIncludeConsent(true);
        AdManager.staticInit(1, 0, 0, false, false);
        GameHost.awaitNative("jniAdConsentDidCache()");
        // Before the alert is shown, the form counts as ready.
        assertTrue(AdManager.staticIsConsentRequiredAndReady());

        AdManager.staticShowConsentAlert();
        GameHost.awaitNative("jniAdANRRateDetected(1)");
        // Lets late callbacks land so the exact list below is complete.
        GameHost.idle(1000);
        assertEquals(Arrays.asList("jniAdVideoDidCache(0)", "jniAdInterstitialDidCache(0)", "jniAdConsentDidCache()",
            "jniAdConsentDidObtain(1)", "jniAdANRRateDetected(1)"), NativeCalls.CALLS);
        assertTrue(AdManager.staticIsConsentObtainedAndAccepted());
        assertFalse(AdManager.staticIsConsentRequiredAndReady());

        String tcString = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
        // Only the first four SDK calls are compared; any calls after them go unchecked.
        assertEquals(Arrays.asList("UnityAds.MetaData {gdpr.consent=true}", "MBridge.setConsentStatus 1",
            "IronSource.setConsent true", "Fyber.setGdprConsentString " + tcString), SdkCalls.CALLS.subList(0, 4));
    }
}
