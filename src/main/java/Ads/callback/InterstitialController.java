/*
 * Contract an ad source implements so a caller can listen for, time out, rank, load, check and
 * show its interstitials.
 */
package Ads.callback;

public interface InterstitialController {
    void setInterstitialListener(InterstitialListener listener);

    boolean checkInterstitialTimeout();
    int getInterstitialPriority();

    boolean loadInterstitialAd(boolean isSoundOffDevice);

    public boolean isInterstitialReady();

    public boolean showInterstitial(boolean isSoundOffDevice);
}
