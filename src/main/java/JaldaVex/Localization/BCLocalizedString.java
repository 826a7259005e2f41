package JaldaVex.Localization;

/**
 * The game's strings live on its C++ side; this asks it for one by key.
 */
public class BCLocalizedString {
    public static native String jniGetLocalizedString(String key, String defaultValue);
}
