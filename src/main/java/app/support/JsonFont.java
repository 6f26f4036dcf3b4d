/*
 * Describes a system font as a small JSON object. Key f holds the file name under /system/fonts, w
 * the weight, s the slant, and an optional a object maps variation axis tags to values. One
 * constructor captures these from a platform Font, and toTypeface rebuilds a Typeface from them.
 * getFamilyName derives a display name, and equals compares file, weight and slant only.
 */
package app.support;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontStyle;
import android.graphics.fonts.FontVariationAxis;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFont implements FontSource {
    public final JSONObject json;

    public JsonFont(JSONObject json) {
        this.json = json;
    }

    public JsonFont(Font font) {
        try {
            json = new JSONObject();
            json.put("f", font.getFile().getName())
                    .put("w", font.getStyle().getWeight())
                    .put("s", font.getStyle().getSlant());
            FontVariationAxis[] axes = font.getAxes();
            if (axes != null && axes.length > 0) {
                JSONObject a = new JSONObject();
                for (FontVariationAxis x : axes) {
                    String s = x.getTag();
                    // The wdth axis is dropped; if no other axis remains, key a is left out
                    // entirely.
                    if (!"wdth".equals(s))
                        a.put(s, x.getStyleValue());
                }
                if (a.length() > 0)
                    json.put("a", a);
            }
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so the constructor declares no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks indices from start down to end + 1, so removals never shift an index still to be
     * checked. Example: start 5, end 1 checks 5, 4, 3, 2. The file at start decides the allowed
     * weights, e.g. a Roboto weight 200 is removed, and nothing happens when start <= end.
     */
    public static void removeUnlistedWeights(ArrayList<Font> fonts, int start, int end) {
        boolean isRoboto = fonts.get(start).getFile().getName().startsWith("Roboto");
        List<Integer> list = isRoboto ? Arrays.asList(100, 300, 400, 500, 700, 900)
                : Arrays.asList(400, 700);
        for (int i = start; i > end; i--) {
            if (!list.contains(fonts.get(i).getStyle().getWeight()))
                fonts.remove(i);
        }
    }

    @Override
    public Typeface toTypeface() {
        ApiCompat.noop();
        JSONObject obj = json;
        String name = obj.optString("f");
        Typeface.Builder b = ApiCompat.createTypefaceBuilder(new File("/system/fonts/", name))
                .setWeight(obj.optInt("w"))
                .setItalic(obj.optInt("s") == FontStyle.FONT_SLANT_ITALIC);
        FontVariationAxis[] axes = null;
        JSONObject a = obj.optJSONObject("a");
        if (a != null) {
            // Sized by the key count and filled in key iteration order; each value is read as a
            // double and narrowed to float. Without an a object, axes stays null.
            axes = new FontVariationAxis[a.length()];
            int i = 0;
            for (Iterator<String> it = a.keys(); it.hasNext(); i++) {
                String key = it.next();
                axes[i] = new FontVariationAxis(key, (float) a.optDouble(key));
            }
        }
        b.setFontVariationSettings(axes);
        return b.build();
    }

    @Override
    public String getFamilyName() {
        String name = json.optString("f");
        // Strips the extension only when a dot is present, so a name without one is kept whole.
        int i = name.lastIndexOf(".");
        if (i != -1)
            name = name.substring(0, i);
        // Only Roboto-Regular is renamed, with the stored weight and slant choosing the style
        // name. For example w 700 with italic slant gives Roboto-BoldItalic, and unlisted weights
        // such as 200 keep Roboto-Regular.
        if ("Roboto-Regular".equals(name)) {
            int wg = json.optInt("w");
            int sl = json.optInt("s");
            if (wg == FontStyle.FONT_WEIGHT_NORMAL)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-Italic" : "Roboto-Regular";
            else if (wg == FontStyle.FONT_WEIGHT_BLACK)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-BlackItalic" : "Roboto-Black";
            else if (wg == FontStyle.FONT_WEIGHT_BOLD)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-BoldItalic" : "Roboto-Bold";
            else if (wg == FontStyle.FONT_WEIGHT_MEDIUM)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-MediumItalic" : "Roboto-Medium";
            else if (wg == 300)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-LightItalic" : "Roboto-Light";
            else if (wg == 100)
                name = sl == FontStyle.FONT_SLANT_ITALIC ? "Roboto-ThinItalic" : "Roboto-Thin";
        }
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) result = true;
        else {
            result = obj instanceof JsonFont;
            if (result) {
                JsonFont other = (JsonFont) obj;
                JSONObject me = json;
                JSONObject fo = other.json;
                // Axes are not compared, so two entries that differ only in a count as equal.
                result = me.optString("f").equals(fo.optString("f")) &&
                        me.optInt("w") == fo.optInt("w") &&
                        me.optInt("s") == fo.optInt("s");
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
