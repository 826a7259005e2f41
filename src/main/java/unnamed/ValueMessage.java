/*
 * build hands the builder's current value to a new message, so later setValue calls on the same
 * builder leave built messages unchanged. A builder with no value set builds a message holding
 * null.
 */
package unnamed;

import l.c.c.h_2;

/**
 * An immutable message holding one value, made through its Builder.
 */
public final class ValueMessage {
    private final h_2 m_value;

    private ValueMessage(h_2 value) {
        m_value = value;
    }

    public h_2 getValue() {
        return m_value;
    }

    public static final class Builder {
        private h_2 m_value;

        public Builder setValue(h_2 value) {
            m_value = value;
            return this;
        }

        public ValueMessage build() {
            return new ValueMessage(m_value);
        }
    }
}
