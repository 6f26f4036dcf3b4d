package raldezo.core;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import prefs.AppSettings;

/** The application: runs the one initialisation that must be done before any setting is read. */
public class LockerApp extends Application {
    public static final int defaultValue = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
    }

    /** Idempotent; activities call it too before they read settings. */
    public static void initialize(Context context) {
        MMKV.initialize(context);
    }

    public static LockerApp get(Context context) {
        return (LockerApp) context.getApplicationContext();
    }

    /** True when a lock code is stored. */
    public static boolean isLockerActive(Context context) {
        return AppSettings.getString("mm", null) != null;
    }
}
