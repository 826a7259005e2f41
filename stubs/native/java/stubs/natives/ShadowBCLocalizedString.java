package stubs.natives;

import JaldaVex.Localization.BCLocalizedString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native side of BCLocalizedString (see NativeCalls): the string for a key is a label made
 * from the key.
 */
@Implements(BCLocalizedString.class)
public class ShadowBCLocalizedString {
    @Implementation
    protected static String jniGetLocalizedString(String key, String defaultValue) {
        NativeCalls.add("jniGetLocalizedString", key, defaultValue);
        return key + ": ";
    }
}
