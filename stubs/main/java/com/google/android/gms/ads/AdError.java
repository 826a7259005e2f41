package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's error (see MobileAds).
 */
public class AdError {
    private final int m_code;
    private final String m_message;

    public AdError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    @Override
    public String toString() {
        return m_code + ": " + m_message;
    }
}
