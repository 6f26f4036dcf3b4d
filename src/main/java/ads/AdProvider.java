/*
 * Contract for an ad source: it creates interstitial, native and rewarded ads for a unit string,
 * reports a one-character key, and is initialized with a context and told when the active activity
 * changes.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public interface AdProvider {
    InterstitialAd createInterstitial(Context context, AdLoadListener listener, String str);

    NativeAdFragmentAdapter createNative(Context context, NativeListener listener, String str);

    AdPresenter createRewarded(Context context, RewardedAdContract listener, String str);

    char getKey();

    void initialize(Context context);

    void onActiveActivityChanged(Activity activity);
}
