package l.c.a.c;

/**
 * Stand-in for the consent SDK's request parameters (see f).
 */
public final class d {
    private final l.c.a.c.a m_debugSettings;

    private d(l.c.a.c.a debugSettings) {
        m_debugSettings = debugSettings;
    }

    boolean isDebugGeographyEea() {
        return m_debugSettings != null && m_debugSettings.isGeographyEea();
    }

    public static final class a {
        private l.c.a.c.a m_debugSettings = null;

        /**
         * The stand-in serves no ads, so the under-age tag changes nothing.
         */
        public a c(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public a b(l.c.a.c.a debugSettings) {
            m_debugSettings = debugSettings;
            return this;
        }

        public d a() {
            return new d(m_debugSettings);
        }
    }
}
