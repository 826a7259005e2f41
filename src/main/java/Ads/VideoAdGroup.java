/*
 * Fans AdManager's rewarded video calls out to every added controller, tracks which loads are
 * still in flight, and reports results to native code through one shared listener. prepare starts
 * the loads and marks the accepted ones as loading. Loaded and failed events clear that mark, so a
 * cache failure is reported only when no controller is ready and none is still loading. show picks
 * one ready controller, and a missing or refused show is reported to AdManager as a show failure.
 */
package Ads;

import Ads.callback.RewardedController;
import Ads.callback.RewardedListener;
import jni.NativeCallbackDispatcher;

import java.util.ArrayList;

/**
 * The rewarded video networks AdManager drives as one. Events go to native code tagged with the
 * controller's priority (10 AdMob, 14 IronSource). isCached and isLoading may be asked from any
 * thread.
 */
public class VideoAdGroup {
    /**
     * Kept in order of addition, which is the order show scans and so decides ties.
     */
    private final ArrayList<RewardedController> m_ads = new ArrayList<>();
    /**
     * Controllers whose load answered true and has not yet reported loaded, failed or timed out.
     */
    private final ArrayList<RewardedController> m_loadingAds = new ArrayList<>();

    private final RewardedListener m_listener = new RewardedListener() {
        @Override
        public void onRewardedLoaded(RewardedController controller) {
            // Cleared before counting so that a later isLoading no longer sees this controller.
            setLoading(controller, false);
            // Taken now, so successive loads post rising counts; three units finishing one after
            // another give 1, 2 and 3.
            final int count = getReadyCount();
            NativeCallbackDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.jniAdVideoDidCache(count);
                }
            });
        }

        @Override
        public void onRewardedLoadFailed(RewardedController controller) {
            setLoading(controller, false);
            // Only the last outstanding failure reports. With three controllers loading and none
            // cached, the first two failures post nothing and the third posts
            // jniAdVideoDidCacheFailed once.
            if (!isCached() && !isLoading()) {
                NativeCallbackDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.jniAdVideoDidCacheFailed();
                    }
                });
            }
        }

        @Override
        public void onRewardedShown(RewardedController controller) {
            // Shown and show-failed events go to AdManager's instance methods rather than straight
            // to native code through the dispatcher.
            AdManager.sharedInstance().onJniCallbackAdVideoDidShow(controller.getRewardedPriority());
        }

        @Override
        public void onRewardedShowFailed(RewardedController controller) {
            AdManager.sharedInstance().onJniCallbackAdVideoDidShowFailed(controller.getRewardedPriority());
        }

        @Override
        public void onRewardEarned(RewardedController controller) {
            final int tag = controller.getRewardedPriority();
            NativeCallbackDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.jniAdVideoCompleted(tag);
                }
            });
        }

        @Override
        public void onRewardedDismissed(RewardedController controller) {
            final int tag = controller.getRewardedPriority();
            NativeCallbackDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    AdManager.jniAdVideoDidDismiss(tag);
                }
            });
        }
    };

    public void addAd(RewardedController controller) {
        m_ads.add(controller);
        controller.setRewardListener(m_listener);
    }

    public void prepare(boolean isMute) {
        for (RewardedController controller : m_ads) {
            // Only a load that returns true is tracked, so a controller that refuses never holds
            // isLoading true.
            if (controller.loadRewardedAd(isMute)) {
                setLoading(controller, true);
            }
        }
    }

    public boolean isCached() {
        return getReadyCount() > 0;
    }

    /**
     * A controller whose request timed out no longer counts as loading.
     */
    public boolean isLoading() {
        synchronized (m_loadingAds) {
            // Iterates a copy because entries are removed inside the loop, and removing from the
            // list being iterated would throw ConcurrentModificationException.
            for (RewardedController controller : new ArrayList<>(m_loadingAds)) {
                // Timeouts are re-checked on every call, so isLoading can turn false without any
                // load callback arriving.
                if (controller.checkRewardedTimeout()) {
                    m_loadingAds.remove(controller);
                }
            }
            return !m_loadingAds.isEmpty();
        }
    }

    /**
     * Shows the ready controller with the highest priority, the first added winning a tie. Extra
     * units are shown only when no other unit is ready.
     */
    public void show(boolean isMute) {
        RewardedController best = null;
        for (RewardedController controller : m_ads) {
            if (!controller.isRewardedReady()) {
                continue;
            }
            // A non-extra unit always displaces an extra one whatever the priorities, so an extra
            // unit at 14 loses to a normal unit at 10. Between units of the same kind the strictly
            // higher priority wins.
            if (best == null
                || (best.isExtraVideoUnit() && !controller.isExtraVideoUnit())
                || (best.isExtraVideoUnit() == controller.isExtraVideoUnit() && controller.getRewardedPriority() > best.getRewardedPriority())) {
                best = controller;
            }
        }
        // Covers both the case with no ready unit and a showRewardedAd that returns false. With no
        // unit, the failure is tagged 0.
        if (best == null || !best.showRewardedAd(isMute)) {
            AdManager.sharedInstance().onJniCallbackAdVideoDidShowFailed(best != null ? best.getRewardedPriority() : 0);
        }
    }

    private void setLoading(RewardedController controller, boolean isLoading) {
        synchronized (m_loadingAds) {
            // Removing first keeps at most one entry per controller, even when a load is started
            // twice.
            m_loadingAds.remove(controller);
            if (isLoading) {
                m_loadingAds.add(controller);
            }
        }
    }

    private int getReadyCount() {
        int count = 0;
        for (RewardedController controller : m_ads) {
            if (controller.isRewardedReady()) {
                count++;
            }
        }
        return count;
    }
}
