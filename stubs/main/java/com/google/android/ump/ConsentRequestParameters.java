package com.google.android.ump;

/**
 * Stand-in for the consent SDK's request parameters (see UserMessagingPlatform).
 */
public final class ConsentRequestParameters {
    private final ConsentDebugSettings m_debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        m_debugSettings = debugSettings;
    }

    boolean isDebugGeographyEea() {
        return m_debugSettings != null && m_debugSettings.isGeographyEea();
    }

    public static final class Builder {
        private ConsentDebugSettings m_debugSettings = null;

        /**
         * The stand-in serves no ads, so the under-age tag changes nothing.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            m_debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(m_debugSettings);
        }
    }
}
