package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config, which is not served here. PUBLISHED stands for the
 * Firebase back end: a test or the example puts values there. fetchAndActivate makes them the
 * active values and answers whether anything changed; the getters read the active values,
 * converted as Remote Config converts them, and give false, 0 or "" for a missing key.
 */
public final class FirebaseRemoteConfig {
    public static final Map<String, String> PUBLISHED = new HashMap<>();

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance = null;

    private final Map<String, String> m_active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (m_active) {
                    boolean isChanged = !m_active.equals(PUBLISHED);
                    m_active.clear();
                    m_active.putAll(PUBLISHED);
                    source.setResult(isChanged);
                }
            }
        });
        return source.getTask();
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        synchronized (m_active) {
            String value = m_active.get(key);
            return value != null ? value : "";
        }
    }
}
