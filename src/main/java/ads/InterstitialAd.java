package ads;

import androidx.fragment.app.FragmentActivity;

public abstract class InterstitialAd extends StatefulItem {
    public abstract void attachToFragment(FragmentActivity activity);

    protected InterstitialAd() {
        // unitId is always null for interstitials, so loaders rank them as unknown units.
        super(null);
    }

    protected InterstitialAd(String unitId) {
        super(unitId);
    }
}
