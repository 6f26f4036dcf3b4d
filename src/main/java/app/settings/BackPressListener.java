package app.settings;

/**
 * A screen of the fragment container that may handle the back press itself.
 */
public interface BackPressListener {
    /**
     * Returns true when the back press was consumed.
     */
    boolean onBackPressed();
}
