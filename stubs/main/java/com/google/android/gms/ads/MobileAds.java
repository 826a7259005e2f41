package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: no ad network is
 * reached. Init completes on the main looper; a load fills unless its unit id is blank or noFill
 * is set.
 */
public class MobileAds {
    /**
     * Test switch, set only by a test or the example: while true, no ad load fills.
     */
    public static boolean noFill = false;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /**
     * The stand-in plays no ad audio, so there is nothing to set.
     */
    public static void setAppVolume(float volume) {
    }
}
