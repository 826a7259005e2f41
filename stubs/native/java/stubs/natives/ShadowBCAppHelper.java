package stubs.natives;

import JaldaVex.Utility.BCAppHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native side of BCAppHelper (see NativeCalls).
 */
@Implements(BCAppHelper.class)
public class ShadowBCAppHelper {
    @Implementation
    protected static void jniExitGame() {
        NativeCalls.add("jniExitGame");
    }
}
