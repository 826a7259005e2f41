package stubs.natives;

import Analysis.Firebase.FirebaseConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native side of FirebaseConfig (see NativeCalls).
 */
@Implements(FirebaseConfig.class)
public class ShadowFirebaseConfig {
    @Implementation
    protected static void jniFirebaseConfigUpdateCompleted(boolean updated) {
        NativeCalls.add("jniFirebaseConfigUpdateCompleted", updated);
    }
}
