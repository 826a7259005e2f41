/*
 * Three checks of the analytics wrappers. A Firebase event reaches Firebase Analytics together
 * with its bundle. Remote config values become readable only after an update completes. The Umeng
 * channel is chosen from the default locale at init.
 */
package Analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Analysis.Firebase.FirebaseConfig;
import Analysis.Firebase.FirebaseManager;
import Analysis.Umeng.UmengManager;

import android.os.Bundle;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkCalls;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void firebaseEventReachesAnalytics() {
        GameHost.start();
        FirebaseManager.staticInit();
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        FirebaseManager.sharedInstance().logEvent("level_up", bundle);
        // The bundle's contents appear in the recorded call, so the level value is checked as
        // well.
        assertEquals(Arrays.asList("FirebaseAnalytics.logEvent level_up Bundle[{level=3}]"), SdkCalls.CALLS);
    }

    @Test
    public void remoteConfigValuesArriveAfterUpdate() {
        GameHost.start();
        FirebaseRemoteConfig.PUBLISHED.put("sale", "true");
        FirebaseRemoteConfig.PUBLISHED.put("ratio", "0.75");
        FirebaseRemoteConfig.PUBLISHED.put("coins", "120");
        FirebaseRemoteConfig.PUBLISHED.put("theme", "spring");
        // Publishing alone is not enough: before any update, the key reads as the empty default.
        assertEquals("", FirebaseConfig.getStringForKey("theme"));

        FirebaseConfig.update();
        // The first update with new published values completes with true.
        GameHost.awaitNative("jniFirebaseConfigUpdateCompleted(true)");
        assertTrue(FirebaseConfig.getBoolForKey("sale"));
        assertEquals(0.75, FirebaseConfig.getDoubleForKey("ratio"), 0);
        assertEquals(120, FirebaseConfig.getLongForKey("coins"));
        assertEquals("spring", FirebaseConfig.getStringForKey("theme"));
        // Missing keys read as false, 0, 0 and the empty string for the four getters.
        assertFalse(FirebaseConfig.getBoolForKey("unknown"));
        assertEquals(0, FirebaseConfig.getDoubleForKey("unknown"), 0);
        assertEquals(0, FirebaseConfig.getLongForKey("unknown"));
        assertEquals("", FirebaseConfig.getStringForKey("unknown"));

        // A second update with unchanged published values completes with false.
        FirebaseConfig.update();
        GameHost.awaitNative("jniFirebaseConfigUpdateCompleted(false)");
    }

    @Test
    public void umengChannelComesFromTheLocale() {
        AppActivity activity = GameHost.start().get();
        // One locale per channel case; the expected channels below match them in order.
        List<Locale> locales = Arrays.asList(new Locale("en", "IN"), new Locale("en", "GB"), new Locale("zh", "HK"),
            new Locale("hi", "IN"), new Locale("pl", "PL"));
        Locale original = Locale.getDefault();
        // The default locale is process-wide, so finally restores it even if an init throws.
        try {
            for (Locale locale : locales) {
                Locale.setDefault(locale);
                UmengManager.initAnalytics(activity);
            }
        } finally {
            Locale.setDefault(original);
        }
        // zh_HK maps to Chinese_TW, en_IN and hi_IN get separate India channels, en_GB gets
        // English_GB, and pl_PL falls through to Other.
        assertEquals(Arrays.asList("UMConfigure.init umeng-app-key India_En", "UMConfigure.init umeng-app-key English_GB",
            "UMConfigure.init umeng-app-key Chinese_TW", "UMConfigure.init umeng-app-key India_Hi",
            "UMConfigure.init umeng-app-key Other"), GameHost.sdkCalls("UMConfigure.init"));
    }
}
