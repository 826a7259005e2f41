/*
 * Runs BCAppHelper against an AppActivity that GameHost starts under Robolectric, so every test
 * calls GameHost.start first, which also clears the recorded SDK and native calls. The tests cover
 * app info from the manifest, package lookups, started intents, the exit sequence and in-app
 * review requests. Intents are read back in order from the ShadowActivity's queue of started
 * activities. Asynchronous results are awaited by running the main looper.
 */
package JaldaVex.Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class BCAppHelperTest {
    @Test
    public void appInfoComesFromTheManifestAndInstalledAppsAreFound() {
        GameHost.start();
        assertEquals("Cocos Game", BCAppHelper.getAppName());
        assertEquals("1.0", BCAppHelper.getAppVersion());
        assertEquals("org.cocos2dx.cpp", BCAppHelper.getPackageID());
        assertEquals(Build.VERSION.SDK_INT, BCAppHelper.getSDKVersion());

        assertTrue(BCAppHelper.isInstalledApp("org.cocos2dx.cpp"));
        assertFalse(BCAppHelper.isInstalledApp("com.example.absent"));
        // A null package name must count as not installed rather than throw.
        assertFalse(BCAppHelper.isInstalledApp(null));
    }

    @Test
    public void appsUrlsStoreAndContactEmailStartTheirIntents() {
        AppActivity activity = GameHost.start().get();
        ShadowActivity shadow = shadowOf(activity);

        BCAppHelper.openInstalledApp("org.cocos2dx.cpp");
        // getNextStartedActivity removes the intent it returns, so each later check reads the
        // intent started by the call just before it.
        assertEquals(AppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        BCAppHelper.openInAppUrl("https://example.com/help");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/help"), view.getData());

        BCAppHelper.showStore("com.example.other", "");
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.other"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
        // With no argument, the app's own package id, org.cocos2dx.cpp, is used.
        BCAppHelper.showStoreRate();
        assertEquals(Uri.parse("market://details?id=org.cocos2dx.cpp"), shadow.getNextStartedActivity().getData());

        BCAppHelper.showContactEmail("help@example.com", "Feedback", "Hello");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped in a chooser titled "Send: " and travels in its
        // EXTRA_INTENT.
        assertEquals("Send: ", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the message followed by four "Support…" lines, for example "Hello" plus the
        // app name, the version, the device model and the OS release.
        assertEquals("Hello\nSupportAppName: Cocos Game\nSupportAppVersion: 1.0\nSupportDevice: " + Build.MODEL
            + "\nSupportDeviceVersion: " + Build.VERSION.RELEASE, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitGameTellsUmengThenNativeCode() {
        GameHost.start();
        BCAppHelper.exitGame();
        assertTrue(SdkCalls.CALLS.contains("MobclickAgent.onKillProcess"));
        // Umeng hears the exit right away, but native code does not; awaitNative runs the main
        // looper for up to 10 seconds until it does.
        assertFalse(NativeCalls.CALLS.contains("jniExitGame()"));
        GameHost.awaitNative("jniExitGame()");
    }

    @Test
    public void inAppReviewIsRequestedOnceWhileAFlowIsOpening() {
        GameHost.start();
        BCAppHelper.tryToOpenInAppReview();
        BCAppHelper.tryToOpenInAppReview();
        // The second call falls while the first flow is still opening, so it is dropped and only
        // one request is logged.
        assertEquals(1, reviewRequests());

        // Without the Play Store the request fails, which ends the opening flow.
        GameHost.idle(100);
        // After the looper has run for 100 ms, the failed request has closed the flow, so this
        // call sends a second request.
        BCAppHelper.tryToOpenInAppReview();
        assertEquals(2, reviewRequests());
    }

    /**
     * The review library logs each request it sends to the Play Store.
     */
    private static int reviewRequests() {
        // Counts every log entry whose message contains "requestInAppReview", since each one marks
        // a request that was sent.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("requestInAppReview")) {
                count++;
            }
        }
        return count;
    }
}
