package utils;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppSettings;

/** Small app helpers: toasts, the crash log, JSON arguments and a few stored settings. */
public class BitmapUtils {
    /** Enter, exit, pop-enter and pop-exit animations of fragment transactions (set by LockerBaseActivity). */
    public static int[] fragmentAnimations;

    /** Debug mode of the ad SDK. */
    public static boolean debug;

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Writes the error to Logcat. */
    public static void logException(Throwable e) {
        Log.e("raldezo", "exception", e);
    }

    /** Builds a JSONObject from alternating keys and values. */
    public static JSONObject toJsonObject(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2)
                json.put(String.valueOf(kv[i]), kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Stores the account that gets the intruder mails ("ea"); null removes it. */
    public static void saveAccount(Context context, String account) {
        if (!AppSettings.partialInstall)
            MMKV.mmkvWithID(AppSettings.STORE_ID).encode("ea", account);
    }

    /** The chosen lock sound ("rl"), null when none was chosen. */
    public static String getLockValue(Context context) {
        return AppSettings.getString("rl", null);
    }

    /** The chosen unlock sound ("ru"), null when none was chosen. */
    public static String getUnlockValue(Context context) {
        return AppSettings.getString("ru", null);
    }

    public static CharSequence toSpannable(CharSequence text) {
        return SpannableString.valueOf(text);
    }
}
