/*
 * Unlike the real form, nothing is displayed: the test switch's answer is written straight to the
 * IABTCF_ keys, and the TC string is just the vendor bits in Base64, not a TCF-encoded string.
 */
package com.google.android.ump;

import android.app.Activity;
import android.util.Base64;

import java.util.Arrays;

/**
 * Stand-in for a consent form of the consent SDK (see UserMessagingPlatform). The user answers as
 * UserMessagingPlatform.user says; the choice covers the TCF vendors 1 to 1000 and Google's ad
 * technology providers 2878 and 3234.
 */
public final class ConsentForm {
    private static final int VENDOR_COUNT = 1000;
    private static final String AD_TECH_PROVIDERS = "2878.3234";

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.post(new Runnable() {
            @Override
            public void run() {
                if (UserMessagingPlatform.user == UserMessagingPlatform.DISMISSES_WITH_ERROR) {
                    listener.onConsentFormDismissed(new FormError());
                    return;
                }
                boolean isAccepted = UserMessagingPlatform.user != UserMessagingPlatform.REJECTS;
                char[] bits = new char[VENDOR_COUNT];
                Arrays.fill(bits, isAccepted ? '1' : '0');
                String vendorConsents = new String(bits);
                ConsentInformation.getPreferences(activity).edit()
                    .putString("IABTCF_TCString", Base64.encodeToString(vendorConsents.getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))
                    .putString("IABTCF_VendorConsents", vendorConsents)
                    .putString("IABTCF_AddtlConsent", isAccepted ? "2~" + AD_TECH_PROVIDERS + "~dv." : "2~~dv." + AD_TECH_PROVIDERS)
                    .commit();
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
