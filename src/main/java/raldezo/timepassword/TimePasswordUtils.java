package raldezo.timepassword;

import android.widget.TextView;

public final class TimePasswordUtils {
    /**
     * Sets the text of the given string resource; null leaves the text as it is.
     */
    public static void setText(TextView tv, Integer resId) {
        if (resId != null)
            tv.setText(resId);
    }
}
