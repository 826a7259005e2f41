package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import stubs.SdkCalls;

/**
 * Stand-in for the IronSource (LevelPlay) mediation SDK, which is not served here: no ad network
 * is reached. It answers on the main looper; every load fills, and the player watches a rewarded
 * video to the end. With the automatic rewarded listener it loads a video after init and after
 * each show, as the SDK does. Consent, lifecycle and the test suite are noted in stubs.SdkCalls.
 */
public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static LevelPlayInterstitialListener sInterstitialListener = null;
    private static LevelPlayRewardedVideoBaseListener sRewardedListener = null;
    private static volatile boolean sInterstitialReady = false;
    private static volatile boolean sRewardedAvailable = false;

    /**
     * The activity and the ad units passed are ignored here, unlike the SDK, which sets up the ad
     * units it is given.
     */
    public static void init(Activity activity, String appKey, final InitializationListener listener, AD_UNIT... adUnits) {
        SdkCalls.add("IronSource.init " + appKey);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
                loadAutomaticRewardedVideo();
            }
        });
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        sRewardedListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        sRewardedListener = listener;
    }

    public static void setConsent(boolean consent) {
        SdkCalls.add("IronSource.setConsent " + consent);
    }

    public static void onPause(Activity activity) {
        SdkCalls.add("IronSource.onPause");
    }

    public static void onResume(Activity activity) {
        SdkCalls.add("IronSource.onResume");
    }

    public static void launchTestSuite(Context context) {
        SdkCalls.add("IronSource.launchTestSuite");
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                sInterstitialReady = true;
                if (sInterstitialListener != null) {
                    sInterstitialListener.onAdReady(new AdInfo());
                }
            }
        });
    }

    public static void showInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sInterstitialListener == null) {
                    return;
                }
                if (!sInterstitialReady) {
                    sInterstitialListener.onAdShowFailed(new IronSourceError(), new AdInfo());
                    return;
                }
                sInterstitialReady = false;
                sInterstitialListener.onAdOpened(new AdInfo());
                sInterstitialListener.onAdShowSucceeded(new AdInfo());
                sInterstitialListener.onAdClosed(new AdInfo());
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedAvailable;
    }

    public static void loadRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                sRewardedAvailable = true;
                if (sRewardedListener instanceof LevelPlayRewardedVideoManualListener) {
                    ((LevelPlayRewardedVideoManualListener) sRewardedListener).onAdReady(new AdInfo());
                } else if (sRewardedListener instanceof LevelPlayRewardedVideoListener) {
                    ((LevelPlayRewardedVideoListener) sRewardedListener).onAdAvailable(new AdInfo());
                }
            }
        });
    }

    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                if (sRewardedListener == null) {
                    return;
                }
                if (!sRewardedAvailable) {
                    sRewardedListener.onAdShowFailed(new IronSourceError(), new AdInfo());
                    return;
                }
                // Availability falls to false with no onAdUnavailable call, which the SDK sends to
                // the automatic listener once no video is left; this stub goes straight on to
                // reload.
                sRewardedAvailable = false;
                sRewardedListener.onAdOpened(new AdInfo());
                // The reward always comes between open and close here, while the SDK may deliver
                // onAdRewarded either before or after onAdClosed.
                sRewardedListener.onAdRewarded(new Placement(), new AdInfo());
                sRewardedListener.onAdClosed(new AdInfo());
                loadAutomaticRewardedVideo();
            }
        });
    }

    private static void loadAutomaticRewardedVideo() {
        if (sRewardedListener instanceof LevelPlayRewardedVideoListener) {
            loadRewardedVideo();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
