/*
 * AdMobAds variant whose rewarded ad uses the extra video unit ID and is flagged as the extra
 * video unit.
 */
package Ads.admob;

import Global.GlobalConfig;

public class AdMobExtraAds extends AdMobAds {
    public String getRewardedId()
    {
        if (rewardedId == null)
            rewardedId = GlobalConfig.getAdmobVideoIDExtra();
        return rewardedId;
    }

    @Override
    public boolean isExtraVideoUnit() {
        return true;
    }
}
