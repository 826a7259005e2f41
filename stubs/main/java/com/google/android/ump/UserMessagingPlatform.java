package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's consent SDK (User Messaging Platform), which is not served here: the
 * platform's entry point. Answers come on the main looper. A user in the EEA, or any user when
 * the debug geography is the EEA, is asked through a form; a completed form stores the user's
 * choice under the IABTCF_ keys of the default shared preferences, from which the status
 * OBTAINED follows.
 */
public final class UserMessagingPlatform {
    public static final int OUTSIDE_EEA = 0;
    public static final int ACCEPTS = 1;
    public static final int REJECTS = 2;
    public static final int FORM_FAILS_TO_LOAD = 3;
    public static final int DISMISSES_WITH_ERROR = 4;

    /**
     * Test switch, set only by a test or the example: the simulated user, outside the EEA or in
     * it with what the form meets (accept, reject, a form that fails to load, a form dismissed
     * with an error). A user outside the EEA whom the debug geography places in it accepts.
     */
    public static int user = OUTSIDE_EEA;

    private static ConsentInformation sConsentInformation = null;

    /**
     * The consent information of the application: one instance per application.
     */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        if (sConsentInformation == null || sConsentInformation.getContext() != application) {
            sConsentInformation = new ConsentInformation(application);
        }
        return sConsentInformation;
    }

    /**
     * Loads a consent form, available only to a user the last update placed in the EEA.
     */
    public static void loadConsentForm(final Context context, final OnConsentFormLoadSuccessListener successListener,
            final OnConsentFormLoadFailureListener failureListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (user == FORM_FAILS_TO_LOAD || !getConsentInformation(context).isConsentFormAvailable()) {
                    failureListener.onConsentFormLoadFailure(new FormError());
                } else {
                    successListener.onConsentFormLoadSuccess(new ConsentForm());
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }
}
