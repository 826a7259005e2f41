package com.fyber.inneractive.sdk.external;

import stubs.SdkCalls;

/**
 * Stand-in for Fyber's (DT Exchange) ad manager, which is not served here: the GDPR consent
 * string is noted in stubs.SdkCalls.
 */
public class InneractiveAdManager {
    public static void setGdprConsentString(String consentString) {
        SdkCalls.add("Fyber.setGdprConsentString " + consentString);
    }
}
