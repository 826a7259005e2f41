/*
 * Starts AppActivity through GameHost and checks two things: it becomes the shared instance, and
 * pause and resume reach Umeng.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import JaldaVex.Utility.BCAppHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.SdkCalls;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsTheSharedInstanceAndTheLifecycleReachesUmeng() {
        ActivityController<AppActivity> controller = GameHost.start();

        assertSame(controller.get(), AppActivity.sharedInstance());
        assertEquals("org.cocos2dx.cpp", BCAppHelper.getPackageID());

        controller.pause().resume();
        // Only these two calls appear because GameHost.start cleared the calls recorded during
        // setup; their order follows pause, then resume.
        assertEquals(Arrays.asList("MobclickAgent.onPause", "MobclickAgent.onResume"), SdkCalls.CALLS);
    }
}
