/*
 * Contract a rewarded ad source implements so a caller can load, check and show ads, detect stale
 * requests and rank sources by priority.
 */
package Ads.callback;

public interface RewardedController {
    void setRewardListener(RewardedListener listener);

    boolean isExtraVideoUnit();

    int getRewardedPriority();

    boolean checkRewardedTimeout();

    boolean showRewardedAd(boolean isSoundOffDevice);

    boolean loadRewardedAd(boolean isSoundOffDevice);

    boolean isRewardedReady();
}
