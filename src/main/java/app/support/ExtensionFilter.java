/*
 * Filters file names in a directory listing, with the mode passed in choosing the test. Mode 0
 * accepts existing files whose three-letter extension is in a given list, excluding Noto font
 * names. Any other mode accepts names ending with a given suffix.
 */
package app.support;

import app.support2.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public final class ExtensionFilter implements FilenameFilter {
    public final int mode;
    public final Object value;

    public ExtensionFilter(int m, Object v) {
        mode = m;
        value = v;
    }

    @Override
    public boolean accept(File dir, String name) {
        switch (mode) {
            case 0:
                // value holds the accepted three-letter extensions
                List<String> list = (List<String>) value;
                int d = name.length();
                // Example: "Foo.TTF" has length 7 and charAt(3) is '.', so "ttf" must be in the
                // list. List entries must be lowercase to match, and a bare ".ttf" of length 4 is
                // rejected.
                boolean accept = d > 4 &&
                        name.charAt(d - 4) == '.' &&
                        list.contains(name.substring(name.length() - 3).toLowerCase()) &&
                        new File(dir, name).exists();
                return accept && !CommonUtils.isNotoFontName(name);
        }
        // value holds the required name suffix
        return name.endsWith((String) value);
    }
}
