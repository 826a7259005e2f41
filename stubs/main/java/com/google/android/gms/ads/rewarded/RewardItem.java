package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for AdMob's reward (see MobileAds): the game reads no amount or type from it.
 */
public class RewardItem {
}
