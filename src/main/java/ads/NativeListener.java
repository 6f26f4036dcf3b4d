package ads;

/**
 * Told when a native ad has loaded; NativeAdManager shows it in the current screen.
 */
public interface NativeListener {
    void showAdForFragment(NativeAdFragmentAdapter ad);
}
