package helpers;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.FileFont;
import app.support.FontSource;
import app.support.JsonFont;
import app.support2.CommonUtils;
import raldezo.base.ext.Clock;
import utils.BitmapUtils;

/**
 * Text styles of the clock's labels in the file ClockSettingsFragment.save writes
 * (filesDir/10566930). A label's font is stored under its prefix ("tt", "dt", "at"): a JsonFont's
 * JSON object, or a FileFont's file name.
 */
public final class TextStyleHelper {
    private TextStyleHelper() {
    }

    /**
     * Puts the font picked for view (values holds a FontSource per label id) into style under
     * prefix. A label with no pick adds nothing.
     */
    public static void putTextStyle(TextView view, HashMap values, String prefix, JSONObject style) throws JSONException {
        FontSource font = (FontSource) values.get(view.getId());
        if (font != null) {
            style.put(prefix, font instanceof JsonFont ? ((JsonFont) font).json : font.toString());
        }
    }

    /**
     * Gives the clock what was saved last (placements, date format, 24-hour flag, the time's
     * position, each label's colour, size and font) and puts the saved fonts into values, so a
     * later save keeps them. Without a saved file the clock keeps its defaults.
     */
    public static void initTextStyles(Clock clock, HashMap values) {
        File file = CommonUtils.childFile(clock.getContext().getFilesDir(), "10566930");
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject style = new JSONObject(CommonUtils.readStreamAsString(new FileInputStream(file)));
            View parent = (View) clock.getParent();
            int[] ids = clock.getReferencedIds();
            TextView time = parent.findViewById(ids[0]);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) time.getLayoutParams();
            params.horizontalBias = (float) style.optDouble("th", params.horizontalBias);
            params.verticalBias = (float) style.optDouble("tv", params.verticalBias);
            time.setLayoutParams(params);
            clock.setDatePosition(style.optInt("dp", clock.getDatePosition()));
            clock.setDateFormat(style.optInt("df", clock.getDateFormat()));
            clock.setAmPosition(style.optInt("ap", clock.getAmPosition()));
            if (style.has("af")) {
                clock.set24HourFormat(style.getBoolean("af"));
            }
            applyTextStyle(time, values, "tc", "ts", "tt", style);
            applyTextStyle(parent.findViewById(ids[1]), values, "dc", "ds", "dt", style);
            applyTextStyle(parent.findViewById(ids[2]), values, "ac", "as", "at", style);
            clock.refresh();
            clock.requestLayout();
        } catch (Exception e) {
            BitmapUtils.logException(e);
        }
    }

    private static void applyTextStyle(TextView view, HashMap values, String colorKey, String sizeKey, String prefix, JSONObject style) {
        if (style.has(colorKey)) {
            view.setTextColor(style.optInt(colorKey));
        }
        if (style.has(sizeKey)) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) style.optDouble(sizeKey));
        }
        Object saved = style.opt(prefix);
        FontSource font = saved instanceof JSONObject ? new JsonFont((JSONObject) saved)
                : saved instanceof String ? new FileFont((String) saved) : null;
        if (font != null) {
            values.put(view.getId(), font);
            CommonUtils.applyFont(view, font);
        }
    }
}
