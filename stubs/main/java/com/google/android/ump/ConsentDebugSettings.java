package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the consent SDK's debug settings (see UserMessagingPlatform). Every device running
 * the stand-in counts as a test device, so the hashed ids are not checked.
 */
public final class ConsentDebugSettings {
    private final int m_geography;

    private ConsentDebugSettings(int geography) {
        m_geography = geography;
    }

    boolean isGeographyEea() {
        return m_geography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static final class Builder {
        private int m_geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            m_geography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(m_geography);
        }
    }
}
