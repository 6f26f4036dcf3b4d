/*
 * Loading queue for rewarded ads, configured by the "rc" preference with a resource fallback. A
 * loaded ad leaves the pending list and stamps the interstitial loader's last-show time, which
 * delays interstitials. A failed request starts the next unit. Once nothing is pending, the dialog
 * held in fragmentRef shows a failure toast and is dismissed. notifyFragmentReward flags the
 * current fragment when its "ras" argument equals adUnitId.
 */
package ads;

import android.content.Context;
import android.os.BaseBundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.AdHub;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import utils.BitmapUtils;
import workmodel.FragmentHelper;
import prefs.PrefsStore;

import raldezo.money.R;

public final class RewardedAdLoader
        extends LoadingQueue
        implements RewardedAdContract {
    protected RewardedAdLoader() {
        super(null);
    }

    public RewardedAdLoader(Context context) {
        super(context);
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        removeItem(items, ad);

        InterstitialLoader interstitialAds = AdHub.instance.interstitialAds;
        if (interstitialAds != null) {
            // The timestamp is in milliseconds since the epoch and is stored even though no
            // interstitial was shown.
            interstitialAds.rateLimit.lastShow = System.currentTimeMillis();
        }
    }

    @Override
    public final void onAdFailed(InterstitialAd ad) {
        ArrayList items = this.items;
        removeItem(items, ad);
        // The emptiness check below runs after this call, so it sees any item this call queued.
        strategy.loadNext();

        // Only after every pending request has failed, and only if the fragment is still
        // referenced and resumed, the "raf" message is shown and the fragment is dismissed.
        if (items.isEmpty()) {
            Reference ref = fragmentRef;
            // The weak reference may already be cleared, giving null. A dialog that is not resumed
            // is left alone.
            DialogFragment f = ref != null ? (DialogFragment) ref.get() : null;
            if (f != null && f.isResumed()) {
                BitmapUtils.showToast(context, context.getString(R.string.raf));
                f.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public final StatefulItem createItem(String unitId) {
        // Provider lookup uses the first character of unitId, as in NativeAdManager.
        AdProvider a = AdHub.instance.registry.forKey(unitId.charAt(0));
        return a != null ? a.createRewarded(context, this, unitId) : null;
    }

    @Override
    public final String getConfig() {
        return PrefsStore.getString("rc", context.getString(R.string.rc));
    }

    /**
     * adUnitId must be non-null. Example: adUnitId "X1" with "ras" = "X1" stores "rab" = true and
     * calls onAdUnitChanged("X1"); a missing "ras" compares against null and does nothing.
     */
    public final void notifyFragmentReward() {
        BaseActivity a = (BaseActivity) AdHub.instance.activity;
        Fragment f = a != null ? a.getSupportFragmentManager().findFragmentById(R.id.fragments) : null;
        if (f instanceof TokenListener) {
            BaseBundle args = f.getArguments();
            boolean same = adUnitId.equals(args != null ? args.getString("ras") : null);
            if (same) {
                FragmentHelper.putArgument(f, "rab", Boolean.TRUE);
            }

            if (same) {
                ((TokenListener) f).onAdUnitChanged(adUnitId);
            }
        }
    }

    /**
     * Expected to refer to a DialogFragment, which onAdFailed casts it to.
     */
    public WeakReference fragmentRef;

    public String adUnitId;
}
