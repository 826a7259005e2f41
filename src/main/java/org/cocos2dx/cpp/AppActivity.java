package org.cocos2dx.cpp;

import Ads.AdManager;
import Analysis.Umeng.UmengManager;
import JaldaVex.Utility.BCAppHelper;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It is the shared instance the Java layer runs its work on, and it hands
 * its lifecycle on to the ads, app helper and analytics.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity __sharedInstance = null;

    public static AppActivity sharedInstance() {
        return __sharedInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        __sharedInstance = this;

        BCAppHelper.init(this);
        UmengManager.initAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
        UmengManager.resumeAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause(this);
        UmengManager.pauseAnalytics(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.onDestroy(this);
    }
}
