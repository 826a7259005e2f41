/*
 * Covers a rejection followed by a change of mind. The rejected form reports status 2 and sends
 * false consent to three partners, and the privacy options form is then loaded again and reported.
 * The user accepts through the options form, which is opened twice in a row. The test expects
 * accepted consent at the partners and exactly two status 1 reports.
 */
package Ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Ads.AdManager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class ConsentRejectTest {
    @Test
    public void rejectedConsentOffersThePrivacyOptionsAgain() {
        GameHost.start();
        UserMessagingPlatform.user = UserMessagingPlatform.REJECTS;
        AdManager.staticInit(1, 0, 0, false, false);
        GameHost.awaitNative("jniAdConsentDidCache()");
        AdManager.staticShowConsentAlert();
        GameHost.awaitNative("jniAdConsentDidObtain(2)");
        // After a rejection, the update alert is cached again so the options path can be offered.
        GameHost.awaitNative("jniAdConsentUMPUpdateAlertDidCache()");
        assertEquals(Arrays.asList("UnityAds.MetaData {gdpr.consent=false}", "MBridge.setConsentStatus 0",
            "IronSource.setConsent false"), SdkCalls.CALLS.subList(0, 3));
        assertTrue(AdManager.staticIsConsentObtainedAndRejected());
        assertTrue(AdManager.staticIsConsentOptionsRequired());
        assertTrue(AdManager.staticIsConsentRejectedAndReadyAgain());

        // Cleared so the checks that follow cover only the second round.
        NativeCalls.CALLS.clear();
        SdkCalls.CALLS.clear();
        UserMessagingPlatform.user = UserMessagingPlatform.ACCEPTS;
        AdManager.staticShowConsentOptionsAlert();
        // The game opens the options again while the form that the dismissal reloads is loading.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdManager.staticShowConsentOptionsAlert();
            }
        });
        GameHost.awaitNative("jniAdConsentDidObtain(1)");
        assertTrue(SdkCalls.CALLS.containsAll(Arrays.asList("UnityAds.MetaData {gdpr.consent=true}",
            "MBridge.setConsentStatus 1", "IronSource.setConsent true")));
        assertFalse(AdManager.staticIsConsentObtainedAndRejected());
        GameHost.idle(1000);
        // Both openings of the options form end in status 1, so the call appears exactly twice.
        assertEquals(2, Collections.frequency(NativeCalls.CALLS, "jniAdConsentDidObtain(1)"));
    }
}
