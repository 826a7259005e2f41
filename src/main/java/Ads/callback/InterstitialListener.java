/*
 * Callbacks an interstitial source invokes as its ad loads, fails to load, shows and is dismissed,
 * each receiving a controller.
 */
package Ads.callback;

public abstract class InterstitialListener {
    public abstract void onInterstitialLoaded(InterstitialController controller);

    public abstract void onInterstitialLoadFailed(InterstitialController controller);

    public abstract void onInterstitialDismissed(InterstitialController controller);
    public abstract void onInterstitialShown(InterstitialController controller);
}
