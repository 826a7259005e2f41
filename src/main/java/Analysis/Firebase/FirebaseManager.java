/*
 * Wraps FirebaseAnalytics in a lazily created singleton. staticInit posts initialization to the UI
 * thread, and logEvent initializes on demand if that hasn't happened yet. init marks itself done
 * before calling getInstance, so a failed attempt is never retried and later events are dropped
 * because the analytics instance stays null.
 */
package Analysis.Firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class FirebaseManager {
    /**
     * Becomes true at the first init attempt, even if obtaining FirebaseAnalytics then fails.
     */
    private boolean _isInited;

    private FirebaseAnalytics _firebaseAnalytics;

    private static FirebaseManager __sharedFirebaseManagerInstance = null;
    private static final Object __shareFirebaseManagerLock = new Object();

    public FirebaseManager()
    {
        _isInited = false;

        _firebaseAnalytics = null;
    }

    private synchronized void init()
    {
        if (!_isInited)
        {
            // Set before the attempt, so an exception from getInstance leaves _firebaseAnalytics
            // null for good.
            _isInited = true;

            try
            {
                _firebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.sharedInstance());
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Guarded by its own static lock, while init and logEvent lock the instance itself.
     */
    public static FirebaseManager sharedInstance()
    {
        synchronized (__shareFirebaseManagerLock)
        {
            if (__sharedFirebaseManagerInstance == null)
            {
                __sharedFirebaseManagerInstance = new FirebaseManager();
            }

            return __sharedFirebaseManagerInstance;
        }
    }

    public static void staticInit()
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.sharedInstance().init();
            }
        });
    }

    /**
     * Synchronized with init, so an event logged while initialization runs waits for it and then
     * sees its result.
     */
    public synchronized void logEvent(String name, Bundle bundle)
    {
        if (!_isInited)
        {
            init();
        }

        try
        {
            if (_firebaseAnalytics != null)
            {
                _firebaseAnalytics.logEvent(name, bundle);
            }
        }
        catch (Exception e)
        {
        }
    }
}
