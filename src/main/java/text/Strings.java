package text;

/**
 * String helpers.
 */
public final class Strings {
    private Strings() {
    }

    /** A builder holding a followed by b, to append more to. */
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
