/*
 * Reads typed values from Firebase Remote Config by key and refreshes them on request, creating
 * the shared FirebaseRemoteConfig instance lazily with a 43200-second (12-hour) minimum fetch
 * interval. Each getter calls init() when the static instance is still null, so any getter or
 * update() can be the first call. A getter returns false, 0 or "" when the instance can't be
 * obtained or the read throws. update() posts a fetch-and-activate to the UI thread, and on
 * success passes the task's boolean result to native code on the GL thread.
 */
package Analysis.Firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.cocos2dx.cpp.AppActivity;

public class FirebaseConfig {
    /**
     * Set by init before the settings are applied, so it stays set even if applying settings
     * throws; every method treats null as not yet initialized.
     */
    public static FirebaseRemoteConfig mFIRRemoteInstance = null;

    /**
     * Serializes the body of init, so that obtaining the instance and applying its settings run
     * under the same lock.
     */
    private static final Object mFIRConfigLock = new Object();

    /**
     * Implemented in native code; update calls it only on the GL thread and only when the fetch
     * task succeeded, passing the task's Boolean result.
     */
    public static native void jniFirebaseConfigUpdateCompleted(boolean updated);

    public static boolean getBoolForKey(String key)
    {
        if (mFIRRemoteInstance == null)
        {
            init();
        }

        // Second check covers init having swallowed an exception before the instance was assigned;
        // the caller then gets the default false.
        if (mFIRRemoteInstance == null)
        {
            return false;
        }

        try
        {
            return mFIRRemoteInstance.getBoolean(key);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static double getDoubleForKey(String key)
    {
        if (mFIRRemoteInstance == null)
        {
            init();
        }

        // Same fallback as getBoolForKey, with 0.0 as the default.
        if (mFIRRemoteInstance == null)
        {
            return 0;
        }

        try
        {
            return mFIRRemoteInstance.getDouble(key);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public static long getLongForKey(String key)
    {
        if (mFIRRemoteInstance == null)
        {
            init();
        }

        // Same fallback as getBoolForKey, with 0 as the default.
        if (mFIRRemoteInstance == null)
        {
            return 0;
        }

        try
        {
            return mFIRRemoteInstance.getLong(key);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public static String getStringForKey(String key)
    {
        if (mFIRRemoteInstance == null)
        {
            init();
        }

        // Same fallback as getBoolForKey, with the empty string as the default.
        if (mFIRRemoteInstance == null)
        {
            return "";
        }

        try
        {
            return mFIRRemoteInstance.getString(key);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Does nothing once the instance is set; exceptions from getInstance or from applying settings
     * are swallowed.
     */
    public static void init()
    {
        if (mFIRRemoteInstance == null)
        {
            synchronized (mFIRConfigLock)
            {
                try
                {
                    mFIRRemoteInstance = FirebaseRemoteConfig.getInstance();

                    FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                    // 43200 s is 12 hours; within that interval after a successful fetch, Firebase
                    // serves cached values instead of fetching again.
                    builder.setMinimumFetchIntervalInSeconds(43200);
                    FirebaseRemoteConfigSettings settings = builder.build();
                    // The returned task is not awaited, so init returns before the settings are
                    // applied.
                    mFIRRemoteInstance.setConfigSettingsAsync(settings);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public static void update()
    {
        // The work is posted to the UI thread, so update returns at once and reports back only
        // through the native callback.
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFIRRemoteInstance == null)
                {
                    init();
                }

                if (mFIRRemoteInstance != null)
                {
                    try
                    {
                        // fetchAndActivate's result is true when this call activated newly fetched
                        // values, and false when the fetched values were already active.
                        mFIRRemoteInstance.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> task)
                            {
                                try
                                {
                                    // A failed task, or one that throws, never reaches native
                                    // code, so native code gets no callback on failure.
                                    if (task.isSuccessful())
                                    {
                                        boolean success = task.getResult();
                                        // The callback hops from the listener's thread to the GL
                                        // thread, so native code receives it on the engine's
                                        // thread.
                                        AppActivity.sharedInstance().runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FirebaseConfig.jniFirebaseConfigUpdateCompleted(success);
                                            }
                                        });
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }
}
