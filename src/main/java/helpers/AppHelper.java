package helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.text.HtmlCompat;

import utils.BitmapUtils;

/**
 * Small helpers of the home screen and its cards.
 */
public class AppHelper {
    public static CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void showToast(Context context, String text) {
        BitmapUtils.showToast(context, text);
    }

    /** Writes the analytics event, given as key/value pairs, to Logcat. */
    public static void logEvent(Context context, Object[] keyValues) {
        Log.i("AppHelper", "event " + TextUtils.join(", ", keyValues));
    }
}
