package Ads;

import Ads.admob.AdMobAds;
import Global.GlobalConfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;

/**
 * The AdMob banner at the bottom centre of the game's activity. It is created once AdMob's init
 * has completed and follows the activity's pause, resume and destroy.
 */
public class AdBanner {
    private static AdView m_adView = null;

    /**
     * Does nothing when AdMob is not the SDK that completed init, when the banner exists, or when
     * no banner unit is set.
     */
    public static void onAdmobInitCompleted() {
        if (!AdMobAds.isInitialized() || m_adView != null || TextUtils.isEmpty(GlobalConfig.getAdmobBannerID())) {
            return;
        }
        Activity activity = AppActivity.sharedInstance();
        m_adView = new AdView(activity);
        m_adView.setAdSize(AdSize.BANNER);
        m_adView.setAdUnitId(GlobalConfig.getAdmobBannerID());
        activity.addContentView(m_adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        m_adView.loadAd(new AdRequest.Builder().build());
    }

    public static void onPause(Activity activity) {
        if (m_adView != null) {
            m_adView.pause();
        }
    }

    public static void onResume(Activity activity) {
        if (m_adView != null) {
            m_adView.resume();
        }
    }

    public static void onDestroy(Context context) {
        if (m_adView != null) {
            m_adView.destroy();
            if (m_adView.getParent() != null) {
                ((ViewGroup) m_adView.getParent()).removeView(m_adView);
            }
            m_adView = null;
        }
    }
}
