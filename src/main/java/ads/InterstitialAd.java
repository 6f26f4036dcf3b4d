package ads;

import androidx.fragment.app.a0_2;

public abstract class InterstitialAd extends StatefulItem {
    public abstract void attachToFragment(a0_2 activity);

    protected InterstitialAd() {
        // unitId is always null for interstitials, so loaders rank them as unknown units.
        super(null);
    }
}
