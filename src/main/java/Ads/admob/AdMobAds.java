/*
 * Wraps the Google Mobile Ads SDK so each instance can load and show one interstitial and one
 * rewarded ad for AdManager. A guarded static start initializes the SDK on a background thread and
 * times how long that call blocks. It turns the time into an ANR level from 1 to 4 and reports it
 * to AdManager, and a watchdog reports 4 if no level is set within 6 s. Level 4 makes both load
 * methods refuse to request. Each ad type keeps its own lock, loaded flag, request time and load
 * time, which the SDK callbacks update before forwarding events to the listener set through the
 * controller interfaces.
 */
package Ads.admob;

import Ads.AdManager;
import Ads.callback.InterstitialController;
import Ads.callback.InterstitialListener;
import Ads.callback.RewardedController;
import Ads.callback.RewardedListener;

import Global.GlobalConfig;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

public class AdMobAds implements InterstitialController, RewardedController {
    /**
     * initLock guards the initializing and initialized flags; anrLock guards anrLevel, which the
     * start threads and both load methods read and write.
     */
    private static final Object initLock = new Object();
    private static final Object anrLock = new Object();
    private static boolean initializing;
    private static boolean initialized;
    private static long initStartTime;
    /**
     * 0 until a level is measured, then 1 to 4, where 4 makes loadInterstitialAd and
     * loadRewardedAd return false without requesting.
     */
    private static int anrLevel;

    /**
     * Returns at once if the SDK is already initialized or starting; otherwise it marks
     * initialization as started and launches the init thread and a 6-second watchdog thread.
     */
    public static void startInitialization(int lastANRRate) {
        if (initialized || initializing) return;
        synchronized (initLock) { initializing = true; }

        new Thread(new Runnable() {
            @Override
            public void run() {
            try {
                initInBackground();
            } catch (Exception e) {
                // Clearing both flags lets a later startInitialization call try again after the
                // init thread fails.
                synchronized (initLock) { initialized = false;initializing = false; }
            }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Integer level = null;
                try {
                    // if initialization has not reported a level by now, assume the worst
                    Thread.sleep(6000);
                    synchronized (anrLock) {
                        // Only an unmeasured level is overwritten, so a level already set by
                        // initMobileAds is kept and not reported again here.
                        if (anrLevel == 0) {
                            anrLevel = 4;
                            level = anrLevel;
                        }
                    }
                    if (level != null) {
                        AdManager.onUserANRRateDetected(level);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    static void initInBackground() {
        initMobileAds();
    }

    /**
     * Measures how long the MobileAds.initialize call takes to return on this thread and
     * classifies that time; the completion listener runs separately when the SDK finishes, marks
     * it initialized and tells AdManager.
     */
    private static void initMobileAds() {
        initStartTime = System.currentTimeMillis();
        MobileAds.initialize(AppActivity.sharedInstance(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                synchronized (initLock) {
                    initialized = true;
                    initializing = false;
                }
                AdManager.onMediationInitCompleted();
            }
        });

        Integer level = null;
        synchronized (anrLock) {
            long elapsed = System.currentTimeMillis() - initStartTime;
            // Bands on elapsed time: up to 800 ms gives 1, under 2000 gives 2, under 5100 gives 3,
            // anything else 4; for example 1500 ms gives level 2 and exactly 5100 ms gives 4.
            if (elapsed <= 800) {
                anrLevel = 1;
            } else if (elapsed < 2000) {
                anrLevel = 2;
            } else if (elapsed < 5100) {
                anrLevel = 3;
            } else {
                anrLevel = 4;
            }
            level = anrLevel;       // 1..4
        }

        if (level != null) {
            AdManager.onUserANRRateDetected(level);
        }
    }

    public static boolean isInitialized() { return initialized; }

    /**
     * Unit ID, filled from GlobalConfig on the first getInterstitialId call and reused afterwards.
     */
    protected String interstitialId = null;
    private final Object interstitialLock = new Object();
    private boolean interstitialLoaded = false;
    private boolean interstitialShowing = false;
    /**
     * Time the pending load request was sent, or 0 when none is in flight; used to skip duplicate
     * requests for up to 120 s.
     */
    private long interstitialRequestTime = 0L;
    private long interstitialLoadedAt = 0L;
    private InterstitialAd interstitialAd = null;
    private InterstitialListener interstitialListener = null;

    /**
     * Returns true when a request was just sent or one is still pending; returns false when
     * blocked at ANR level 4, when a valid ad is already held (the listener is then told at once),
     * or after an exception.
     */
    public boolean loadInterstitialAd(boolean isSoundOffDevice) {
        synchronized (anrLock) {
            if (anrLevel == 4) return false;
        }
        try {
            // A held ad that has expired or was already shown is discarded with its loaded state,
            // so the branch below requests a new one.
            if (interstitialAd != null && (isInterstitialExpired() || interstitialShowing)) {
                interstitialAd = null;
                synchronized (interstitialLock) {
                    interstitialLoaded = false;
                    interstitialLoadedAt = 0;
                }
                interstitialRequestTime = 0;
                interstitialShowing = false;
            }

            if (interstitialAd == null) {
                // A pending request younger than 120 s is not repeated: sent 30 s ago,
                // checkInterstitialTimeout returns false and this returns true; sent 130 s ago,
                // the timeout clears the timestamp and a new request goes out.
                if (interstitialRequestTime > 0L &&
                  !checkInterstitialTimeout()) return true;
                interstitialRequestTime = System.currentTimeMillis();
                synchronized (interstitialLock) {
                    interstitialLoaded = false;
                    interstitialLoadedAt = 0;
                }
                final long requestTsMs = System.currentTimeMillis();
                MobileAds.setAppVolume(isSoundOffDevice ? 0f : 1f);
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(AppActivity.sharedInstance(), getInterstitialId(), adRequest,
                  new InterstitialAdLoadCallback() {
                      @Override
                      public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                          onInterstitialLoaded(interstitialAd);
                      }

                      @Override
                      public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                          onInterstitialLoadFailed(loadAdError);
                      }
                  });

                // If the level was 3 and the load call itself blocked longer than 5100 ms, the
                // user moves to level 4 and AdManager is told, which stops later loads.
                synchronized (anrLock) {
                    if (anrLevel == 3 &&
                      (System.currentTimeMillis() - requestTsMs) > 5100L) {
                        anrLevel = 4;
                        AdManager.onUserANRRateDetected(anrLevel);
                    }

                    return true;
                }
            }
            // Reached only when a valid ad is already held: it is marked loaded and reported, and
            // false tells the caller no request was made.
            synchronized (interstitialLock) { interstitialLoaded = true; }
            interstitialRequestTime = 0L;
            if(interstitialListener != null) interstitialListener.onInterstitialLoaded(this);
            return false;
        } catch (Exception e) {
            // Clearing the request time after a failure lets the next call request again instead
            // of waiting out the 120 s window.
            interstitialRequestTime = 0L;
        }
        
        return false;
    }

    /**
     * Returns true only when a held, unexpired, not-yet-shown ad is handed to the SDK; an expired
     * or already shown ad is dropped and false is returned.
     */
    public boolean showInterstitial(boolean isSoundOffDevice) {
        try
        {
            if(interstitialAd != null)
            {
                if(isInterstitialExpired() || interstitialShowing)
                {
                    interstitialAd = null;
                    synchronized (interstitialLock) {
                        interstitialLoaded = false;
                        interstitialLoadedAt = 0;
                    }
                    return false;
                }
                // Loaded state is cleared before showing, so isInterstitialReady reports false
                // while this ad is on screen.
                synchronized (interstitialLock) { interstitialLoaded = false; interstitialLoadedAt = 0; }
                MobileAds.setAppVolume(isSoundOffDevice ? 0f : 1f);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        onInterstitialDismissed();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        onInterstitialShowFailed();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        onInterstitialShown();
                    }
                });
                // The ad reference is kept while showing; this flag keeps isInterstitialReady
                // false and makes the next load or show discard the ad.
                interstitialShowing = true;
                interstitialAd.show(AppActivity.sharedInstance());
                return true;
            }
            return false;
        }catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Drops the shown ad so the next loadInterstitialAd requests a fresh one; interstitialShowing
     * stays set until that load.
     */
    public void onInterstitialDismissed()
    {
        interstitialAd = null;
        synchronized (interstitialLock) {  interstitialLoadedAt = 0;interstitialLoaded = false; } 
        if(interstitialListener != null) interstitialListener.onInterstitialDismissed(this);
    }

    public void onInterstitialShown()
    {
        if(interstitialListener != null) interstitialListener.onInterstitialShown(this);
    }

    /**
     * Only clears the loaded state: the ad and the showing flag stay, so the next load discards
     * the ad, and the listener gets no call.
     */
    public void onInterstitialShowFailed()
    {
        synchronized (interstitialLock) {   interstitialLoadedAt = 0;interstitialLoaded = false; } 
    }

    public void onInterstitialLoaded(InterstitialAd _interstitialAd)
    {
        interstitialAd = _interstitialAd;
        interstitialShowing = false;
        synchronized (interstitialLock) { 
            interstitialRequestTime = 0L; 
            interstitialLoaded = true;
            interstitialLoadedAt = System.currentTimeMillis();
        } 
        if(interstitialListener != null) interstitialListener.onInterstitialLoaded(this);
    }

    public void onInterstitialLoadFailed(LoadAdError loadAdError)
    {
        interstitialAd = null;
        synchronized (interstitialLock) { 
            interstitialLoadedAt = 0;
            interstitialLoaded = false; 
            interstitialRequestTime = 0L; 
        }
        if(interstitialListener != null) interstitialListener.onInterstitialLoadFailed(this);
    }

    public String getInterstitialId()
    {
        if(interstitialId == null)
            interstitialId = GlobalConfig.getAdmobInterstitialID();
        return interstitialId;
    }

    /**
     * True when a loaded ad is older than 3,000,000 ms (50 minutes); an ad loaded 49 minutes ago
     * is still valid.
     */
    public boolean isInterstitialExpired() {
        try {
            if (interstitialAd != null && interstitialLoaded &&
              System.currentTimeMillis() -
                interstitialLoadedAt > 3_000_000) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }


    /**
     * Protected so subclasses that override getRewardedId fill this same cache with their own unit
     * ID.
     */
    protected String rewardedId = null;
    private final Object rewardedLock = new Object();
    private boolean rewardedLoaded = false;
    private long rewardedRequestTime = 0L;
    private long rewardedLoadedAt = 0L;
    /**
     * rewardEarned and rewardDismissed record which of the two SDK events has arrived for the
     * current showing; the reward goes to the listener only once both have.
     */
    private boolean rewardEarned = false;
    private boolean rewardDismissed = false;
    private RewardedAd rewardedAd = null;
    /**
     * Holds the rewarded ad while it is on screen, since rewardedAd is cleared as soon as it is
     * shown.
     */
    private RewardedAd shownRewardedAd = null;
    private RewardedListener rewardListener = null;

    /**
     * Same rules and return values as loadInterstitialAd, except a held ad is discarded only when
     * expired, because a shown rewarded ad has already been moved out of rewardedAd.
     */
    public boolean loadRewardedAd(boolean isSoundOffDevice) {
        synchronized (anrLock) {
            if (anrLevel == 4) return false;
        }
        
        try
        {
            if (rewardedAd != null && isRewardedExpired()) {
                rewardedAd = null;
                synchronized (rewardedLock) {
                    rewardedLoaded = false;
                    rewardedLoadedAt = 0;
                }
            }
            if(rewardedAd == null)
            {
                if(rewardedRequestTime > 0L && !checkRewardedTimeout()) return true;
                rewardedRequestTime = System.currentTimeMillis();
                synchronized (rewardedLock) {
                    rewardedLoaded = false;
                    rewardedLoadedAt = 0;
                }
                final long requestTsMs = System.currentTimeMillis();

                MobileAds.setAppVolume(isSoundOffDevice ? 0f : 1f);

                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(AppActivity.sharedInstance(), getRewardedId(), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    onRewardedLoadFailed(loadAdError);
                }
                @Override
                public void onAdLoaded(@NonNull RewardedAd _rewardedAd) {
                    onRewardedLoaded(_rewardedAd);
                }
                });

                synchronized (anrLock) {
                    if (anrLevel == 3 &&
                      (System.currentTimeMillis() - requestTsMs) > 5100L) {
                        anrLevel = 4;
                        AdManager.onUserANRRateDetected(anrLevel);
                    }

                    return true;
                }
            }
            synchronized (rewardedLock) { rewardedLoaded = true; }
            rewardedRequestTime = 0L;
            if(rewardListener != null) rewardListener.onRewardedLoaded(this);
            return false;
        } catch (Exception e) {
            rewardedRequestTime = 0L;
        }
        
        return false;
    }

    public boolean showRewardedAd(boolean isSoundOffDevice) {
        try
        {
            if(rewardedAd != null)
            {
                if(isRewardedExpired())
                {
                    rewardedAd = null;
                    synchronized (rewardedLock) { rewardedLoaded = false; rewardedLoadedAt  = 0; }
                    return false;
                }
                synchronized (rewardedLock) { rewardedLoaded = false; rewardedLoadedAt = 0; }
                // Both pairing flags are cleared for each new showing, so a dismissal left over
                // from a showing that earned nothing cannot pair with this one's reward.
                rewardEarned = false; rewardDismissed = false;
                MobileAds.setAppVolume(isSoundOffDevice ? 0f : 1f);
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onRewardedDismissed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    onRewardedShowFailed(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    onRewardedShown();
                }
                });

                // Moving the ad out of rewardedAd before showing lets loadRewardedAd request the
                // next ad right away and keeps isRewardedReady false.
                shownRewardedAd = rewardedAd;
                rewardedAd = null;
                shownRewardedAd.show(AppActivity.sharedInstance(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewardEarned(rewardItem);
                }
                });

                return true;
            }
            return false;
        }catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The reward is reported here only if the dismissal has already arrived; otherwise
     * onRewardedDismissed reports it.
     */
    public void onRewardEarned(RewardItem rewardItem) {
        rewardEarned = true;
        if (rewardEarned && rewardDismissed) {
            rewardEarned = false;
            rewardDismissed = false;

            if (rewardListener != null) {
                rewardListener.onRewardEarned(this);
            }

            shownRewardedAd = null;
        }
    }
    
    /**
     * Marks the dismissal and, if the reward already arrived, reports it first; the dismissal is
     * reported in every case, so with earn-then-dismiss the listener sees onRewardEarned before
     * onRewardedDismissed.
     */
    public void onRewardedDismissed()
    {
        rewardDismissed = true;
        if (rewardEarned && rewardDismissed) {
            rewardEarned = false;
            rewardDismissed = false;

            if (rewardListener != null) {
                rewardListener.onRewardEarned(this);
            }

            shownRewardedAd = null;
        }
        if(rewardListener != null) rewardListener.onRewardedDismissed(this);
    }

    public void onRewardedShown()
    {
        if(rewardListener != null) rewardListener.onRewardedShown(this);
    }

    /**
     * Only forwards the failure; rewardedAd was already cleared by showRewardedAd, so a new load
     * is needed.
     */
    public void onRewardedShowFailed(AdError adError)
    {
        if(rewardListener != null) rewardListener.onRewardedShowFailed(this);
    }

    public void onRewardedLoaded(RewardedAd _rewardedAd)
    {
        rewardedAd = _rewardedAd;
        rewardedRequestTime = 0L;
        synchronized (rewardedLock) { rewardedLoaded = true; rewardedLoadedAt  = System.currentTimeMillis(); }
        if(rewardListener != null) rewardListener.onRewardedLoaded(this);
    }

    public void onRewardedLoadFailed(LoadAdError loadAdError)
    {
        rewardedAd = null;
        rewardedRequestTime = 0L;
        synchronized (rewardedLock) {  rewardedLoaded = false; rewardedLoadedAt  = 0;}
        if(rewardListener != null) rewardListener.onRewardedLoadFailed(this);
    }

    /**
     * Lazily caches the main rewarded unit ID; AdMobExtraAds and AdMobHighAds override this to use
     * their own IDs.
     */
    public String getRewardedId()
    {
        if (rewardedId == null)
            rewardedId = GlobalConfig.getAdmobVideoID();
        return rewardedId;
    }

    public boolean isRewardedExpired() {
        try {
            if (rewardedAd != null && rewardedLoaded &&
              System.currentTimeMillis() -
                rewardedLoadedAt > 3_000_000) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    @Override
    public void setRewardListener(RewardedListener rewardedListener) {
        this.rewardListener = rewardedListener;
    }

    @Override
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    /**
     * Ready means an ad is held, not showing, marked loaded and not older than 50 minutes.
     */
    @Override
    public boolean isInterstitialReady() {
        synchronized (interstitialLock)
        {
            return interstitialAd != null && !interstitialShowing && interstitialLoaded &&
              !isInterstitialExpired();
        }
    }

    /**
     * Returns true and clears the request time once a pending request is older than 120000 ms (2
     * minutes), letting the load method send a new one; otherwise false, including when nothing is
     * pending.
     */
    @Override
    public boolean checkRewardedTimeout() {
        try {
            if (rewardedRequestTime > 0L &&
                    (System.currentTimeMillis() - rewardedRequestTime) > 120000L) {
                rewardedRequestTime = 0L;
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    @Override
    public boolean checkInterstitialTimeout() {
        try {
            if (interstitialRequestTime > 0L &&
                    (System.currentTimeMillis() - interstitialRequestTime) > 120000L) {
                interstitialRequestTime = 0L;
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    @Override
    public boolean isRewardedReady() {
        synchronized (rewardedLock)
        {
            return rewardedLoaded && rewardedAd != null && !isRewardedExpired();
        }
    }

    /**
     * The base and High units report false; only AdMobExtraAds returns true.
     */
    @Override
    public boolean isExtraVideoUnit() {
        return false;
    }

    /**
     * Fixed priority 10 for both ad types; neither subclass overrides it.
     */
    @Override
    public int getRewardedPriority() {
        return 10;
    }

    @Override
    public int getInterstitialPriority() {
        return 10;
    }
}
