package prefs;

import com.tencent.mmkv.MMKV;

/**
 * The app's settings, kept in the MMKV store that the screens write ("mm" lock code, "sp" setup done,
 * "ea" intruder e-mail account, "rl"/"ru" sounds, "ir" intruder capture on).
 */
public class AppSettings {
    public static final String STORE_ID = "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe";

    /** Set while the install is partial (the "Update required!" screen): the screens then write no setting. */
    public static boolean partialInstall;

    public static String getString(String key, String def) {
        return MMKV.mmkvWithID(STORE_ID).decodeString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return MMKV.mmkvWithID(STORE_ID).decodeBool(key, def);
    }
}
