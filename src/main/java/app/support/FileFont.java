/*
 * Names a font by a file name under /system/fonts and loads it from there. The family name is the
 * file name without its extension, and two instances are equal when their file names match.
 */
package app.support;

import android.graphics.Typeface;

import java.io.File;

public final class FileFont implements FontSource {
    public final String fileName;

    public FileFont(String s) {
        fileName = s;
    }

    @Override
    public Typeface toTypeface() {
        return Typeface.createFromFile(new File("/system/fonts/", fileName));
    }

    @Override
    public String getFamilyName() {
        // The name must contain a dot; with none, lastIndexOf gives -1 and substring throws.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) result = true;
        else {
            result = obj instanceof FileFont;
            if (result) {
                FileFont other = (FileFont) obj;
                result = this.fileName.equals(other.fileName);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return fileName;
    }
}
