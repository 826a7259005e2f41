/*
 * Before consent is obtained, a cached consent form counts as a cached video. Showing a video with
 * the second argument true presents the form instead. Native code hears the usual show, completed
 * and dismiss calls tagged 0, then consent obtained with status 1 and the ANR report.
 */
package Ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Ads.AdManager;

import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class ConsentAsAdTest {
    @Test
    public void consentFormStandsInForAVideoBeforeInit() {
        GameHost.start();
        UserMessagingPlatform.user = UserMessagingPlatform.ACCEPTS;
        AdManager.staticInit(1, 0, 0, false, false);
        GameHost.awaitNative("jniAdConsentDidCache()");
        // The true argument lets the ready consent form count as a cached video.
        assertTrue(AdManager.staticIsAdVideoCached(true));

        assertTrue(AdManager.staticShowAdVideo(false, true));
        GameHost.awaitNative("jniAdANRRateDetected(1)");
        GameHost.idle(1000);
        assertEquals(Arrays.asList("jniAdVideoDidCache(0)", "jniAdInterstitialDidCache(0)", "jniAdConsentDidCache()",
            "jniAdVideoDidShow(0)", "jniAdVideoCompleted(0)", "jniAdVideoDidDismiss(0)", "jniAdConsentDidObtain(1)",
            "jniAdANRRateDetected(1)"), NativeCalls.CALLS);
        // Once consent is obtained, the form is no longer offered.
        assertFalse(AdManager.staticIsConsentRequiredAndReady());
    }
}
