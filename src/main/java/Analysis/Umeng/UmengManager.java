/*
 * Static wrappers over the Umeng analytics SDK. initAnalytics configures logging and encryption,
 * then starts analytics with the key from GlobalConfig and a channel name derived from the
 * device's default locale. It also starts the game agent. pauseAnalytics and resumeAnalytics
 * forward lifecycle events, and killProcess notifies the SDK before exit. Every method swallows
 * exceptions.
 */
package Analysis.Umeng;

import Global.GlobalConfig;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UmengManager {
    public static void killProcess()
    {
        try
        {
            MobclickAgent.onKillProcess(Cocos2dxActivity.getContext());
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Matches the language first and consults the country only for English, Chinese and unmatched
     * languages. For example, en_US gives "English_US", en_IN gives "India_En", zh_HK gives
     * "Chinese_TW", hi_IN gives "India_Hi", ta_IN gives "India" and pl_PL gives "Other".
     */
    private static String getChannelName()
    {
        String channel = "Other";

        try
        {
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();

            // Guard keeps the equals calls below from throwing on a null locale part.
            if (language == null || country == null)
            {
                return channel;
            }

            // English is split by country, so English in India or Indonesia gets its own channel
            // rather than "English_IN" or "English_ID".
            if (language.equals("en"))
            {
                if (country.equals("IN"))
                {
                    return "India_En";
                }
                else if (country.equals("ID"))
                {
                    return "Indonesia_En";
                }
                else
                {
                    return "English_" + country;
                }
            }
            else if (language.equals("in"))
            {
                return "Indonesia";
            }
            else if (language.equals("fr"))
            {
                return "French";
            }
            else if (language.equals("it"))
            {
                return "Italian";
            }
            else if (language.equals("de"))
            {
                return "German";
            }
            else if (language.equals("es"))
            {
                return "Spanish";
            }
            else if (language.equals("nl"))
            {
                return "Dutch";
            }
            else if (language.equals("ru"))
            {
                return "Russian";
            }
            else if (language.equals("ko"))
            {
                return "Korean";
            }
            else if (language.equals("th"))
            {
                return "Thailand";
            }
            else if (language.equals("vi"))
            {
                return "Vietnam";
            }
            else if (language.equals("ja"))
            {
                return "Japanese";
            }
            else if (language.equals("hu"))
            {
                return "Hungarian";
            }
            else if (language.equals("pt"))
            {
                return "Portuguese";
            }
            else if (language.equals("ar"))
            {
                return "Arabic";
            }
            else if (language.equals("zh"))
            {
                // Taiwan, Hong Kong and Macau map to "Chinese_TW"; every other Chinese locale maps
                // to "Chinese".
                if (country.equals("TW") || country.equals("HK") || country.equals("MO"))
                {
                    return "Chinese_TW";
                }
                else
                {
                    return "Chinese";
                }
            }

            // Reached only when the language matched none of the branches above, so Indian locales
            // other than English are split into Hindi and the rest.
            if (country.equals("IN"))
            {
                if (language.equals("hi"))
                {
                    return "India_Hi";
                }
                else
                {
                    return "India";
                }
            }
        }
        catch (Exception e)
        {
        }

        // "Other" is also the result when reading the locale throws.
        return channel;
    }

    /**
     * Logging and encryption are switched off before UMConfigure.init, which receives the channel
     * name, the phone device type and a null push secret. The game agent and page collection mode
     * are set only after it.
     */
    public static void initAnalytics(Context context)
    {
        try
        {
            //disable Log
            UMConfigure.setLogEnabled(false);

            UMConfigure.setEncryptEnabled(false);

            //Analytics
            UMConfigure.init(context, GlobalConfig.getUmengKey(), getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, null);

            //Game Analytics
            UMGameAgent.init(context);

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Forwards the pause to MobclickAgent for the given context.
     */
    public static void pauseAnalytics(Context context)
    {
        try
        {
            MobclickAgent.onPause(context);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Forwards the resume to MobclickAgent for the given context.
     */
    public static void resumeAnalytics(Context context)
    {
        try
        {
            MobclickAgent.onResume(context);
        }
        catch (Exception e)
        {
        }
    }
}
