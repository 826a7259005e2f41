/*
 * Static helpers that let the native game reach Android services. init(Activity) reads the app
 * name, version and package ID once and caches them in static fields, and the getters return ""
 * until then. Methods that start other activities (a URL, another app, an email chooser, the Play
 * Store page, the in-app review flow) post their work to the UI thread. exitGame notifies Umeng,
 * then calls native jniExitGame on the GL thread. tryToOpenInAppReview uses a static flag so that
 * a new review flow is not started while one is still opening.
 */
package JaldaVex.Utility;

import Analysis.Umeng.UmengManager;

import JaldaVex.Localization.BCLocalizedString;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BCAppHelper {
    /**
     * Becomes true only after all three values are read; a failure resets it, so the next init
     * call tries again.
     */
    private static boolean m_isInited = false;
    private static String m_appName;
    private static String m_appVersion;
    private static String m_packageID;
    
    /**
     * Set on the caller's thread in tryToOpenInAppReview and cleared by the review listeners or
     * its catch block.
     */
    private static boolean m_isOpeningInAppReview = false;

    /**
     * Implemented in native code; called only through callbackExitGame on the GL thread.
     */
    public static native void jniExitGame();

    /**
     * Completes the second hop of exitGame: from the UI thread to the GL thread, where native code
     * runs.
     */
    private static void callbackExitGame()
    {
        AppActivity.sharedInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    jniExitGame();
                }
                catch (Exception e)
                {
                }
            }
        });
    }    
    
    public static void exitGame()
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Umeng is notified first, and the native exit is queued only after that call
                    // returns.
                    UmengManager.killProcess();
                    callbackExitGame();
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Returns "" when init has not run or failed before the label was read.
     */
    public static String getAppName()
    {
        if (m_appName != null)
        {
            return m_appName;
        }

        return "";
    }

    /**
     * Also returns "" when the package has no versionName.
     */
    public static String getAppVersion()
    {
        if (m_appVersion != null)
        {
            return m_appVersion;
        }

        return "";
    }
    
    public static String getPackageID()
    {
        if (m_packageID != null)
        {
            return m_packageID;
        }

        return "";
    }
    
    public static int getSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * If a step throws, fields assigned before it keep their values, and m_isInited stays false so
     * a later call reads everything again.
     */
    public static void init(Activity activity)
    {
        try
        {
            if (!m_isInited)
            {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                m_appVersion = info.versionName;
                m_appName = info.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                m_packageID = info.packageName;

                m_isInited = true;
            }
        }
        catch(Exception e)
        {
            m_isInited = false;
        }
    }

    /**
     * getPackageInfo throws for a package it can't find; that exception, like any other, maps to
     * false.
     */
    public static boolean isInstalledApp(String packageName)
    {
        if (packageName == null)
        {
            return false;
        }

        PackageInfo info = null;

        try
        {
            PackageManager packageManager = AppActivity.sharedInstance().getPackageManager();
            info = packageManager.getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
            return false;
        }

        return (info != null);
    }
   
    /**
     * In-app review is offered only from API level 21 (Lollipop) upward.
     */
    public static boolean isSupportInAppReview()
    {
        boolean ret = false;
        
        int ver = BCAppHelper.getSDKVersion();
        if (ver >= Build.VERSION_CODES.LOLLIPOP)
        {
            ret = true;
        }
        
        return ret;
    }
       
    /**
     * Exceptions from Cocos2dxHelper.openURL are not caught here.
     */
    public static void openInAppUrl(final String url)
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.openURL(url);
            }
        });
    }
    
    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity, and then
     * nothing is started.
     */
    public static void openInstalledApp(final String packageName)
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    PackageManager packageManager = AppActivity.sharedInstance().getPackageManager();
                    if (packageManager != null)
                    {
                        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                        if (intent != null)
                        {
                            AppActivity.sharedInstance().startActivity(intent);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    //Feedback / Contact Us
    public static void showContactEmail(final String email, final String subject, final String messageBody)
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Each label is fetched from native code with "" as the default, then the
                    // matching value is appended to it.
                    String appNameString = BCLocalizedString.jniGetLocalizedString("SupportAppName", "");
                    String deviceString = BCLocalizedString.jniGetLocalizedString("SupportDevice", "");
                    String deviceVersionString = BCLocalizedString.jniGetLocalizedString("SupportDeviceVersion", "");
                    String appVersionString = BCLocalizedString.jniGetLocalizedString("SupportAppVersion", "");
                    String sendString = BCLocalizedString.jniGetLocalizedString("Send", "");

                    appNameString += getAppName();
                    deviceString += Build.MODEL;
                    deviceVersionString += Build.VERSION.RELEASE;
                    appVersionString += getAppVersion();

                    // The message body is followed by one line each for app name, app version,
                    // device model and OS release.
                    String message = messageBody + "\n" + appNameString + "\n" + appVersionString + "\n" + deviceString + "\n" + deviceVersionString;

                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The chooser is titled with the localized "Send" string, so the user picks
                    // the mail app.
                    AppActivity.sharedInstance().startActivity(Intent.createChooser(emailIntent, sendString));
                }
                catch (Exception e)
                {                    
                }
            }
        });
    }

    public static void showStore(final String packageID, String marketUrl)
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Targets the Play Store app directly; if starting it throws, for example
                    // because the Play Store isn't installed, the catch opens the web store page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageID));
                    intent.setPackage("com.android.vending");
                    AppActivity.sharedInstance().startActivity(intent);
                }
                catch(Exception e)
                {
                    try
                    {
                        AppActivity.sharedInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageID)));
                    }
                    catch(Exception x)
                    {
                    }
                }
            }
        });
    }

    public static void showStoreRate()
    {
        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses this app's own cached package ID, which is "" if init has not succeeded.
                String packageID = getPackageID();
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageID));
                    intent.setPackage("com.android.vending");
                    AppActivity.sharedInstance().startActivity(intent);
                }
                catch(Exception e)
                {
                    try
                    {
                        AppActivity.sharedInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageID)));
                    }
                    catch(Exception x)
                    {
                    }
                }
            }
        });
    }
    
    /**
     * Asks Google Play for its in-app review flow and launches it. Nothing happens while a flow is
     * opening; that ends when the flow completes or the request fails.
     */
    public static void tryToOpenInAppReview()
    {
        // The version check and the busy flag are both tested on the caller's thread before
        // anything is posted, so a repeated call returns at once.
        if (!isSupportInAppReview() || m_isOpeningInAppReview)
        {
            return;
        }
        // The flag is set before posting, so a second call arriving before the UI thread runs also
        // sees it.
        m_isOpeningInAppReview = true;

        AppActivity.sharedInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    final ReviewManager manager = ReviewManagerFactory.create(AppActivity.sharedInstance());
                    manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(@NonNull Task<ReviewInfo> request) {
                            // Clearing the flag on a failed request lets a later call ask again.
                            if (!request.isSuccessful())
                            {
                                m_isOpeningInAppReview = false;
                                return;
                            }
                            // The completion listener clears the flag whatever the outcome,
                            // because this task's result doesn't show whether a review was shown.
                            manager.launchReviewFlow(AppActivity.sharedInstance(), request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> flow) {
                                    m_isOpeningInAppReview = false;
                                }
                            });
                        }
                    });
                }
                catch (Exception e)
                {
                    // Covers exceptions thrown while creating the manager or requesting the flow,
                    // which would otherwise leave the flag set and block all later attempts.
                    m_isOpeningInAppReview = false;
                }
            }
        });
    }
}
