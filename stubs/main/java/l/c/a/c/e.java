package l.c.a.c;

/**
 * Stand-in for a form error of the consent SDK (see f): the code only checks whether there is one.
 */
public final class e {
}
