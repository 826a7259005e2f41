package l.c.a.c;

import android.content.Context;

/**
 * Stand-in for the consent SDK's debug settings (see f). Geography 1 is the EEA. Every device
 * running the stand-in counts as a test device, so the hashed ids are not checked.
 */
public final class a {
    private final int m_geography;

    private a(int geography) {
        m_geography = geography;
    }

    boolean isGeographyEea() {
        return m_geography == 1;
    }

    public static final class a_2 {
        private int m_geography = 0;

        public a_2(Context context) {
        }

        public a_2 c(int geography) {
            m_geography = geography;
            return this;
        }

        public a_2 a(String hashedDeviceId) {
            return this;
        }

        public l.c.a.c.a b() {
            return new l.c.a.c.a(m_geography);
        }
    }
}
