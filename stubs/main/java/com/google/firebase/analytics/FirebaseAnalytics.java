package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import stubs.SdkCalls;

/**
 * Stand-in for Firebase Analytics, which is not served here: an event is noted in
 * stubs.SdkCalls instead of being sent.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        SdkCalls.add("FirebaseAnalytics.logEvent " + name + " " + params);
    }
}
