package JaldaVex.Utility;

import android.widget.Toast;

import org.cocos2dx.cpp.AppActivity;

/**
 * Shows a system message to the player as a long toast, on the UI thread.
 */
public class BCSystemMessageHelper {
    public static void showMessage(final String message) {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.sharedInstance(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
