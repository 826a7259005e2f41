/*
 * Receives the consent manager's notices when a form loads or consent becomes settled.
 */
package Ads.consent;

public interface ConsentStatusListener {
    void onPrivacyFormLoaded();

    void onConsentFormLoaded();

    void onConsentReady();
}
