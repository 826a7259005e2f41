package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in support, not an AdMob class: what the interstitial and rewarded stand-ins share.
 * Loads and shows answer on the main looper. An ad shows once; the player closes it at once.
 */
public abstract class FullScreenAd {
    private final String m_adUnitId;
    private FullScreenContentCallback m_callback = null;
    private boolean m_isShown = false;

    protected FullScreenAd(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    protected static <T extends FullScreenAd> void load(final T ad, final AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(((FullScreenAd) ad).m_adUnitId) || MobileAds.noFill) {
                    callback.onAdFailedToLoad(new LoadAdError());
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    /**
     * Reports shown, then the reward when there is one, then dismissed; an ad already shown
     * fails to show.
     */
    protected void present(final Runnable reward) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_isShown) {
                    if (m_callback != null) {
                        m_callback.onAdFailedToShowFullScreenContent(new AdError());
                    }
                    return;
                }
                m_isShown = true;
                if (m_callback != null) {
                    m_callback.onAdShowedFullScreenContent();
                }
                if (reward != null) {
                    reward.run();
                }
                if (m_callback != null) {
                    m_callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
