package stubs.natives;

import Ads.AdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native side of AdManager (see NativeCalls).
 */
@Implements(AdManager.class)
public class ShadowAdManager {
    @Implementation
    protected static void jniAdVideoCompleted(int tag) {
        NativeCalls.add("jniAdVideoCompleted", tag);
    }

    @Implementation
    protected static void jniAdVideoDidShow(int tag) {
        NativeCalls.add("jniAdVideoDidShow", tag);
    }

    @Implementation
    protected static void jniAdVideoDidCache(int count) {
        NativeCalls.add("jniAdVideoDidCache", count);
    }

    @Implementation
    protected static void jniAdVideoDidDismiss(int tag) {
        NativeCalls.add("jniAdVideoDidDismiss", tag);
    }

    @Implementation
    protected static void jniAdVideoDidShowFailed(int tag) {
        NativeCalls.add("jniAdVideoDidShowFailed", tag);
    }

    @Implementation
    protected static void jniAdVideoDidCacheFailed() {
        NativeCalls.add("jniAdVideoDidCacheFailed");
    }

    @Implementation
    protected static void jniAdInterstitialDidCache(int count) {
        NativeCalls.add("jniAdInterstitialDidCache", count);
    }

    @Implementation
    protected static void jniAdInterstitialDidDismiss(int tag) {
        NativeCalls.add("jniAdInterstitialDidDismiss", tag);
    }

    @Implementation
    protected static void jniAdInterstitialDidShow(int tag) {
        NativeCalls.add("jniAdInterstitialDidShow", tag);
    }

    @Implementation
    protected static void jniAdConsentDidObtain(int hasConsentOrDissented) {
        NativeCalls.add("jniAdConsentDidObtain", hasConsentOrDissented);
    }

    @Implementation
    protected static void jniAdConsentShowFailed() {
        NativeCalls.add("jniAdConsentShowFailed");
    }

    @Implementation
    protected static void jniAdConsentDidCache() {
        NativeCalls.add("jniAdConsentDidCache");
    }

    @Implementation
    protected static void jniAdConsentUMPUpdateAlertDidCache() {
        NativeCalls.add("jniAdConsentUMPUpdateAlertDidCache");
    }

    @Implementation
    protected static void jniAdANRRateDetectedIronSource(int rate) {
        NativeCalls.add("jniAdANRRateDetectedIronSource", rate);
    }

    @Implementation
    protected static void jniAdANRRateDetected(int rate) {
        NativeCalls.add("jniAdANRRateDetected", rate);
    }
}
