package org.cocos2dx.lib;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Cocos2d-x engine's helper: opens a URL with an ACTION_VIEW intent.
 */
public class Cocos2dxHelper {
    public static boolean openURL(String url) {
        try {
            Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
