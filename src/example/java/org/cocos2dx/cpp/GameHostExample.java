package org.cocos2dx.cpp;

import Ads.AdManager;
import Analysis.Firebase.FirebaseConfig;
import JaldaVex.Utility.BCAppHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.natives.NativeCalls;

/**
 * The start: Robolectric launches AppActivity as Android would, then this does the game's C++
 * side's part through the static entry points and prints each native call it hears.
 * Run with: mvn -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void run() {
        GameHost.start();
        FirebaseRemoteConfig.PUBLISHED.put("daily_bonus", "50");

        AdManager.staticInit(1, 0, 0, true, false);
        AdManager.staticPrepareAdVideo(false);
        GameHost.awaitNative("jniAdVideoDidCache(3)");
        AdManager.staticShowAdVideo(false, false);
        GameHost.awaitNative("jniAdVideoDidDismiss(10)");

        AdManager.staticPrepareInterstitial(false);
        GameHost.awaitNative("jniAdInterstitialDidCache(1)");
        AdManager.staticShowInterstitial(false, false);
        GameHost.awaitNative("jniAdInterstitialDidDismiss(10)");

        FirebaseConfig.update();
        GameHost.awaitNative("jniFirebaseConfigUpdateCompleted(true)");

        for (String call : NativeCalls.CALLS) {
            System.out.println("native side heard: " + call);
        }
        System.out.println("BCAppHelper.getAppName() = " + BCAppHelper.getAppName());
        System.out.println("FirebaseConfig.getLongForKey(\"daily_bonus\") = " + FirebaseConfig.getLongForKey("daily_bonus"));
    }
}
