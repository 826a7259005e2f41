/*
 * Runs the IronSource mediation path, chosen by passing 2 as the first init argument, through one
 * video and one interstitial. Every tagged native call has to carry priority 14, and each ad kind
 * reports a single ready count of 1. The test ends by checking that the test-suite entry point
 * reaches the IronSource SDK.
 */
package Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class IronSourceFlowTest {
    @Test
    public void ironSourceVideoInterstitialAndTestSuiteReachNativeCodeAndTheSdk() {
        GameHost.start();
        AdManager.staticInit(2, 0, 0, true, true);
        GameHost.awaitNative("jniAdANRRateDetectedIronSource(1)");
        AdManager.staticPrepareAdVideo(false);
        // The count stops at 1 here, against 3 in the AdMob run.
        GameHost.awaitNative("jniAdVideoDidCache(1)");
        assertTrue(AdManager.staticShowAdVideo(false, false));
        GameHost.awaitNative("jniAdVideoDidDismiss(14)");
        AdManager.staticPrepareInterstitial(false);
        GameHost.awaitNative("jniAdInterstitialDidCache(1)");
        assertTrue(AdManager.staticShowInterstitial(false, false));
        GameHost.awaitNative("jniAdInterstitialDidDismiss(14)");

        assertEquals(Arrays.asList("jniAdANRRateDetectedIronSource(1)", "jniAdVideoDidCache(1)",
            "jniAdVideoDidShow(14)", "jniAdVideoCompleted(14)", "jniAdVideoDidDismiss(14)",
            "jniAdInterstitialDidCache(1)", "jniAdInterstitialDidShow(14)", "jniAdInterstitialDidDismiss(14)"), NativeCalls.CALLS);
        // getAdMediation reports the value passed as the first argument to staticInit.
        assertEquals(2, AdManager.getAdMediation());

        AdManager.staticShowIronSourceTestSuite();
        assertTrue(SdkCalls.CALLS.contains("IronSource.launchTestSuite"));
    }
}
