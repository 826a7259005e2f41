package stubs.natives;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's C++ side, which is not in this repository: the Robolectric shadows in
 * this package take the place of every jni* native and note each call here, in order, as
 * "name(arg, ...)". robolectric.properties names the shadows.
 */
public final class NativeCalls {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    static void add(String name, Object... args) {
        List<String> texts = new ArrayList<>();
        for (Object arg : args) {
            texts.add(String.valueOf(arg));
        }
        CALLS.add(name + "(" + String.join(", ", texts) + ")");
    }
}
