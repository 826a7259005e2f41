package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for IronSource's error (see IronSource).
 */
public class IronSourceError {
    private final int m_code;
    private final String m_message;

    public IronSourceError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    @Override
    public String toString() {
        return m_code + ": " + m_message;
    }
}
