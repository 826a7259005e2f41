package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Stand-in for the consent SDK's consent information (see UserMessagingPlatform). The status is
 * unknown until an update, or obtained when a choice is already stored.
 */
public final class ConsentInformation {
    private final Context m_context;
    private boolean m_isUpdated = false;
    private boolean m_isInEea = false;

    ConsentInformation(Context context) {
        m_context = context;
    }

    Context getContext() {
        return m_context;
    }

    /**
     * Updates where the user stands: in the EEA by the test switch or by the debug geography.
     */
    public void requestConsentInfoUpdate(Activity activity, final ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        UserMessagingPlatform.post(new Runnable() {
            @Override
            public void run() {
                m_isUpdated = true;
                m_isInEea = UserMessagingPlatform.user != UserMessagingPlatform.OUTSIDE_EEA || parameters.isDebugGeographyEea();
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    public int getConsentStatus() {
        boolean isObtained = !TextUtils.isEmpty(getPreferences(m_context).getString("IABTCF_TCString", ""));
        if (!m_isUpdated) {
            return isObtained ? ConsentStatus.OBTAINED : ConsentStatus.UNKNOWN;
        }
        if (!m_isInEea) {
            return ConsentStatus.NOT_REQUIRED;
        }
        return isObtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    /**
     * A form is available where consent is required or was obtained.
     */
    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /**
     * Resets the consent information: the stored choice and the last update are forgotten.
     */
    public void reset() {
        m_isUpdated = false;
        m_isInEea = false;
        getPreferences(m_context).edit()
            .remove("IABTCF_TCString")
            .remove("IABTCF_VendorConsents")
            .remove("IABTCF_AddtlConsent")
            .apply();
    }

    static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }
}
