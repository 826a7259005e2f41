package Ads.callback;

import android.app.Activity;
import android.content.Context;

/**
 * Setup with a context, then resume, pause and destroy of the host activity.
 */
public interface AdLifecycle {
    void initialize(Context context);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Context context);
}
