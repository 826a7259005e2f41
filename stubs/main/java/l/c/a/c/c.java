package l.c.a.c;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Stand-in for the consent SDK's consent information (see f). The status is unknown until an
 * update, or obtained when a choice is already stored.
 */
public final class c {
    private final Context m_context;
    private boolean m_isUpdated = false;
    private boolean m_isInEea = false;

    c(Context context) {
        m_context = context;
    }

    Context getContext() {
        return m_context;
    }

    /**
     * Updates where the user stands: in the EEA by the test switch or by the debug geography.
     */
    public void a(Activity activity, final d parameters, final c.b successListener, c.a failureListener) {
        f.post(new Runnable() {
            @Override
            public void run() {
                m_isUpdated = true;
                m_isInEea = f.user != f.OUTSIDE_EEA || parameters.isDebugGeographyEea();
                successListener.a();
            }
        });
    }

    public int b() {
        boolean isObtained = !TextUtils.isEmpty(getPreferences(m_context).getString("IABTCF_TCString", ""));
        if (!m_isUpdated) {
            return isObtained ? 3 : 0;
        }
        if (!m_isInEea) {
            return 1;
        }
        return isObtained ? 3 : 2;
    }

    /**
     * A form is available where consent is required or was obtained.
     */
    public boolean c() {
        return b() >= 2;
    }

    /**
     * Resets the consent information: the stored choice and the last update are forgotten.
     */
    public void d() {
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

    public interface a {
        void a(e error);
    }

    public interface b {
        void a();
    }
}
