/*
 * Rewarded ad callbacks; AdMobAds sends onRewardEarned only once both the earn and dismiss events
 * have arrived for a showing.
 */
package Ads.callback;

public abstract class RewardedListener {
    public abstract void onRewardedLoaded(RewardedController controller);
    public abstract void onRewardedLoadFailed(RewardedController controller);

    public abstract void onRewardedShown(RewardedController controller);

    public abstract void onRewardedShowFailed(RewardedController controller);

    public abstract void onRewardEarned(RewardedController controller);
    public abstract void onRewardedDismissed(RewardedController controller);
}
