/*
 * Checks the consent testing helpers. Enabling testing with a test device shows a warning toast,
 * and clearing consent info removes the stored TC string. After that, init caches a consent form
 * even though the user is set outside the EEA.
 */
package Ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Ads.AdManager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.UserMessagingPlatform;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTestingTest {
    @Test
    public void testDeviceAndClearedConsentInfoAskForConsentAgain() {
        AppActivity activity = GameHost.start().get();
        UserMessagingPlatform.user = UserMessagingPlatform.OUTSIDE_EEA;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A choice stored earlier, which the clearing must remove.
        preferences.edit().putString("IABTCF_TCString", "obtained-earlier").commit();

        AdManager.staticEnableConsentTestAndAddTestDevice("hash");
        assertEquals("Test: you are enable testing! Remember disable it on release version!!!", ShadowToast.getTextOfLatestToast());
        AdManager.staticEnableConsentTestClearConsentInfo();
        // Gives the clearing time to run before the preference is checked.
        GameHost.idle(100);
        assertFalse(preferences.contains("IABTCF_TCString"));

        AdManager.staticInit(1, 0, 0, false, false);
        // Reaching this call shows the form was offered despite OUTSIDE_EEA.
        GameHost.awaitNative("jniAdConsentDidCache()");
    }
}
