package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's load error (see MobileAds): the game reads nothing from it.
 */
public class LoadAdError extends AdError {
}
