package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's settings (see FirebaseRemoteConfig). The stand-in's back end is
 * in this process, so it sets no fetch interval.
 */
public final class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
