package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's error (see MobileAds): the game reads nothing from it.
 */
public class AdError {
}
