package stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in support, not part of any SDK: the outside SDKs' stand-ins in stubs/ note here, in
 * order, each call that leaves the game for an SDK (analytics events, partner consent, the
 * banner's lifecycle), so that the example can print them and the tests can read them.
 */
public final class SdkCalls {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public static void add(String call) {
        CALLS.add(call);
    }
}
