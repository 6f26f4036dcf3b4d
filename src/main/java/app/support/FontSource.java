/*
 * Common contract for a font that can be turned into a Typeface and named by family.
 */
package app.support;

import android.graphics.Typeface;

public interface FontSource {
    Typeface toTypeface();

    String getFamilyName();
}
