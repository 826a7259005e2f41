/*
 * Checks that prepares issued right after init still end in cache callbacks. It also checks that
 * an ANR rate of 4 disables ads, so later prepares add nothing beyond the ANR report to native
 * code.
 */
package Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {
    @Test
    public void preparesBeforeInitAreReplayedAndAnAnrRateOfFourStopsThem() {
        GameHost.start();
        AdManager.staticInit(1, 0, 0, true, false);
        AdManager.staticPrepareInterstitial(false);
        AdManager.staticPrepareAdVideo(false);
        // Straight after the prepare, the video counts as loading but not yet cached.
        assertTrue(AdManager.staticIsLoadingAdVideo());
        assertFalse(AdManager.staticIsAdVideoCached(false));
        GameHost.awaitNative("jniAdInterstitialDidCache(1)");
        GameHost.awaitNative("jniAdVideoDidCache(3)");

        // Cleared so the final assertion sees only calls made after the ANR rate is set.
        NativeCalls.CALLS.clear();
        AdManager.onUserANRRateDetected(4);
        assertTrue(AdManager.isAdDisable());
        assertEquals(4, AdManager.getUserANRRate());
        AdManager.staticPrepareAdVideo(false);
        AdManager.staticPrepareInterstitial(false);
        // Runs pending work for a second so that any late cache callback would have a chance to
        // appear.
        GameHost.idle(1000);
        assertEquals(Arrays.asList("jniAdANRRateDetected(4)"), NativeCalls.CALLS);
    }
}
