package Ads.admob;

import Ads.AdManager;

import Global.GlobalConfig;

import Ads.callback.AdLifecycle;
import Ads.callback.InterstitialController;
import Ads.callback.InterstitialListener;
import Ads.callback.RewardedController;
import Ads.callback.RewardedListener;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import org.cocos2dx.cpp.AppActivity;

public class IronSourceAds
    implements
    InterstitialController,
    RewardedController,
    AdLifecycle {

  // Timing thresholds
  private static final long INTERSTITIAL_TIMEOUT_MS = 120000;
  /**
   * Both load timeouts are 120000 ms, two minutes; a load pending longer than that counts as
   * stalled and may be restarted.
   */
  private static final long REWARDED_TIMEOUT_MS = 120000;
  /**
   * 3000000 ms is 50 minutes; a ready ad older than that counts as expired and is not offered.
   */
  private static final long AD_EXPIRATION_MS = 3000000;

  /**
   * Delay before the watchdog in init checks whether initSdk has classified the init time yet.
   */
  private static final int MEDIATION_INIT_DELAY_MS = 6000;

  /**
   * Bands for how long the IronSource.init call itself took: up to 800 ms gives level 1, under
   * 2000 ms level 2, under 5100 ms level 3, anything longer level 4.
   */
  private static final int ANR_LEVEL_FAST_MS = 800;
  private static final int ANR_LEVEL_SLOW_MS = 2000;
  private static final int ANR_LEVEL_CRITICAL_MS = 5100;

  /**
   * Static, so init state is shared by every instance; the completion callback and the init
   * failure path write it under initLock.
   */
  private static boolean sdkInitialized = false;
  private static boolean sdkInitializing = false;
  private static final Object initLock = new Object();
  private static long initStartTime = 0;
  /**
   * Level 4, whether measured or set by the watchdog, makes loadRewardedAd and isRewardedReady
   * return false.
   */
  private static int anrLevel = 0; // 0=not measured yet, 1..3=measured init delay, 4=too slow
  private static final Object anrLock = new Object(); // dedicated lock for anr state

  /**
   * Set once by init; when false, rewarded loads, expiry and timeouts are left to the SDK's
   * availability events.
   */
  private boolean manualRewardedLoading = false;

  /**
   * Keeps the SDK interstitial listener from being registered more than once.
   */
  private boolean interstitialListenerSet = false;
  private final Object interstitialLock = new Object();
  private boolean interstitialReady = false;
  /**
   * Nonzero while a load is in flight; zero means no load is pending or the pending one has been
   * given up.
   */
  private long interstitialLoadStart = 0;
  private long interstitialReadyTime = 0;
  private InterstitialListener interstitialListener = null;

  private boolean rewardedListenerSet = false;
  private final Object rewardedLock = new Object();
  private boolean rewardedReady = false;
  private long rewardedReadyTime = 0;
  private long rewardedLoadStart = 0;
  /**
   * A reward is reported only after both the reward callback and the close callback have arrived,
   * in either order; these two flags record which has come so far.
   */
  private boolean rewardGranted = false;
  private boolean adClosed = false;
  private RewardedListener eventListener = null;

  /**
   * Runs on the background thread started by init and classifies how long the IronSource.init call
   * blocked; for example, a call that returns after 1500 ms gives level 2.
   */
  private void initSdk() {
    initStartTime = System.currentTimeMillis();

    IronSource.init(
      AppActivity.sharedInstance(),
      GlobalConfig.getIronSourceAppKey(),
      new InitializationListener() {
        @Override
        public void onInitializationComplete() {
          synchronized (initLock) {
            sdkInitialized = true;
            sdkInitializing = false;
          }

          AdManager.onMediationInitCompleted();
        }
      },
      IronSource.AD_UNIT.REWARDED_VIDEO,
      IronSource.AD_UNIT.INTERSTITIAL
    );

    // The level is copied out so that AdManager is called after anrLock has been released.
    int startAnr = 0;

    synchronized (anrLock) {
      long elapsedMs = System.currentTimeMillis() - initStartTime;

      if (elapsedMs <= ANR_LEVEL_FAST_MS) {
        anrLevel = 1;
      } else if (elapsedMs < ANR_LEVEL_SLOW_MS) {
        anrLevel = 2;
      } else if (elapsedMs < ANR_LEVEL_CRITICAL_MS) {
        anrLevel = 3;
      } else {
        anrLevel = 4;
      }

      startAnr = anrLevel;
    }

    if (startAnr != 0) {
      AdManager.onUserANRRateDetectedIronSource(startAnr);
    }
  }

  /**
   * Each callback is reposted with runOnUiThread so the handler methods and listeners run on the
   * activity's UI thread.
   */
  private void attachManualRewardedListener() {
    if (rewardedListenerSet) return;
    rewardedListenerSet = true;

    IronSource.setLevelPlayRewardedVideoManualListener(
      new LevelPlayRewardedVideoManualListener() {
      @Override
      public void onAdClosed(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedClosed();
          }
        });
      }

      @Override
      public void onAdLoadFailed(IronSourceError ironSourceError) {
        // Ready state and load start are cleared before the post, so isRewardedReady and
        // checkRewardedTimeout see the failure at once.
        synchronized (rewardedLock) {
          rewardedReady = false;
          rewardedReadyTime = 0;
          rewardedLoadStart = 0;
        }

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedLoadFailed();
          }
        });
      }

      @Override
      public void onAdClicked(Placement placement, AdInfo adInfo) {}

      @Override
      public void onAdOpened(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedOpened();
          }
        });
      }

      @Override
      public void onAdReady(AdInfo adInfo) {
        // Stamping the ready time starts the expiry clock, and clearing the load start ends the
        // timeout window.
        synchronized (rewardedLock) {
          rewardedReady = true;
          rewardedReadyTime = System.currentTimeMillis();
          rewardedLoadStart = 0;
        }

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedReady();
          }
        });
      }

      @Override
      public void onAdRewarded(Placement placement, AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedEarned();
          }
        });
      }

      @Override
      public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedShowFailed();
          }
        });
      }
    });
  }

  /**
   * Only rewardedReady changes here, because expiry and timeout checks apply only in manual mode,
   * where the ready time and load start are used.
   */
  private void attachAutoRewardedListener() {
    if (rewardedListenerSet) return;
    rewardedListenerSet = true;

    IronSource.setLevelPlayRewardedVideoListener(
      new LevelPlayRewardedVideoListener() {
      @Override
      public void onAdAvailable(AdInfo adInfo) {
        synchronized (rewardedLock) {
          rewardedReady = true;
        }

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedReady();
          }
        });
      }

      @Override
      public void onAdUnavailable() {
        synchronized (rewardedLock) {
          rewardedReady = false;
        }

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedLoadFailed();
          }
        });
      }

      @Override
      public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedShowFailed();
          }
        });
      }

      @Override
      public void onAdOpened(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedOpened();
          }
        });
      }

      @Override
      public void onAdClosed(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedClosed();
          }
        });
      }

      @Override
      public void onAdRewarded(Placement placement, AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onRewardedEarned();
          }
        });
      }

      @Override
      public void onAdClicked(Placement placement, AdInfo adInfo) {}
    });
  }

  /**
   * 1 grants consent and 2 denies it; any other value leaves the SDK's consent unchanged.
   */
  public static void setConsent(int consentStatus) {
    if (consentStatus == 1) {
      IronSource.setConsent(true);
    } else if (consentStatus == 2) {
      IronSource.setConsent(false);
    }
  }

  /**
   * Expiry is judged only for a ready ad; for example, an ad stamped ready at time t is expired at
   * t + 3000001 ms.
   */
  public boolean isInterstitialExpired() {
    try {
      if (interstitialReady) {

        long age = System.currentTimeMillis() - interstitialReadyTime;

        if (age > AD_EXPIRATION_MS) return true;
      }
    } catch (final Exception _e) {}

    return false;
  }

  /**
   * Outside manual mode a rewarded ad never counts as expired.
   */
  public boolean isRewardedExpired() {
    if (manualRewardedLoading) {
      try {
        if (rewardedReady) {

          long age = System.currentTimeMillis() - rewardedReadyTime;

          if (age > AD_EXPIRATION_MS) return true;
        }
      } catch (final Exception _e) {}
    }

    return false;
  }

  /**
   * Clearing readiness means a new load is needed before the next show; the listener is told after
   * the state is reset.
   */
  public void onInterstitialClosed() {
    synchronized (interstitialLock) {
      interstitialReadyTime = 0;
      interstitialReady = false;
    }

    if (interstitialListener != null) {
      interstitialListener.onInterstitialDismissed(this);
    }
  }

  public void onInterstitialLoadFailed() {
    synchronized (interstitialLock) {
      interstitialReadyTime = 0;
      interstitialReady = false;
      interstitialLoadStart = 0;
    }

    if (interstitialListener != null) {
      interstitialListener.onInterstitialLoadFailed(this);
    }
  }

  /**
   * A show failure only drops readiness and notifies no listener.
   */
  public void onInterstitialShowFailed() {
    synchronized (interstitialLock) {
      interstitialReadyTime = 0;
      interstitialReady = false;
    }
  }

  public void onInterstitialReady() {
    synchronized (interstitialLock) {
      interstitialLoadStart = 0;
      interstitialReady = true;
      interstitialReadyTime = System.currentTimeMillis();
    }

    if (interstitialListener != null) {
      interstitialListener.onInterstitialLoaded(this);
    }
  }

  public void onInterstitialOpened() {
    if (interstitialListener != null) {
      interstitialListener.onInterstitialShown(this);
    }
  }

  /**
   * Marks the close; if the reward has already arrived, onRewardEarned fires before
   * onRewardedDismissed. If the close comes first, dismissal fires now and the reward fires later
   * from onRewardedEarned.
   */
  public void onRewardedClosed() {
    adClosed = true;

    if (rewardGranted && adClosed) {
      rewardGranted = false;
      adClosed = false;

      if (eventListener != null) {
        eventListener.onRewardEarned(this);
      }
    }

    if (eventListener != null) {
      eventListener.onRewardedDismissed(this);
    }
  }

  /**
   * Counterpart of onRewardedClosed: the reward is reported here only if the close has already
   * been seen.
   */
  public void onRewardedEarned() {
    rewardGranted = true;

    if (rewardGranted && adClosed) {
      rewardGranted = false;
      adClosed = false;

      if (eventListener != null) {
        eventListener.onRewardEarned(this);
      }
    }
  }

  public void onRewardedLoadFailed() {
    if (eventListener != null) {
      eventListener.onRewardedLoadFailed(this);
    }
  }

  public void onRewardedShowFailed() {
    if (eventListener != null) {
      eventListener.onRewardedShowFailed(this);
    }
  }

  public void onRewardedReady() {
    if (eventListener != null) {
      eventListener.onRewardedLoaded(this);
    }
  }

  public void onRewardedOpened() {
    if (eventListener != null) {
      eventListener.onRewardedShown(this);
    }
  }

  /**
   * Registers the interstitial listener once; the instance's own handler methods drive readiness
   * and listener calls.
   */
  public void attachInterstitialListener() {
    if (interstitialListenerSet) return;
    interstitialListenerSet = true;

    IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
      @Override
      public void onAdReady(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onInterstitialReady();
          }
        });
      }

      @Override
      public void onAdLoadFailed(IronSourceError ironSourceError) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onInterstitialLoadFailed();
          }
        });
      }

      @Override
      public void onAdOpened(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onInterstitialOpened();
          }
        });
      }

      @Override
      public void onAdClosed(AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onInterstitialClosed();
          }
        });
      }

      @Override
      public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onInterstitialShowFailed();
          }
        });
      }

      @Override
      public void onAdClicked(AdInfo adInfo) {}

      @Override
      public void onAdShowSucceeded(AdInfo adInfo) {}
    });
  }

  @Override
  public void setRewardListener(RewardedListener listener) {
    eventListener = listener;
  }

  /**
   * Returns true only once per stalled load because it zeroes the start time; for example, a load
   * started at t and checked at t + 120001 ms gives true, and the next check gives false.
   */
  @Override
  public boolean checkInterstitialTimeout() {
    try {
      if (
        interstitialLoadStart > 0 &&

        System.currentTimeMillis() - interstitialLoadStart > INTERSTITIAL_TIMEOUT_MS
      ) {
        interstitialLoadStart = 0;

        return true;
      }
    } catch (final Exception _e) {}

    return false;
  }

  @Override
  public void setInterstitialListener(InterstitialListener listener) {
    interstitialListener = listener;
  }

  /**
   * Same one-shot timeout as the interstitial check, applied under rewardedLock and only in manual
   * mode.
   */
  @Override
  public boolean checkRewardedTimeout() {
    if (manualRewardedLoading) {
      try {
        synchronized (rewardedLock) {
          if (
            rewardedLoadStart > 0 &&

            System.currentTimeMillis() - rewardedLoadStart > REWARDED_TIMEOUT_MS
          ) {
            rewardedLoadStart = 0;

            return true;
          }
        }
      } catch (final Exception _e) {}
    }

    return false;
  }

  /**
   * Availability is taken from the SDK, not the local flag; the reward and close flags are reset
   * so this show starts a fresh pairing. When the SDK reports nothing available, local readiness
   * is cleared in either mode.
   */
  @Override
  public boolean showRewardedAd(boolean isSoundOffDevice) {
    try {
      if (
        IronSource.isRewardedVideoAvailable()
      ) {
        rewardGranted = false;
        adClosed = false;

        // In manual mode the ad being shown is used up, so readiness is dropped until the next
        // load.
        if (manualRewardedLoading) {
          synchronized (rewardedLock) {
            rewardedReady = false;
            rewardedReadyTime = 0;
          }
        }

        IronSource.showRewardedVideo();

        return true;
      } else {
        synchronized (rewardedLock) {
          rewardedReady = false;
          rewardedReadyTime = 0;
        }
      }
    } catch (final Exception _e) {}

    return false;
  }

  /**
   * True means a load was started or is still pending. False covers level 4, an ad already
   * available (the listener is told it loaded), auto mode, or an exception.
   */
  @Override
  public boolean loadRewardedAd(boolean isSoundOffDevice) {
    synchronized (anrLock) {
      if (anrLevel == 4) {
        return false;
      }
    }

    if (manualRewardedLoading) {
      try {
        if (
          IronSource.isRewardedVideoAvailable()
        ) {
          synchronized (rewardedLock) {
            rewardedReady = true;

            // An existing ready time is kept, so expiry counts from when the ad first became
            // ready.
            if (rewardedReadyTime == 0) {
              rewardedReadyTime = System.currentTimeMillis();
            }
          }

          if (eventListener != null) {
            eventListener.onRewardedLoaded(this);
          }

          return false;
        }

        // A load still within its timeout is not restarted; when it has timed out,
        // checkRewardedTimeout zeroes the start and the code below starts a new load.
        if (rewardedLoadStart > 0 && !checkRewardedTimeout()) {
          return true;
        }

        synchronized (rewardedLock) {
          rewardedReady = false;
          rewardedReadyTime = 0;
          rewardedLoadStart = System.currentTimeMillis();
        }

        IronSource.loadRewardedVideo();

        return true;
      } catch (final Exception _e) {
        return false;
      }
    }

    return false;
  }

  /**
   * Follows the same steps as loadRewardedAd, after first dropping a ready ad that has expired. If
   * the SDK still reports ready after that, the ad is stamped ready again with the current time.
   */
  @Override
  public boolean loadInterstitialAd(boolean isSoundOffDevice) {
    try {
      if (isInterstitialExpired()) {
        synchronized (interstitialLock) {
          interstitialReady = false;
          interstitialReadyTime = 0;
        }

        interstitialLoadStart = 0;
      }

      if (
        IronSource.isInterstitialReady()
      ) {
        interstitialReady = true;

        if (interstitialReadyTime == 0) {
          interstitialReadyTime = System.currentTimeMillis();
        }

        interstitialLoadStart = 0;

        if (interstitialListener != null) {
          interstitialListener.onInterstitialLoaded(this);
        }

        return false;
      }

      if (interstitialLoadStart > 0 && !checkInterstitialTimeout()) {
        return true;
      }

      interstitialLoadStart = System.currentTimeMillis();

      synchronized (interstitialLock) {
        interstitialReady = false;
        interstitialReadyTime = 0;
      }

      IronSource.loadInterstitial();

      return true;
    } catch (final Exception _e) {
      // Clearing the start time lets the next call start a new load instead of waiting out the
      // timeout.
      interstitialLoadStart = 0;
    }

    return false;
  }

  /**
   * Combines the local ready flag with the expiry check; a level-4 device never reports ready.
   */
  @Override
  public boolean isRewardedReady() {
    synchronized (anrLock) {
      if (anrLevel == 4) {
        return false;
      }
    }

    synchronized (rewardedLock) {
      return rewardedReady && !isRewardedExpired();
    }
  }

  @Override
  public boolean isInterstitialReady() {
    synchronized (interstitialLock) {
      return interstitialReady && !isInterstitialExpired();
    }
  }

  @Override
  public void onPause(Activity activity) {
    IronSource.onPause(activity);
  }

  @Override
  public void onResume(Activity activity) {
    IronSource.onResume(activity);
  }

  /**
   * Local readiness is cleared before showing because the shown ad is used up; false means the SDK
   * had nothing ready or threw.
   */
  @Override
  public boolean showInterstitial(boolean isSoundOffDevice) {
    try {
      if (
        IronSource.isInterstitialReady()
      ) {
        synchronized (interstitialLock) {
          interstitialReady = false;
          interstitialReadyTime = 0;
        }

        IronSource.showInterstitial();

        return true;
      }
    } catch (final Exception _e) {}

    return false;
  }

  /**
   * Does nothing if initialization is already done or running. Listeners are attached before the
   * init thread starts, so they are in place when the SDK begins reporting.
   */
  public void init(int lastANRRate, boolean manualRewardedLoading) {
    if (sdkInitialized || sdkInitializing) {
      return;
    }

    synchronized (initLock) {
      sdkInitializing = true;
    }

    this.manualRewardedLoading = manualRewardedLoading;

    attachInterstitialListener();

    if (this.manualRewardedLoading) {
      attachManualRewardedListener();
    } else {
      attachAutoRewardedListener();
    }

    // Background init
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          initSdk();
        } catch (Exception _initError) {
          // Resetting both flags lets a later init call try again.
          synchronized (initLock) {
            sdkInitialized = false;
            sdkInitializing = false;
          }
        }
      }
    }).start();

    // Watchdog: if init has not finished measuring in time, treat it as too slow
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // If initSdk has not set a level after 6000 ms, because the init call is still blocking
          // or threw first, the device is marked level 4 and AdManager is told.
          Thread.sleep(MEDIATION_INIT_DELAY_MS);

          int timeoutAnr = 0;

          synchronized (anrLock) {
            if (anrLevel == 0) {
              anrLevel = 4;
              timeoutAnr = anrLevel;
            }
          }

          if (timeoutAnr != 0) {
            AdManager.onUserANRRateDetected(timeoutAnr);
          }
        } catch (Exception _timeoutError) {}
      }
    }).start();
  }

  public static void release() {}

  /**
   * Opens IronSource's integration test suite over the game's activity.
   */
  public static void showTestSuite() {
    IronSource.launchTestSuite(AppActivity.sharedInstance());
  }

  @Override
  public void initialize(Context context) {}

  @Override
  public void onDestroy(Context context) {}

  /**
   * Neither ad type is offered as an extra video unit.
   */
  @Override
  public boolean isExtraVideoUnit() {
    return false;
  }

  /**
   * Rewarded and interstitial report the same fixed priority.
   */
  @Override
  public int getRewardedPriority() {
    return 14;
  }

  @Override
  public int getInterstitialPriority() {
    return 14;
  }
}
