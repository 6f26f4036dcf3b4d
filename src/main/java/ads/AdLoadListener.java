/*
 * Callbacks an interstitial uses to report that loading succeeded or failed.
 */
package ads;

public interface AdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailed(InterstitialAd interstitialAd);
}
