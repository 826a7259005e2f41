/*
 * Drives AdMob end to end through the game's static entry points. A no-fill video load fails, then
 * a filled one caches, shows and dismisses, and an interstitial does the same. The test checks the
 * exact sequence of native calls, then pauses, resumes and destroys the activity to check that the
 * banner follows the lifecycle and leaves the view tree.
 */
package Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class AdMobFlowTest {
    @Test
    public void admobVideoInterstitialAndBannerReachNativeCode() {
        ActivityController<AppActivity> controller = GameHost.start();
        // With noFill set, the video load has to end in jniAdVideoDidCacheFailed and leave nothing
        // counted as loading.
        MobileAds.noFill = true;
        AdManager.staticInit(1, 0, 0, true, false);
        GameHost.awaitNative("jniAdANRRateDetected(1)");
        AdManager.staticPrepareAdVideo(false);
        GameHost.awaitNative("jniAdVideoDidCacheFailed()");
        assertFalse(AdManager.staticIsLoadingAdVideo());

        MobileAds.noFill = false;
        AdManager.staticPrepareAdVideo(false);
        // The ready count rises to 3 as each AdMob video unit caches, and the list below expects 1
        // and 2 before it.
        GameHost.awaitNative("jniAdVideoDidCache(3)");
        assertTrue(AdManager.staticShowAdVideo(false, false));
        GameHost.awaitNative("jniAdVideoDidDismiss(10)");
        AdManager.staticPrepareInterstitial(false);
        GameHost.awaitNative("jniAdInterstitialDidCache(1)");
        assertTrue(AdManager.staticShowInterstitial(false, false));
        GameHost.awaitNative("jniAdInterstitialDidDismiss(10)");

        // Priority 10 tags every AdMob show, completion and dismissal.
        assertEquals(Arrays.asList("jniAdANRRateDetected(1)", "jniAdVideoDidCacheFailed()",
            "jniAdVideoDidCache(1)", "jniAdVideoDidCache(2)", "jniAdVideoDidCache(3)",
            "jniAdVideoDidShow(10)", "jniAdVideoCompleted(10)", "jniAdVideoDidDismiss(10)",
            "jniAdInterstitialDidCache(1)", "jniAdInterstitialDidShow(10)", "jniAdInterstitialDidDismiss(10)"), NativeCalls.CALLS);
        assertEquals(1, AdManager.getAdMediation());

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The banner is the last view added to the content frame.
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        controller.pause().resume().destroy();
        assertEquals(Arrays.asList("AdView.loadAd ca-app-pub-3940256099942544/6300978111 320x50",
            "AdView.pause", "AdView.resume", "AdView.destroy"), GameHost.sdkCalls("AdView."));
        // IronSource still receives pause and resume, though this run selected AdMob.
        assertEquals(Arrays.asList("IronSource.onPause", "IronSource.onResume"), GameHost.sdkCalls("IronSource.on"));
        // Destroy has removed the banner from its parent.
        assertEquals(null, banner.getParent());
    }
}
