/*
 * Runs the Google User Messaging Platform consent flow and answers ad-personalization questions
 * from the result. requestConsentInfo asks the SDK for an update, then handleUpdateResult uses the
 * reported status to load the consent form, mark the flow shown, or preload the privacy options
 * form, and the listener hears of each step. The consent form is guarded by consentLock and the
 * privacy options form by formLock, and each has its own flag that blocks a second load. Vendor
 * answers come from TCF strings in the app's default shared preferences and are cached under
 * prefsLock until a form closes without error or release runs. Every SDK call goes through
 * AppActivity.sharedInstance(), so that activity must exist first.
 */
package Ads.consent;

import JaldaVex.Utility.BCSystemMessageHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class ConsentManager {
    /**
     * Set once consent is settled: when an update reports NOT_REQUIRED or OBTAINED, when REQUIRED
     * has no form after a successful update, or after the consent form closes while the flow is
     * needed. isConsentRequiredNow depends on it.
     */
    private boolean consentFlowShown = false;
    private ConsentStatusListener listener = null;
    private final Object consentLock = new Object();
    /**
     * True once an update result with a usable status has been handled. loadConsentForm and
     * showPrivacyForm do nothing while it is false, so they can rely on consentInformation being
     * non-null.
     */
    private boolean consentAvailable = false;
    /**
     * Stops requestConsentInfo from starting a second SDK update while one is pending. Both update
     * callbacks clear it.
     */
    private boolean requestInProgress = false;
    private ConsentInformation consentInformation = null;
    /**
     * Held outside any lock. It blocks a second consent form load until the load callback clears
     * it.
     */
    private boolean loadingForm = false;
    private ConsentForm consentForm = null;
    private final Object formLock = new Object();
    private boolean loadingPrivacyForm = false;
    /**
     * When a privacy form load finishes, this flag decides what happens next. If set, the form is
     * shown at once to showAfterLoadCallback. If not, only the listener is told.
     */
    private boolean showAfterLoad = false;
    private ConsentCallback showAfterLoadCallback = null;
    private ConsentForm privacyForm = null;
    private final Object prefsLock = new Object();
    /**
     * The four cached preference values below use null to mean "not read yet". Each is filled
     * lazily by its getter and reset by clearPrefsCache.
     */
    private String tcString = null;
    private String vendorConsents = null;
    private String addtlConsent = null;
    /**
     * Vendor ids parsed from the additional consent string and kept as strings. Once parsed, they
     * answer later lookups for other ids without parsing again.
     */
    private ArrayList<String> allowedIds = null;
    /**
     * Maps a vendor id to 1, 2 or 0, shared by checkVendorConsent and checkAddtlConsent. Without
     * this reset, stale answers would outlive a new consent choice.
     */
    private Map<Integer, Integer> statusCache = new HashMap<>();
    /**
     * Null unless enableDebugMode has run. When set, every request built by requestConsentInfo
     * carries it.
     */
    private ConsentDebugSettings.Builder debugSettings = null;

    public ConsentManager(ConsentStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the SDK's consent information and everything held here, so the next gatherConsent
     * starts afresh. Used for consent testing; the debug settings stay.
     */
    public void release() {
        synchronized (consentLock) {
            // Creates the SDK object here if no request has run yet, so reset works even before
            // gatherConsent.
            if (consentInformation == null) {
                consentInformation = UserMessagingPlatform.getConsentInformation(AppActivity.sharedInstance());
            }
            consentInformation.reset();
            consentFlowShown = false;
            consentAvailable = false;
            requestInProgress = false;
            loadingForm = false;
            consentForm = null;
        }
        synchronized (formLock) {
            loadingPrivacyForm = false;
            showAfterLoad = false;
            privacyForm = null;
        }
        // Runs after both locks are released and the flow state is reset, so the next vendor
        // lookups read the preferences again.
        clearPrefsCache();
    }

    public boolean canPersonalizeAds() {
        // Both vendors must report 1. For example, 755 is read from the vendor consent string and
        // 2878 from the additional consent list. A 0 (unknown) from either one gives false.
        return getVendorStatus(755) == 1 && getVendorStatus(2878) == 1;
    }

    public boolean needsNonPersonalizedAds() {
        // The exact negation of canPersonalizeAds, so an unknown status (0) for either vendor
        // counts as needing non-personalized ads.
        return getVendorStatus(755) != 1 || getVendorStatus(2878) != 1;
    }

    public boolean isConsentNotRequired() {
        boolean result;
        synchronized (consentLock) {
            // False until a request or release has created consentInformation.
            result = consentInformation != null && consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED;
        }
        return result;
    }

    public boolean isConsentObtained() {
        boolean result;
        synchronized (consentLock) {
            result = consentInformation != null && consentInformation.getConsentStatus() == ConsentStatus.OBTAINED;
        }
        return result;
    }

    public boolean isPersonalizedAllowed() {
        // Both this and isNonPersonalizedOnly are false whenever the status is not OBTAINED, so
        // before consent neither holds.
        return isConsentObtained() && canPersonalizeAds();
    }

    public boolean isNonPersonalizedOnly() {
        return isConsentObtained() && needsNonPersonalizedAds();
    }

    /**
     * Returns true only when a privacy form is already held and the status is OBTAINED with a form
     * available and non-personalized ads required. In every other case it may post work to the UI
     * thread and returns false, so callers poll. For example, the first call with no info posts a
     * request; a later call after OBTAINED posts a preload; the call after that returns true.
     */
    public boolean tryShowPrivacyForm() {
        boolean shouldRequest;
        synchronized (consentLock) {
            shouldRequest = !consentAvailable && (consentInformation == null || !consentInformation.isConsentFormAvailable());
        }
        if (shouldRequest) {
            synchronized (consentLock) {
                // Avoids posting another request while one is pending. requestConsentInfo checks
                // the same flag again on the UI thread.
                if (requestInProgress) {
                    return false;
                }
            }
            AppActivity.sharedInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestConsentInfo();
                }
            });
            return false;
        }
        boolean canShowForm;
        synchronized (consentLock) {
            canShowForm = consentInformation != null
                && consentInformation.getConsentStatus() == ConsentStatus.OBTAINED
                && consentInformation.isConsentFormAvailable()
                && needsNonPersonalizedAds();
        }
        if (canShowForm) {
            boolean shouldLoadForm;
            synchronized (formLock) {
                if (privacyForm != null) {
                    return true;
                }
                // A preload already running will fill privacyForm, so a second one is not posted.
                shouldLoadForm = !loadingPrivacyForm;
            }
            if (shouldLoadForm) {
                AppActivity.sharedInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPrivacyForm(false, null);
                    }
                });
            }
        }
        return false;
    }

    /**
     * True only while a consent form is loaded and the info reports REQUIRED with a form available.
     */
    public boolean isFormReady() {
        synchronized (consentLock) {
            if (consentAvailable
                && consentInformation != null
                && consentInformation.getConsentStatus() == ConsentStatus.REQUIRED
                && consentInformation.isConsentFormAvailable()
                && consentForm != null) {
                return true;
            }
            return false;
        }
    }

    public boolean isPrivacyFormAvailable() {
        synchronized (formLock) {
            return privacyForm != null;
        }
    }

    /**
     * Stays false until the flow has been marked shown, even if the info already reports OBTAINED.
     */
    public boolean isConsentRequiredNow() {
        synchronized (consentLock) {
            if (!consentFlowShown) {
                return false;
            }
            if (consentInformation == null) {
                return false;
            }
            if (consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED) {
                return false;
            }
            if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED && consentInformation.isConsentFormAvailable()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Once the flow has been shown, this is always true. Before that, NOT_REQUIRED and OBTAINED
     * count as needed, and REQUIRED counts only when no form is available.
     */
    public boolean isConsentFlowNeeded() {
        synchronized (consentLock) {
            if (consentFlowShown) {
                return true;
            }
            if (consentAvailable && consentInformation != null) {
                if (consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED) {
                    return true;
                }
                if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
                    return true;
                }
                if (consentInformation.getConsentStatus() == ConsentStatus.REQUIRED) {
                    return !consentInformation.isConsentFormAvailable();
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Requests info again while nothing usable is known or the status is UNKNOWN. Otherwise it
     * loads a form only if none is held and the status is REQUIRED.
     */
    public void gatherConsent() {
        if (!consentAvailable || consentInformation == null || consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            requestConsentInfo();
            return;
        }
        // With NOT_REQUIRED or OBTAINED, or with a form already held, nothing happens. Showing the
        // form is left to showConsentForm.
        if (consentForm == null && consentInformation.getConsentStatus() == ConsentStatus.REQUIRED) {
            loadConsentForm();
        }
    }

    public void showConsentForm(final ConsentCallback callback) {
        // Fails at once when no consent form is loaded, for example while loadConsentForm is still
        // pending.
        if (consentForm == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        consentForm.show(AppActivity.sharedInstance(), new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(@Nullable FormError error) {
                synchronized (consentLock) {
                    // The held form is dropped on every dismissal. After an error a new load
                    // starts, which returns early if consentAvailable is false or no form is
                    // available.
                    consentForm = null;
                }
                if (error != null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    loadConsentForm();
                } else {
                    clearPrefsCache();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                // The callback runs before this. If the flow now counts as needed, it is marked
                // shown, the listener gets onConsentReady, and the privacy form is preloaded when
                // consent is OBTAINED but ads must stay non-personalized.
                if (isConsentFlowNeeded()) {
                    synchronized (consentLock) {
                        consentFlowShown = true;
                    }
                    if (listener != null) {
                        listener.onConsentReady();
                    }
                    if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED && consentInformation.isConsentFormAvailable() && needsNonPersonalizedAds()) {
                        showPrivacyForm(false, null);
                    }
                }
                notifyFlowDone();
            }
        });
    }

    public void showPrivacyOptionsForm(final ConsentCallback callback) {
        // Succeeds only after the flow is shown with OBTAINED status and a form available.
        // Otherwise the caller gets onFailure.
        if (!isConsentRequiredNow()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // A form that is already loaded is shown without another load.
        if (privacyForm != null) {
            showLoadedForm(callback);
            return;
        }
        boolean hasConsentInfo;
        boolean shouldRequest = false;
        synchronized (consentLock) {
            hasConsentInfo = consentAvailable;
            if (!hasConsentInfo && !requestInProgress) {
                shouldRequest = true;
            }
        }
        // Without consent info, the caller gets onFailure now and is not called back when the
        // request finishes.
        if (!hasConsentInfo) {
            if (shouldRequest) {
                requestConsentInfo();
            }
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // showImmediately is true, so the load ends by showing the form to this callback, or by
        // calling onFailure.
        showPrivacyForm(true, callback);
    }

    /**
     * Must run before requestConsentInfo builds its parameters, because the builder is read there.
     * The builder is reused, so repeated calls add more test device ids. The EEA debug geography
     * makes the SDK treat the device as being in that region.
     */
    public void enableDebugMode(String deviceId) {
        BCSystemMessageHelper.showMessage("Test: you are enable testing! Remember disable it on release version!!!");
        if (debugSettings == null) {
            debugSettings = new ConsentDebugSettings.Builder(AppActivity.sharedInstance());
        }
        debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        if (!TextUtils.isEmpty(deviceId)) {
            debugSettings.addTestDeviceHashedId(deviceId);
        }
    }

    // Returns 1 if the vendor has consent, 2 if not, 0 if unknown.
    public int getVendorStatus(int vendorId) {
        // Tracked ids are looked up in the vendor consent string. For example, 755 checks the
        // character at index 754. Any other id, such as 2878, is looked up in the additional
        // consent list.
        if (isTrackedVendor(vendorId)) {
            return checkVendorConsent(vendorId);
        }
        return checkAddtlConsent(vendorId);
    }

    /**
     * Reads the preference only when the status is OBTAINED. An absent key is stored as "" and
     * kept until clearPrefsCache, so it is not read again.
     */
    public String getTcString() {
        synchronized (prefsLock) {
            if (tcString != null) {
                return tcString;
            }
        }
        // If the status is not OBTAINED, tcString stays null and null is returned, so the read is
        // tried again on the next call.
        if (consentInformation == null) {
            return null;
        }
        if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
            try {
                Context context = AppActivity.sharedInstance().getApplicationContext();
                // The package name plus "_preferences" is the file used by Android's default
                // shared preferences, where the TCF keys are read from. If the read throws, the
                // cached value, possibly null, is returned.
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                synchronized (prefsLock) {
                    tcString = prefs.getString("IABTCF_TCString", "");
                }
            } catch (Exception e) {
            }
        }
        return tcString;
    }

    // Vendors whose consent is read from the TCF vendor consent bit string.
    private boolean isTrackedVendor(int vendorId) {
        return vendorId == 262 || vendorId == 333 || vendorId == 667 || vendorId == 755 || vendorId == 867;
    }

    private void loadConsentForm() {
        // Returns early without info, while a load is pending, or when the SDK reports no form
        // available.
        if (!consentAvailable) {
            return;
        }
        if (consentInformation == null) {
            return;
        }
        if (loadingForm) {
            return;
        }
        if (!consentInformation.isConsentFormAvailable()) {
            return;
        }
        // Set before the async call so a second call returns early. The held form is cleared so
        // isFormReady stays false during the load.
        loadingForm = true;
        synchronized (consentLock) {
            consentForm = null;
        }
        UserMessagingPlatform.loadConsentForm(AppActivity.sharedInstance(), new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(@NonNull ConsentForm form) {
                loadingForm = false;
                synchronized (consentLock) {
                    consentForm = form;
                }
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(@NonNull FormError error) {
                // The form stays null after a failure. A later gatherConsent with REQUIRED status
                // tries the load again.
                loadingForm = false;
            }
        });
    }

    private void notifyFlowDone() {
    }

    private void showPrivacyForm(final boolean showImmediately, final ConsentCallback callback) {
        if (!consentAvailable) {
            if (showImmediately && callback != null) {
                callback.onFailure();
            }
            return;
        }
        // consentAvailable is set only after consentInformation exists, so this read is non-null.
        if (!consentInformation.isConsentFormAvailable()) {
            if (showImmediately && callback != null) {
                callback.onFailure();
            }
            return;
        }
        synchronized (formLock) {
            if (showImmediately) {
                // Set even when a load is already running, so that pending load shows the form
                // when it finishes and reports to this callback.
                showAfterLoad = true;
                showAfterLoadCallback = callback;
            }
            if (loadingPrivacyForm) {
                return;
            }
            loadingPrivacyForm = true;
        }
        UserMessagingPlatform.loadConsentForm(AppActivity.sharedInstance(), new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(@NonNull ConsentForm form) {
                synchronized (formLock) {
                    loadingPrivacyForm = false;
                    privacyForm = form;
                }
                // When a caller asked to see the form, it is shown at once and the listener is not
                // told. Otherwise only the listener hears of the loaded form.
                if (showAfterLoad) {
                    showLoadedForm(showAfterLoadCallback);
                } else if (listener != null) {
                    listener.onPrivacyFormLoaded();
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(@NonNull FormError error) {
                synchronized (formLock) {
                    loadingPrivacyForm = false;
                }
                // The waiting caller gets onFailure, and the show request is dropped, so the next
                // load only preloads.
                if (showAfterLoad && showAfterLoadCallback != null) {
                    showAfterLoadCallback.onFailure();
                }
                showAfterLoad = false;
            }
        });
    }

    private void showLoadedForm(final ConsentCallback callback) {
        // Cleared first so that a later load does not show the form again.
        showAfterLoad = false;
        if (privacyForm == null) {
            return;
        }
        privacyForm.show(AppActivity.sharedInstance(), new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(@Nullable FormError error) {
                if (error == null) {
                    clearPrefsCache();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                synchronized (formLock) {
                    privacyForm = null;
                }
                // The shown form is dropped and a new one is preloaded with showImmediately false.
                // This lets the next showPrivacyOptionsForm find a held form.
                showPrivacyForm(false, null);
                notifyFlowDone();
            }
        });
    }

    /**
     * After an error, consentAvailable is set only if a form is available. On success it is always
     * set for NOT_REQUIRED, REQUIRED and OBTAINED.
     */
    private void handleUpdateResult(boolean fromError) {
        // On failure, the status read here is whatever the SDK still reports. For example, a
        // successful update with REQUIRED and a form available sets consentAvailable and starts
        // loadConsentForm, and the listener later gets onConsentFormLoaded. An UNKNOWN status
        // changes nothing, so gatherConsent will request again.
        if (consentInformation.getConsentStatus() == ConsentStatus.REQUIRED) {
            synchronized (consentLock) {
                if (!fromError || consentInformation.isConsentFormAvailable()) {
                    consentAvailable = true;
                }
            }
            // REQUIRED without an available form counts as the flow being done, but only on success.
            if (consentInformation.isConsentFormAvailable()) {
                loadConsentForm();
            } else if (!fromError) {
                synchronized (consentLock) {
                    consentFlowShown = true;
                }
                if (listener != null) {
                    listener.onConsentReady();
                }
            }
        } else if (consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
            synchronized (consentLock) {
                if (!fromError || consentInformation.isConsentFormAvailable()) {
                    consentAvailable = true;
                }
                consentFlowShown = true;
            }
            if (listener != null) {
                listener.onConsentReady();
            }
            // With OBTAINED status, a form available and vendor 755's character set to '0', the
            // privacy form is preloaded here without being shown.
            if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED && consentInformation.isConsentFormAvailable() && needsNonPersonalizedAds()) {
                showPrivacyForm(false, null);
            }
        }
    }

    /**
     * Forces every status and string to be read again from preferences. It is called after a form
     * is dismissed without error, and by release.
     */
    private void clearPrefsCache() {
        synchronized (prefsLock) {
            tcString = null;
            vendorConsents = null;
            addtlConsent = null;
            allowedIds = null;
            // Vendor answers are cleared together with the strings they came from, so no old
            // answer survives a new choice.
            statusCache.clear();
        }
    }

    private void requestConsentInfo() {
        synchronized (consentLock) {
            if (requestInProgress) {
                return;
            }
            // Claimed under the lock so that only one caller proceeds past this point.
            requestInProgress = true;
        }
        ConsentRequestParameters params;
        // Both branches mark the user as not under age of consent. Only the debug branch also
        // attaches the test settings.
        if (debugSettings != null) {
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            builder.setTagForUnderAgeOfConsent(false);
            builder.setConsentDebugSettings(debugSettings.build());
            params = builder.build();
        } else {
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            builder.setTagForUnderAgeOfConsent(false);
            params = builder.build();
        }
        synchronized (consentLock) {
            // Created once and reused by every later request and by release.
            if (consentInformation == null) {
                consentInformation = UserMessagingPlatform.getConsentInformation(AppActivity.sharedInstance());
            }
        }
        consentInformation.requestConsentInfoUpdate(AppActivity.sharedInstance(), params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                synchronized (consentLock) {
                    // Cleared before the result is handled, so any request started while handling
                    // it is not blocked.
                    requestInProgress = false;
                }
                handleUpdateResult(false);
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(@NonNull FormError error) {
                synchronized (consentLock) {
                    requestInProgress = false;
                }
                handleUpdateResult(true);
            }
        });
        // Checked right after the update is started, against the status the SDK already holds. A
        // settled status therefore gives onConsentReady here and again when the callback handles
        // the result, and listeners must accept repeated calls.
        if (consentInformation.getConsentStatus() == ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
            synchronized (consentLock) {
                consentFlowShown = true;
            }
            if (listener != null) {
                listener.onConsentReady();
            }
        }
    }

    private String getVendorConsents() {
        synchronized (prefsLock) {
            if (vendorConsents != null) {
                return vendorConsents;
            }
        }
        if (consentInformation == null) {
            return null;
        }
        // Same rules as getTcString. The value holds one '0' or '1' character per vendor.
        if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
            try {
                Context context = AppActivity.sharedInstance().getApplicationContext();
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                synchronized (prefsLock) {
                    vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
                }
            } catch (Exception e) {
            }
        }
        return vendorConsents;
    }

    private int checkVendorConsent(int vendorId) {
        try {
            synchronized (prefsLock) {
                // Answers cached since the last clearPrefsCache are returned without reading
                // preferences.
                if (!statusCache.isEmpty()) {
                    Integer cached = statusCache.get(vendorId);
                    if (cached != null) {
                        return cached;
                    }
                }
            }
            String vendorConsents = getVendorConsents();
            if (!TextUtils.isEmpty(vendorConsents)) {
                // One character per vendor id, starting at id 1.
                int index = vendorId - 1;
                // Ids below 1 or past the end of the string count as 2. For example, vendor 755
                // with a 500-character string gives 2, and with an 800-character string whose
                // index 754 holds '1' it gives 1. A null or empty string returns 0 without
                // caching, so the next call reads again.
                int result = index >= 0 && index < vendorConsents.length() && vendorConsents.charAt(index) != '0' ? 1 : 2;
                synchronized (prefsLock) {
                    statusCache.put(vendorId, result);
                }
                return result;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private String getAddtlConsent() {
        synchronized (prefsLock) {
            if (addtlConsent != null) {
                return addtlConsent;
            }
        }
        if (consentInformation == null) {
            return null;
        }
        if (consentInformation.getConsentStatus() == ConsentStatus.OBTAINED) {
            try {
                Context context = AppActivity.sharedInstance().getApplicationContext();
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                synchronized (prefsLock) {
                    addtlConsent = prefs.getString("IABTCF_AddtlConsent", "");
                }
            } catch (Exception e) {
            }
        }
        return addtlConsent;
    }

    private int checkAddtlConsent(int vendorId) {
        try {
            synchronized (prefsLock) {
                if (!statusCache.isEmpty()) {
                    Integer cached = statusCache.get(vendorId);
                    if (cached != null) {
                        return cached;
                    }
                }
            }
            // Once parsed, the id list answers any vendor, and the answer is cached as well.
            if (allowedIds != null) {
                synchronized (prefsLock) {
                    int result = allowedIds.contains(Integer.toString(vendorId)) ? 1 : 2;
                    statusCache.put(vendorId, result);
                    return result;
                }
            }
            String addtlConsent = getAddtlConsent();
            if (!TextUtils.isEmpty(addtlConsent)) {
                // The ids with consent follow the first '~', separated by dots.
                String[] parts = addtlConsent.split("~");
                // Only the part between the first and second '~' is used. For example, "1~89.2878"
                // gives ids "89" and "2878", so vendor 2878 gets 1 and vendor 100 gets 2.
                if (parts != null && parts.length > 1) {
                    String[] ids = parts[1].split("\\.");
                    synchronized (prefsLock) {
                        allowedIds = new ArrayList<>(Arrays.asList(ids));
                        int result = allowedIds.contains(Integer.toString(vendorId)) ? 1 : 2;
                        statusCache.put(vendorId, result);
                        return result;
                    }
                }
                synchronized (prefsLock) {
                    // A non-empty value with no '~' caches 0 for this vendor until the cache is
                    // cleared.
                    statusCache.put(vendorId, 0);
                }
                return 0;
            }
        } catch (Exception e) {
        }
        // A null or empty value, or an exception, returns 0 without caching, so the lookup is
        // tried again.
        return 0;
    }
}
