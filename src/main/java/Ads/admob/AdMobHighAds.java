/*
 * AdMobAds variant whose rewarded ad uses the high video unit ID; it is not flagged as an extra
 * unit.
 */
package Ads.admob;

import Global.GlobalConfig;

public class AdMobHighAds extends AdMobAds {
    public String getRewardedId()
    {
        if (rewardedId == null)
            rewardedId = GlobalConfig.getAdmobVideoIDHigh();
        return rewardedId;
    }

    @Override
    public boolean isExtraVideoUnit() {
        return false;
    }
}
