package com.google.android.gms.ads.initialization;

/**
 * Stand-in for AdMob's init status (see MobileAds): the stand-in has no adapters to report.
 */
public class InitializationStatus {
}
