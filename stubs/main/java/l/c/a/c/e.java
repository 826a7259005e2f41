package l.c.a.c;

/**
 * Stand-in for a form error of the consent SDK (see f).
 */
public final class e {
    private final int m_code;
    private final String m_message;

    public e(int code, String message) {
        m_code = code;
        m_message = message;
    }

    @Override
    public String toString() {
        return m_code + ": " + m_message;
    }
}
