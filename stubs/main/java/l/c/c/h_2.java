package l.c.c;

/**
 * Stand-in for an obfuscated value type of an outside library (not served here): the code only
 * carries it from a builder into a message.
 */
public final class h_2 {
}
