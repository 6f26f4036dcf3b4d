package prefs;

import android.content.Context;

import config.RemoteSettings;
import raldezo.core.LockerApp;

/** The ad configuration ("ic", "nc", "rc", "im", "iT", "nd"): configuration values, as config.RemoteSettings keeps them. */
public class PrefsStore {
    /** Makes the stores ready (idempotent). */
    public static void init(Context context) {
        LockerApp.initialize(context);
    }

    /** Note: the default comes first. */
    public static int getInt(int def, String key) {
        return RemoteSettings.getInt(key, def);
    }

    public static String getString(String key, String def) {
        return RemoteSettings.getString(key, def);
    }
}
