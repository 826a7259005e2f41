package Global;

/**
 * The ad unit ids and SDK keys the game uses. The AdMob ids are Google's published sample units;
 * the IronSource and Umeng keys are placeholders to replace with the game's own.
 */
public class GlobalConfig {
    private static final String ADMOB_SAMPLE_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";

    public static String getAdmobInterstitialID() {
        return "ca-app-pub-3940256099942544/1033173712";
    }

    public static String getAdmobVideoID() {
        return ADMOB_SAMPLE_REWARDED_ID;
    }

    public static String getAdmobVideoIDHigh() {
        return ADMOB_SAMPLE_REWARDED_ID;
    }

    public static String getAdmobVideoIDExtra() {
        return ADMOB_SAMPLE_REWARDED_ID;
    }

    public static String getAdmobBannerID() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public static String getIronSourceAppKey() {
        return "ironsource-app-key";
    }

    public static String getUmengKey() {
        return "umeng-app-key";
    }
}
