package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import stubs.SdkCalls;

/**
 * Stand-in for AdMob's banner view (see MobileAds): an empty view that notes its load and
 * lifecycle calls in stubs.SdkCalls.
 */
public class AdView extends View {
    private AdSize m_adSize = null;
    private String m_adUnitId = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        SdkCalls.add("AdView.loadAd " + m_adUnitId + " " + m_adSize);
    }

    public void pause() {
        SdkCalls.add("AdView.pause");
    }

    public void resume() {
        SdkCalls.add("AdView.resume");
    }

    public void destroy() {
        SdkCalls.add("AdView.destroy");
    }
}
