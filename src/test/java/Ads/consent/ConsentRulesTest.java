/*
 * Two checks. Outside the EEA, consent is not required: ads start at once, consent goes to one
 * partner as true, and the privacy options alert fails. getVendorStatus reads each vendor's status
 * from the stored IAB preferences; the helper writes those preferences as the form would, gathers
 * consent with a new manager and collects one status per vendor id.
 */
package Ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Ads.AdManager;

import android.preference.PreferenceManager;

import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkCalls;
import stubs.natives.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class ConsentRulesTest {
    @Test
    public void consentNotRequiredStartsTheAdsAndRefusesThePrivacyOptions() {
        GameHost.start();
        UserMessagingPlatform.user = UserMessagingPlatform.OUTSIDE_EEA;
        AdManager.staticInit(1, 0, 0, false, false);
        GameHost.awaitNative("jniAdANRRateDetected(1)");
        assertEquals(Arrays.asList("UnityAds.MetaData {gdpr.consent=true}"), SdkCalls.CALLS);
        assertFalse(AdManager.staticIsConsentOptionsRequired());

        AdManager.staticShowConsentOptionsAlert();
        GameHost.awaitNative("jniAdConsentShowFailed()");
        assertEquals(Arrays.asList("jniAdANRRateDetected(1)", "jniAdConsentShowFailed()"), NativeCalls.CALLS);
    }

    @Test
    public void vendorStatusReadsTheVendorBitsAndTheAdditionalConsentList() {
        char[] bits = new char[800];
        Arrays.fill(bits, '0');
        // Vendor ids count from 1 in the bit string, so vendor 755 sits at index 754.
        bits[755 - 1] = '1';
        // Expected results: the set bit gives 755 a 1, and the unset bits give 262 and 867 a 2.
        // 2878 is in the additional-consent id list after the first tilde and gets 1. 3234 follows
        // the dv. marker and gets 2.
        assertEquals(Arrays.asList(1, 2, 2, 1, 2), vendorStatuses(new String(bits), "2~1.2878~dv.3234", 755, 262, 867, 2878, 3234));
        // With no vendor data stored, every vendor reads 0.
        assertEquals(Arrays.asList(0, 0), vendorStatuses("", "", 755, 2878));
        // An additional-consent value with a version and no id list also gives 0.
        assertEquals(Arrays.asList(0), vendorStatuses("", "2", 2878));
    }

    /**
     * Stores a choice as the consent form does, then asks a new ConsentManager once the SDK
     * reports consent obtained.
     */
    private static List<Integer> vendorStatuses(String vendorConsents, String addtlConsent, int... vendorIds) {
        AppActivity activity = GameHost.start().get();
        UserMessagingPlatform.user = UserMessagingPlatform.ACCEPTS;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString("IABTCF_TCString", "tc")
            .putString("IABTCF_VendorConsents", vendorConsents)
            .putString("IABTCF_AddtlConsent", addtlConsent)
            .commit();
        ConsentManager manager = new ConsentManager(null);
        manager.gatherConsent();
        // Lets the consent callback run before the statuses are read.
        GameHost.idle(100);
        List<Integer> statuses = new ArrayList<>();
        for (int vendorId : vendorIds) {
            statuses.add(manager.getVendorStatus(vendorId));
        }
        return statuses;
    }
}
