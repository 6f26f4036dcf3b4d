package ads;

import androidx.fragment.app.a0_2;

/**
 * Fragments with this mark trigger showIfReady on the interstitial loader when their view is
 * created.
 */
public interface FragmentAttachListener {
    void onFragmentAttached(a0_2 activity);
}
