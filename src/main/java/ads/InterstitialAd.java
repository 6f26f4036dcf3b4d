/*
 * Interstitial item with an optional unit id that can attach itself to a fragment activity.
 */
package ads;

import androidx.fragment.app.FragmentActivity;

public abstract class InterstitialAd extends StatefulItem {
    public abstract void attachToFragment(FragmentActivity activity);

    protected InterstitialAd() {
        super(null);
    }

    protected InterstitialAd(String unitId) {
        super(unitId);
    }
}
