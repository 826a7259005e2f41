/*
 * Coordinates ad loading, ad showing and consent gathering through one lazily created shared
 * AdManager. Most static entry points hop onto the UI thread with AppActivity.runOnUiThread and
 * then call an instance method; the ones that return a value compute it on the calling thread
 * first. Startup depends on consent. A ConsentManager gathers consent, and its onConsentReady
 * listener runs doInit, which builds the interstitial and video groups for the chosen mediation
 * and starts its SDK. onMediationInitCompleted then leads to initCompleted, which marks the
 * manager inited and replays prepare requests queued in the meantime. Results return to native
 * code through jni* methods posted on NativeCallbackDispatcher.
 */
package Ads;

import Ads.admob.AdMobAds;
import Ads.admob.AdMobExtraAds;
import Ads.admob.AdMobHighAds;
import Ads.admob.GdprConsentHelper;
import Ads.admob.IronSourceAds;
import Ads.admob.MBridgeConsent;
import Ads.admob.UnityConsent;
import Ads.callback.AdLifecycle;
import Ads.consent.ConsentCallback;
import Ads.consent.ConsentManager;
import Ads.consent.ConsentStatusListener;
import jni.NativeCallbackDispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

/**
 * Most fields are read and written from Runnables posted to the UI thread. m_adConsentLock is
 * taken only around the two init flags and the m_adConsent null checks.
 */
public class AdManager {

    /**
     * Defaults to true, so until forceAllAdsIncludeConsent(false) is called, a ready consent form
     * counts as a showable interstitial or video even when callers pass includeConsent=false. It
     * is atomic because staticForceAllAdsIncludeConsent sets it from the caller's thread.
     */
    private AtomicBoolean m_forceAdsIncludeConsent = new AtomicBoolean(true);
    /**
     * Guards creation of the singleton and the null checks in the lifecycle hooks and
     * onMediationInitCompleted, which skip their work rather than creating an instance.
     */
    private static final Object __shareAdManagerLock = new Object();
    private static AdManager __sharedAdManagerInstance = null;

    /**
     * Created by createAdConsent, either on the consent path of init or by the consent-test
     * methods. The is* consent queries return false while it is null.
     */
    private ConsentManager m_adConsent;
    private final Object m_adConsentLock = new Object();
    /**
     * init forces this to true below API 21. When it is true, init skips ConsentManager and
     * updateConsentBeforeInit sends 1 to each of the three network consent setters.
     */
    private boolean m_isAdConsentDisabled = false;

    /**
     * Set when the privacy form loads before init finishes, so initCompleted can report that event
     * once ads are up.
     */
    private boolean m_isAdConsentUpdateCacheWaitingForInit = false;
    /**
     * Holds init's autoCache argument exactly as given, and is passed to IronSourceAds.init as its
     * second argument.
     */
    private boolean m_isAutoCacheDisabled = false;
    /**
     * Written on the UI thread by the ANR-rate callbacks; a value of 4 makes isAdDisable return
     * true.
     */
    private int m_userANRRate = 0;
    /**
     * The rate passed into init and handed to the SDK start call in doInit.
     */
    private int m_lastUserANRRate = 0;

    /**
     * Set by initCompleted, or directly by doInit when isAdDisable is true. Once it is set, init
     * and doInit return at once and a consent form no longer stands in for an ad.
     */
    private boolean m_isInited=false;
    /**
     * True from the start of doInit's SDK work until initCompleted runs. While it is true,
     * repeated init calls leave the stored parameters unchanged.
     */
    private boolean m_isMediationIniting=false;
    /**
     * Either 1 or 2 after doInit normalises it; getAdMediation exposes it.
     */
    private int m_mediation =0;
    /**
     * For mediation 1 only: zero adds the high and extra rewarded sources to the video group, and
     * any other value adds a second plain AdMobAds.
     */
    private int m_mediationFill=0;

    /**
     * Both groups are built in doInit and stay null before that, so every show, prepare and query
     * method null-checks them.
     */
    private InterstitialAdGroup m_interstitialGroup1 =null;
    private VideoAdGroup m_videoGroup1 =null;
    /**
     * Receives the pause, resume and destroy forwarding. In mediation 1 it holds only an
     * IronSourceAds, not the AdMob objects in the groups.
     */
    private ArrayList<AdLifecycle> m_allSupportAds=null;

    /**
     * A prepare request made before init completes sets its waiting flag and mute value here. Only
     * the latest mute value is kept until the check*PrepareQueue methods replay it.
     */
    private boolean m_interstitialPrepareIsMute=false;
    private boolean m_isWaitingToInterstitialPrepare=false;
    private boolean m_videoPrepareIsMute=false;
    private boolean m_isWaitingToVideoPrepare=false;

    /**
     * Every call to these native methods in this class is wrapped in
     * NativeCallbackDispatcher.post.
     */
    public static native void jniAdVideoCompleted(int tag);
    public static native void jniAdVideoDidShow(int tag);
    public static native void jniAdVideoDidCache(int count);
    public static native void jniAdVideoDidDismiss(int tag);
    public static native void jniAdVideoDidShowFailed(int tag);
    public static native void jniAdVideoDidCacheFailed();

    public static native void jniAdInterstitialDidCache(int count);
    public static native void jniAdInterstitialDidDismiss(int tag);
    public static native void jniAdInterstitialDidShow(int tag);

    /**
     * Receives 1 when ads can be personalized, 2 when they cannot, and 0 if no ConsentManager
     * existed when the status was read.
     */
    public static native void jniAdConsentDidObtain(int hasConsentOrDissented);
    public static native void jniAdConsentShowFailed();
    public static native void jniAdConsentDidCache();
    public static native void jniAdConsentUMPUpdateAlertDidCache();

    public static native void jniAdANRRateDetectedIronSource(int ANRRate);
    public static native void jniAdANRRateDetected(int ANRRate);

    /**
     * Consent UI is offered only on API 21 (Lollipop) and later; init disables consent below that.
     */
    public static boolean staticIsSupportAdConsent(){
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP);
    }
    /**
     * If no manager exists it does nothing. Otherwise initCompleted runs 500 ms later on the main
     * looper, reading the instance field again at that moment.
     */
    public static void onMediationInitCompleted(){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (__shareAdManagerLock) {
                    if (__sharedAdManagerInstance == null) {
                        return;
                    }
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            __sharedAdManagerInstance.initCompleted();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * The stored rate feeds isAdDisable, and the native notification is posted separately on
     * NativeCallbackDispatcher.
     */
    public static void onUserANRRateDetectedIronSource(final int rate) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().m_userANRRate=rate;
            }
        });
        NativeCallbackDispatcher.post(new Runnable() {
            @Override
            public void run() {
                jniAdANRRateDetectedIronSource(rate);
            }
        });
    }

    /**
     * Same as onUserANRRateDetectedIronSource, but reports through jniAdANRRateDetected.
     */
    public static void onUserANRRateDetected(final int rate) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().m_userANRRate=rate;
            }
        });
        NativeCallbackDispatcher.post(new Runnable() {
            @Override
            public void run() {
                jniAdANRRateDetected(rate);
            }
        });
    }

    /**
     * The early return inside the lock leaves the whole method, so without a manager the AdBanner
     * call below is skipped too.
     */
    public static void onPause(Activity activity){
        synchronized (__shareAdManagerLock) {
            if (__sharedAdManagerInstance == null) {
                return;
            }
            __sharedAdManagerInstance.pause(activity);
        }

        AdBanner.onPause(activity);
    }
    /**
     * Same rule as onPause: with no manager, AdBanner.onResume is not reached.
     */
    public static void onResume(Activity activity){
        synchronized (__shareAdManagerLock) {
            if (__sharedAdManagerInstance == null) {
                return;
            }
            __sharedAdManagerInstance.resume(activity);
        }

        AdBanner.onResume(activity);
    }
    /**
     * Same rule as onPause: with no manager, AdBanner.onDestroy is not reached.
     */
    public static void onDestroy(Context context){
        synchronized (__shareAdManagerLock) {
            if (__sharedAdManagerInstance == null) {
                return;
            }
            __sharedAdManagerInstance.destroy(context);
        }

        AdBanner.onDestroy(context);
    }

    /**
     * The arguments are captured and applied on the UI thread, so this returns before init has
     * run.
     */
    public static void staticInit(final int mediation,final int lastANRRate,final int mediationFill, final boolean isAdConsentDisabled, final boolean autoCache) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().init(mediation,lastANRRate,mediationFill,isAdConsentDisabled,autoCache);
            }
        });
    }

    /**
     * Takes effect only if it runs before init completes, because
     * enableConsentTestAndAddTestDevice ignores calls once inited.
     */
    public static void  staticEnableConsentTestAndAddTestDevice(final String deviceHash){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().enableConsentTestAndAddTestDevice(deviceHash);
            }
        });
    }
    public static void  staticEnableConsentTestClearConsentInfo(){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().enableConsentTestClearConsentInfo();
            }
        });
    }
    /**
     * Runs on the caller's thread with no UI hop, because the flag it sets is atomic.
     */
    public static void  staticForceAllAdsIncludeConsent(boolean isForce){
        AdManager.sharedInstance().forceAllAdsIncludeConsent(isForce);
    }
    public static void  staticShowIronSourceTestSuite(){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().showIronSourceTestSuite();
            }
        });
    }

    /**
     * The return value is computed on the caller's thread before the show is queued. It is true if
     * an uninited manager has a ready consent form and either the force flag or includeConsent is
     * set; otherwise it is the interstitial group's readiness. Example: before init, with the form
     * ready and force true, it returns true and showInterstitial later opens the consent form in
     * place of an ad.
     */
    public static boolean staticShowInterstitial(final boolean isMute,final boolean includeConsent) {
        boolean isInterstitalIsReady=false;
        if (AdManager.sharedInstance().isConsentRequiredAndReady() && (AdManager.sharedInstance().m_forceAdsIncludeConsent.get() || includeConsent)){
            isInterstitalIsReady=true;
        }else{
            isInterstitalIsReady=AdManager.sharedInstance().isInterstitialReady();
        }

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().showInterstitial(isMute, includeConsent);
            }
        });
        return isInterstitalIsReady;
    }

    public static void staticPrepareInterstitial(final boolean isMute) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().prepareInterstitial(isMute);
            }
        });
    }

    public static void staticPrepareAdVideo(final boolean isMute){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().prepareAdVideo(isMute);
            }
        });
    }

    public static boolean staticIsAdVideoCached(boolean includeConsent) {
        return AdManager.sharedInstance().isAdVideoCached(includeConsent);
    }

    /**
     * The cached state is sampled at call time and returned, while showAdVideo runs later on the
     * UI thread.
     */
    public static boolean staticShowAdVideo(final boolean isMute,final boolean includeConsent) {
        boolean isAdVideoCached=AdManager.sharedInstance().isAdVideoCached(includeConsent);
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().showAdVideo(isMute, includeConsent);
            }
        });
        return isAdVideoCached;
    }

    public static boolean  staticIsLoadingAdVideo(){
        return AdManager.sharedInstance().isLoadingAdVideo();
    }

    /**
     * Queued on the UI thread; the outcome arrives through jniAdConsentDidObtain or
     * jniAdConsentShowFailed.
     */
    public static void  staticShowConsentAlert(){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().showConsentAlert();
            }
        });
    }
    public static void  staticShowConsentOptionsAlert(){
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.sharedInstance().showConsentOptionsAlert();
            }
        });
    }
    /**
     * These consent queries run directly on the calling thread, without a UI hop.
     */
    public static boolean  staticIsConsentOptionsRequired(){
        return AdManager.sharedInstance().isConsentOptionsRequired();
    }
    public static boolean  staticIsConsentObtainedAndAccepted(){
        return AdManager.sharedInstance().isConsentObtainedAndAccepted();
    }
    public static  boolean staticIsConsentObtainedAndRejected(){
        return AdManager.sharedInstance().isConsentObtainedAndRejected();
    }
    public static boolean staticIsConsentRequiredAndReady(){
        return AdManager.sharedInstance().isConsentRequiredAndReady();
    }
    public static boolean  staticIsConsentRejectedAndReadyAgain(){
        return AdManager.sharedInstance().isConsentRejectedAndReadyAgain();
    }

    /**
     * Creates the single instance on first use. Every static entry point that calls this therefore
     * creates the manager, unlike the lifecycle hooks and getters below.
     */
    public static AdManager sharedInstance() {
        synchronized (__shareAdManagerLock) {
            if (__sharedAdManagerInstance == null) {
                __sharedAdManagerInstance = new AdManager();
            }
            return __sharedAdManagerInstance;
        }
    }
    /**
     * Returns true on API 27 (O_MR1) when the device name contains any of the listed substrings,
     * or when the stored ANR rate is 4. Any exception is swallowed and gives false. It also
     * creates the manager through sharedInstance.
     */
    public static boolean isAdDisable(){
        try{
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O_MR1){
                String deviceName=Build.DEVICE;
                if(deviceName!=null){
                    if(deviceName.contains("HWDRA-MG") || deviceName.contains("U683CL") || deviceName.contains("HWCAG-L6737M")){
                        return true;
                    }
                }
            }
            int rate=AdManager.sharedInstance().m_userANRRate;
            if(rate==4){
                return true;
            }

        }catch (Exception ex){

        }
        return false;
    }

    /**
     * Reads the field without the lock and without creating the manager; returns 0 while no
     * manager exists.
     */
    public static int getAdMediation(){
        AdManager manager=__sharedAdManagerInstance;
        if(manager==null){
            return 0;
        }
        return manager.m_mediation;
    }

    /**
     * Like getAdMediation: returns 0 while no manager exists.
     */
    public static int getUserANRRate(){
        AdManager manager=__sharedAdManagerInstance;
        if(manager==null){
            return 0;
        }
        return manager.m_userANRRate;
    }

    /**
     * The flags flip first, so the prepare calls replayed below see m_isInited and go straight to
     * the groups instead of queuing again.
     */
    private void initCompleted(){
        synchronized (m_adConsentLock){
            m_isInited=true;
            m_isMediationIniting=false;
        }
        // Pushes the consent string now that the SDK is up; the per-network values were already
        // set in doInit.
        updateConsentAfterInit();

        if(checkInterstitialPrepareQueue()){
            // a queued interstitial was just prepared, so the queued video is prepared a little later
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVideoPrepareQueue();
                }
            }, 300);
        }else{
            checkVideoPrepareQueue();
        }

        AdBanner.onAdmobInitCompleted();

        // A privacy form that loaded during init is reported now, but only if it is still
        // available.
        if(m_isAdConsentUpdateCacheWaitingForInit){
            m_isAdConsentUpdateCacheWaitingForInit=false;
            if(m_adConsent!=null && m_adConsent.isPrivacyFormAvailable()){
                onJniCallbackUpdateConsentFormDidCache();
            }
        }
    }

    /**
     * The checks run in order: already inited, ad-disabled, then the in-progress guard. On the
     * ad-disabled path the manager is marked inited without starting any SDK, so the groups stay
     * null.
     */
    private void doInit(){
        if(m_isInited){
            return;
        }

        if(isAdDisable()){
            synchronized (m_adConsentLock){
                m_isMediationIniting=false;
                m_isInited=true;
            }
            return;
        }

        if(m_isMediationIniting){
            return;
        }

        // Set before any SDK work, so a second entry from a consent callback stops at the
        // in-progress check.
        m_isMediationIniting=true;

        // only mediation 1 and 2 are supported, anything else falls back to 1
        if(m_mediation!=1 && m_mediation!=2){
            m_mediation=1;
        }

        if(m_mediation==1){
            // Network consent values are set before the groups and the SDK are created.
            updateConsentBeforeInit();

            m_interstitialGroup1=new InterstitialAdGroup();

            m_videoGroup1=new VideoAdGroup();

            // The same AdMobAds instance serves both the interstitial and the video group.
            AdMobAds adMobAds=new AdMobAds();
            m_interstitialGroup1.addAd(adMobAds);
            m_videoGroup1.addAd(adMobAds);

            // Example: with fill 0 and non-empty rewarded ids for both, the video sources are
            // AdMobAds, AdMobHighAds and AdMobExtraAds. With both ids empty they are AdMobAds
            // twice, and with fill 1 they are also AdMobAds twice.
            if(m_mediationFill==0){
                AdMobHighAds highAds=new AdMobHighAds();
                if(!TextUtils.isEmpty(highAds.getRewardedId())){
                    m_videoGroup1.addAd(highAds);
                }else{
                    m_videoGroup1.addAd(new AdMobAds());
                }

                AdMobExtraAds extraAds=new AdMobExtraAds();
                if(!TextUtils.isEmpty(extraAds.getRewardedId())){
                    m_videoGroup1.addAd(extraAds);
                }
            }else {
                m_videoGroup1.addAd(new AdMobAds());
            }

            m_allSupportAds=new ArrayList<>();
            m_allSupportAds.add(new IronSourceAds());

            // m_isInited is not set here. It waits for initCompleted, and prepares made until then
            // are queued.
            AdMobAds.startInitialization(m_lastUserANRRate);
        }else if(m_mediation==2){
            updateConsentBeforeInit();

            // One IronSourceAds instance backs both groups and the lifecycle list.
            IronSourceAds adLife=new IronSourceAds();
            m_videoGroup1=new VideoAdGroup();
            m_videoGroup1.addAd(adLife);

            m_interstitialGroup1=new InterstitialAdGroup();
            m_interstitialGroup1.addAd(adLife);

            m_allSupportAds=new ArrayList<>();
            m_allSupportAds.add(adLife);

            adLife.init(m_lastUserANRRate,m_isAutoCacheDisabled);
        }
    }
    /**
     * The parameters are stored only when no mediation init is in progress. Later calls from
     * prepare* therefore pass the stored values back unchanged. When consent is enabled, doInit
     * runs here only if isConsentFlowNeeded is true. Otherwise it runs from the onConsentReady
     * listener once gathering finishes.
     */
    public void init(int mediation,int lastANRRate,int mediationFill, boolean isAdConsentDisabled,boolean autoCache) {
        if(m_isInited){
            return;
        }
        if(!m_isMediationIniting){
            m_lastUserANRRate = lastANRRate;
            m_mediation = mediation;
            m_mediationFill = mediationFill;
            m_isAdConsentDisabled = isAdConsentDisabled;
            m_isAutoCacheDisabled=autoCache;
        }

        // Overrides the stored flag on every call below API 21, even when the caller passed false.
        if(!staticIsSupportAdConsent()){
            m_isAdConsentDisabled=true;
        }
        if(m_isAdConsentDisabled){
            //don't create AdConsent
            doInit();
        }else{
            if(m_adConsent==null){
                createAdConsent();
                m_adConsent.gatherConsent();
            }else if(m_adConsent.isConsentFlowNeeded()){
                doInit();
            }
            else{
                m_adConsent.gatherConsent();
            }
        }

    }
    /**
     * Ignored once inited. It creates the ConsentManager if missing, so debug mode is set on the
     * instance that init later reuses.
     */
    protected void enableConsentTestAndAddTestDevice(String deviceHash){
        if(m_isInited){
            return;
        }
        createAdConsent();
        if(m_adConsent!=null){
            m_adConsent.enableDebugMode(deviceHash);
        }
    }
    /**
     * Unlike the test-device variant, this also runs after init.
     */
    protected void enableConsentTestClearConsentInfo(){
        createAdConsent();
        if(m_adConsent!=null){
            m_adConsent.release();
        }
    }
    public void forceAllAdsIncludeConsent(boolean isForce) {
        m_forceAdsIncludeConsent.set(isForce);
    }
    private void createAdConsent(){
        if(m_adConsent==null){
            synchronized (m_adConsentLock) {
                // The listener connects consent to ads. onConsentReady starts doInit, and a loaded
                // consent form is reported as cached. A loaded privacy form is reported at once if
                // inited, or otherwise deferred to initCompleted through
                // m_isAdConsentUpdateCacheWaitingForInit.
                m_adConsent = new ConsentManager(new ConsentStatusListener() {
                    @Override
                    public void onConsentReady() {
                        doInit();
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        onJniCallbackConsentFormDidCache();
                    }

                    @Override
                    public void onPrivacyFormLoaded() {
                        if(m_isInited){
                            onJniCallbackUpdateConsentFormDidCache();
                            m_isAdConsentUpdateCacheWaitingForInit=false;
                        }else{
                            m_isAdConsentUpdateCacheWaitingForInit=true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards only to m_allSupportAds and does nothing until doInit has built that list.
     */
    public void pause(Activity activity){
        if(m_allSupportAds!=null && m_allSupportAds.size()>0){
            for(AdLifecycle adLife:m_allSupportAds){
                adLife.onPause(activity);
            }
        }
    }
    public void resume(Activity activity){
        if(m_allSupportAds!=null && m_allSupportAds.size()>0){
            for(AdLifecycle adLife:m_allSupportAds){
                adLife.onResume(activity);
            }
        }
    }
    public void destroy(Context context){
        if(m_allSupportAds!=null && m_allSupportAds.size()>0){
            for(AdLifecycle adLife:m_allSupportAds){
                adLife.onDestroy(context);
            }
        }
    }

    /**
     * With consent disabled, each of the three networks gets 1. With consent obtained, each gets
     * its vendor status from the consent data. When consent is not required only UnityConsent gets
     * 1, and otherwise nothing is set.
     */
    private void updateConsentBeforeInit(){
        if(m_isAdConsentDisabled){
            UnityConsent.setConsent(1);
            MBridgeConsent.setConsent(1);
            IronSourceAds.setConsent(1);
        }else if(m_adConsent!=null && m_adConsent.isConsentObtained()){
            UnityConsent.setConsent(m_adConsent.getVendorStatus(3234));
            MBridgeConsent.setConsent(m_adConsent.getVendorStatus(867));
            IronSourceAds.setConsent(m_adConsent.getVendorStatus(2878));
        }else if(m_adConsent!=null && m_adConsent.isConsentNotRequired()){
            UnityConsent.setConsent(1);
        }
    }
    /**
     * Only the obtained-consent path forwards the TC string.
     */
    private void updateConsentAfterInit(){
        if(!m_isAdConsentDisabled && m_adConsent!=null && m_adConsent.isConsentObtained()){
            GdprConsentHelper.setGdprConsent(m_adConsent.getTcString());
        }
    }
    /**
     * Re-applies both consent steps after the privacy options form changes consent. It is skipped
     * before init, because doInit applies them itself, and when consent is disabled.
     */
    private void updateAllConsent(){
        if(!m_isInited){
            return;
        }

        if(m_isAdConsentDisabled){
            return;
        }else if(m_adConsent!=null && m_adConsent.isConsentObtained()){
            updateConsentBeforeInit();
            updateConsentAfterInit();
        }
    }

    /**
     * Each onJniCallback* method wraps its native call in NativeCallbackDispatcher.post rather
     * than calling native code on the current thread.
     */
    protected void onJniCallbackAdVideoDidShow(final int tag){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdVideoDidShow(tag);
            }
        });
    }
    protected void onJniCallbackAdVideoDidShowFailed(final int tag){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdVideoDidShowFailed(tag);
            }
        });
    }
    /**
     * Every dismiss is reported as completed first and then as dismissed, for both a real video
     * and a consent form shown in its place.
     */
    protected void onJniCallbackAdVideoAndConsentDidDismiss(final int tag){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdVideoCompleted(tag);
                jniAdVideoDidDismiss(tag);
            }
        });
    }

    protected void onJniCallbackAdInterstitialAndConsentDidDismiss(final int tag){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdInterstitialDidDismiss(tag);
            }
        });
    }

    protected void onJniCallbackConsentShowFailed(){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdConsentShowFailed();
            }
        });
    }
    /**
     * With the force flag on, a cached consent form is also announced as a cached video and
     * interstitial with count 0, since before init it can stand in for either.
     */
    protected void onJniCallbackConsentFormDidCache(){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                if(m_forceAdsIncludeConsent.get()){
                    jniAdVideoDidCache(0);
                    jniAdInterstitialDidCache(0);
                }
                jniAdConsentDidCache();
            }
        });
    }
    protected void onJniCallbackUpdateConsentFormDidCache(){
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdConsentUMPUpdateAlertDidCache();
            }
        });
    }

    /**
     * The status is read on the calling thread before posting: 1 for personalized, 2 for
     * non-personalized, and 0 with no ConsentManager.
     */
    protected void onJniCallbackConsentDidObtain(){
        int status=0;
        if(m_adConsent!=null){
            status=m_adConsent.canPersonalizeAds()?1:2;
        }

        final int _status=status;
        NativeCallbackDispatcher.post(new Runnable(){
            @Override
            public void run(){
                jniAdConsentDidObtain(_status);
            }
        });
    }
    /**
     * Shows the consent form in an interstitial's place. On success it reports a dismiss with tag
     * 0, then the consent outcome; on failure it reports nothing.
     */
    protected void showConsentAsInterstitial(){
        if(m_adConsent==null){
            return;
        }

        m_adConsent.showConsentForm(new ConsentCallback() {
            @Override
            public void onSuccess() {
                onJniCallbackAdInterstitialAndConsentDidDismiss(0);

                onJniCallbackConsentDidObtain();
            }

            @Override
            public void onFailure() {

            }
        });
    }
    /**
     * The video variant: a null ConsentManager reports show-failed at once. Otherwise DidShow is
     * posted after showConsentForm returns, and the callback later reports dismiss or show-failed.
     */
    protected void showConsentAsVideo(){
        if(m_adConsent==null){
            onJniCallbackAdVideoDidShowFailed(0);
            return;
        }
        m_adConsent.showConsentForm(new ConsentCallback() {
            @Override
            public void onSuccess() {
                onJniCallbackAdVideoAndConsentDidDismiss(0);

                onJniCallbackConsentDidObtain();
            }

            @Override
            public void onFailure() {
                onJniCallbackAdVideoDidShowFailed(0);
            }
        });
        onJniCallbackAdVideoDidShow(0);
    }
    /**
     * Allowed only before init with a ready form and a ConsentManager; each refusal posts
     * jniAdConsentShowFailed.
     */
    protected void showConsentAlert(){
        if(m_isInited){
            onJniCallbackConsentShowFailed();
            return;
        }

        if(!isConsentRequiredAndReady()){
            onJniCallbackConsentShowFailed();
            return;
        }

        if(m_adConsent==null){
            onJniCallbackConsentShowFailed();
            return;
        }

        m_adConsent.showConsentForm(new ConsentCallback() {
            @Override
            public void onSuccess() {
                onJniCallbackConsentDidObtain();
            }

            @Override
            public void onFailure() {
                onJniCallbackConsentShowFailed();
            }
        });

        return;
    }
    /**
     * Works before or after init. On success it waits 500 ms before re-applying consent to the
     * networks and reporting the new status.
     */
    protected void showConsentOptionsAlert() {
        if(m_adConsent == null){
            onJniCallbackConsentShowFailed();
            return;
        }

        m_adConsent.showPrivacyOptionsForm(new ConsentCallback() {
            @Override
            public void onSuccess() {
                //Posting to the main thread's message queue
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateAllConsent();
                        onJniCallbackConsentDidObtain();
                    }
                }, 500);

            }

            @Override
            public void onFailure() {
                onJniCallbackConsentShowFailed();
            }
        });

        return;
    }
    /**
     * Opens the test suite only when no mediation has started yet or mediation 2 was chosen;
     * otherwise it does nothing.
     */
    protected void showIronSourceTestSuite(){
        if((!m_isInited && !m_isMediationIniting) || m_mediation==2){
            IronSourceAds.showTestSuite();
            return;
        }

    }

    /**
     * Returns true when a queued request was replayed, which initCompleted uses to delay the video
     * replay. The flag is cleared after the prepare call returns.
     */
    private boolean checkInterstitialPrepareQueue(){
        if(m_isWaitingToInterstitialPrepare){
            prepareInterstitial(m_interstitialPrepareIsMute);
            m_isWaitingToInterstitialPrepare=false;
            return true;
        }else{
            return false;
        }
    }
    /**
     * Replays a queued video prepare with its stored mute flag, then clears the flag.
     */
    private void checkVideoPrepareQueue(){
        if(m_isWaitingToVideoPrepare){
            prepareAdVideo(m_videoPrepareIsMute);
            m_isWaitingToVideoPrepare=false;
        }
    }

    /**
     * True only before init with a ConsentManager whose form is ready; this is the condition that
     * lets a consent form stand in for an ad.
     */
    protected boolean isConsentRequiredAndReady(){
        synchronized (m_adConsentLock) {
            if(m_isInited){
                return false;
            }
            if (m_adConsent == null) {
                return false;
            }
        }
        return m_adConsent.isFormReady();
    }
    /**
     * The after-init counterpart: returns tryShowPrivacyForm's answer, and false before init or
     * without a ConsentManager.
     */
    protected boolean isConsentRejectedAndReadyAgain() {
        synchronized (m_adConsentLock){
            if(!m_isInited){
                return false;
            }

            if (m_adConsent == null) {
                return false;
            }
        }

        return m_adConsent.tryShowPrivacyForm();
    }
    /**
     * Without a ConsentManager this returns false, so false does not prove that consent was
     * accepted.
     */
    protected boolean isConsentObtainedAndRejected(){
        synchronized (m_adConsentLock){
            if(m_adConsent==null){
                return false;
            }
        }
        return m_adConsent.isNonPersonalizedOnly();
    }

    protected boolean isConsentObtainedAndAccepted(){
        synchronized (m_adConsentLock){
            if(m_adConsent==null){
                return false;
            }
        }
        return m_adConsent.isPersonalizedAllowed();
    }

    protected boolean isConsentOptionsRequired() {
        synchronized (m_adConsentLock){
            if(m_adConsent==null){
                return false;
            }
        }
        return m_adConsent.isConsentRequiredNow();
    }

    /**
     * Before init, a ready consent form counts as a cached video when includeConsent or the force
     * flag is set. After init, the video group decides.
     */
    protected boolean isAdVideoCached(boolean includeConsent){
        if(!m_isInited){
            if(includeConsent || m_forceAdsIncludeConsent.get()){
                if(m_adConsent!=null && m_adConsent.isFormReady()){
                    return true;
                }
            }

            return false;
        }
        return m_videoGroup1!=null ? m_videoGroup1.isCached() : false;
    }
    /**
     * Before init, a queued video prepare counts as loading.
     */
    public boolean isLoadingAdVideo(){
        if(!m_isInited){
            if(m_isWaitingToVideoPrepare){
                return true;
            }else{
                return false;
            }
        }
        return m_videoGroup1!=null ? m_videoGroup1.isLoading() : false;
    }
    /**
     * Has no consent fallback; staticShowInterstitial adds that itself.
     */
    public boolean isInterstitialReady(){
        if(!m_isInited){
            return false;
        }
        return m_interstitialGroup1!=null ? m_interstitialGroup1.isReady(): false;
    }

    /**
     * Before init, this either shows the consent form in the ad's place or does nothing, and in
     * that case no failure callback is sent.
     */
    public void showInterstitial(boolean isMute,boolean includeConsent){
        if(!m_isInited){
            if(includeConsent || m_forceAdsIncludeConsent.get()){
                if(m_adConsent!=null && m_adConsent.isFormReady()){
                    showConsentAsInterstitial();
                }
            }

            return;
        }
        if(m_interstitialGroup1!=null){
            m_interstitialGroup1.show(isMute);
        }

    }

    /**
     * Calls init with the stored parameters to start setup. If the manager is still uninited
     * afterwards, the request is queued, and its mute flag overwrites any earlier queued one.
     */
    public void prepareInterstitial(boolean isMute){
        if(isAdDisable()){
            return;
        }
        if(!m_isInited){
            init(m_mediation,m_lastUserANRRate,m_mediationFill,m_isAdConsentDisabled,m_isAutoCacheDisabled);
        }
        if(!m_isInited){
            m_isWaitingToInterstitialPrepare=true;
            m_interstitialPrepareIsMute=isMute;
            return;
        }
        if(m_interstitialGroup1!=null){
            m_interstitialGroup1.prepare(isMute);
        }
    }

    /**
     * Mirrors showInterstitial: before init it shows the consent form as a video or does nothing.
     */
    public void showAdVideo(boolean isMute,boolean includeConsent){
        if(!m_isInited){
            if(includeConsent || m_forceAdsIncludeConsent.get()){
                if(m_adConsent!=null && m_adConsent.isFormReady()){
                    showConsentAsVideo();
                }
            }
            return;
        }
        if(m_videoGroup1!=null){
            m_videoGroup1.show(isMute);
        }
    }

    /**
     * Uses the same queuing as prepareInterstitial; the queued request is replayed by
     * checkVideoPrepareQueue.
     */
    public void prepareAdVideo(boolean isMute){
        if(isAdDisable()){
            return;
        }
        if(!m_isInited){
            init(m_mediation,m_lastUserANRRate,m_mediationFill,m_isAdConsentDisabled,m_isAutoCacheDisabled);
        }
        if(!m_isInited){
            m_isWaitingToVideoPrepare=true;
            m_videoPrepareIsMute=isMute;
        }else{
            if(m_videoGroup1!=null){
                m_videoGroup1.prepare(isMute);
            }
        }
    }

}
