package com.google.android.ump;

/**
 * Stand-in for a form error of the consent SDK (see UserMessagingPlatform): the code only checks
 * whether there is one.
 */
public final class FormError {
}
