/*
 * Fans AdManager's interstitial calls out to every added controller and sends their events back
 * through one shared listener. prepare asks each controller to load, and each successful load
 * posts the current ready count to native code on the GL thread. show picks a single ready
 * controller by priority. Shown and cached events are posted through the dispatcher, while a
 * dismissal goes straight to AdManager's instance method. A controller takes part only after
 * addAd, so addAd must come before prepare or show.
 */
package Ads;

import Ads.callback.InterstitialController;
import Ads.callback.InterstitialListener;
import jni.NativeCallbackDispatcher;

import java.util.ArrayList;

/**
 * The interstitial networks AdManager drives as one. Events go to native code tagged with the
 * controller's priority (10 AdMob, 14 IronSource).
 */
public class InterstitialAdGroup {
    /**
     * Kept in the order of addition, which is the order show scans and so decides ties.
     */
    private final ArrayList<InterstitialController> m_ads = new ArrayList<>();

    private final InterstitialListener m_listener = new InterstitialListener() {
        @Override
        public void onInterstitialLoaded(InterstitialController controller) {
            // The count is taken now, before posting, so native code hears how many units were
            // ready when this load finished.
            final int count = getReadyCount();
            NativeCallbackDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.jniAdInterstitialDidCache(count);
                }
            });
        }

        /**
         * Native code has no call for a failed interstitial load.
         */
        @Override
        public void onInterstitialLoadFailed(InterstitialController controller) {
        }

        @Override
        public void onInterstitialDismissed(InterstitialController controller) {
            AdManager.sharedInstance().onJniCallbackAdInterstitialAndConsentDidDismiss(controller.getInterstitialPriority());
        }

        @Override
        public void onInterstitialShown(InterstitialController controller) {
            // Read here into a final local so the posted runnable carries the tag rather than the
            // controller.
            final int tag = controller.getInterstitialPriority();
            NativeCallbackDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.jniAdInterstitialDidShow(tag);
                }
            });
        }
    };

    public void addAd(InterstitialController controller) {
        m_ads.add(controller);
        // Every controller shares this one listener, which is why each event receives the
        // controller: its priority becomes the tag.
        controller.setInterstitialListener(m_listener);
    }

    public void prepare(boolean isMute) {
        for (InterstitialController controller : m_ads) {
            controller.loadInterstitialAd(isMute);
        }
    }

    public boolean isReady() {
        return getReadyCount() > 0;
    }

    /**
     * Shows the ready controller with the highest priority; the first added wins a tie.
     */
    public void show(boolean isMute) {
        InterstitialController best = null;
        for (InterstitialController controller : m_ads) {
            // With ready controllers at 10 and 14, best ends at 14. When none is ready, best stays
            // null, nothing is shown and no callback fires.
            if (controller.isInterstitialReady() && (best == null || controller.getInterstitialPriority() > best.getInterstitialPriority())) {
                best = controller;
            }
        }
        if (best != null) {
            best.showInterstitial(isMute);
        }
    }

    private int getReadyCount() {
        int count = 0;
        for (InterstitialController controller : m_ads) {
            if (controller.isInterstitialReady()) {
                count++;
            }
        }
        return count;
    }
}
