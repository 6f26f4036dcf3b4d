/*
 * Routes fragment lifecycle events to the shared hub according to the interfaces a fragment
 * implements. FragmentViewListener fragments get their native ad bound when the view is created
 * and detached when it is destroyed. TokenListener fragments trigger rewarded loading and one-shot
 * ad requests. FragmentAttachListener fragments trigger interstitial loading and then their own
 * hook. Each handler reads AdHub.instance directly, so BaseActivity creates the hub before
 * registering these callbacks.
 */
package ads;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.AdHub;

import raldezo.broadcast.AnimationListener;

/**
 * Reacts to fragment lifecycle events by binding, releasing or reloading the ads held in AdHub.instance.
 */
public final class LifecycleCallbacks extends AnimationListener {
    public LifecycleCallbacks() {
        super(3);
    }

    @Override
    public final void onFragmentDestroyed(Fragment fragment) {
        NativeAdFragmentAdapter ad;
        if (fragment instanceof FragmentViewListener) {
            NativeAdManager manager = AdHub.instance.nativeAds;
            if (manager != null && (ad = manager.findAdForFragment(fragment)) != null) {
                // An ad in a state below 3 stays in the queue and is only unlinked from the
                // fragment; at 3 or above it is removed from the queue and released through show.
                if (ad.state < 3) {
                    ad.setFragment(null);
                } else {
                    LoadingQueue.removeItem(manager.items, ad);
                }
            }
        }
    }

    @Override
    public final void onFragmentPaused(Fragment fragment) {
        if (fragment instanceof FragmentViewListener) {
            NativeAdManager manager = AdHub.instance.nativeAds;
            if (manager != null) {
                manager.findAdForFragment(fragment);
            }
        }
    }

    @Override
    public final void onFragmentResumed(Fragment fragment) {
        if (fragment instanceof FragmentViewListener) {
            NativeAdManager manager = AdHub.instance.nativeAds;
            if (manager != null) {
                manager.findAdForFragment(fragment);
            }
        }
        if (fragment instanceof TokenListener) {
            boolean requested = false;
            Bundle bundle = fragment.getArguments();
            // "rab" is a one-shot flag: removing it means the request fires only on the first
            // resume after the flag was set. "ras" supplies the value passed along, or null when
            // it is absent.
            if (bundle != null && bundle.getBoolean("rab")) {
                requested = true;
            }
            if (requested) {
                bundle.remove("rab");
            }
            if (requested) {
                TokenListener listener = (TokenListener) fragment;
                Bundle bundle2 = fragment.getArguments();
                // This reads the same arguments bundle, which cannot be null here because
                // requested is only set when it exists.
                listener.onAdRequested(bundle2 != null ? bundle2.getString("ras") : null);
            }
        }
    }

    @Override
    public final void onFragmentViewCreated(Fragment fragment, View view) {
        if (fragment instanceof FragmentViewListener) {
            FragmentViewListener listener = (FragmentViewListener) fragment;
            // The ad may be null and is passed as is; false as the second argument makes
            // NativeAdFragment build a new adapter rather than update the current one.
            NativeAdFragmentAdapter ad = AdHub.instance.nativeAdFor(fragment);
            listener.bindAd(ad, false, fragment, view);
        }
        if (fragment instanceof TokenListener) {
            LoadingQueue loadingQueue = AdHub.instance.rewardedAds;
            if (loadingQueue != null) {
                // Stale items are dropped before loading, because SequentialLoader only starts
                // loading when the queue is empty.
                loadingQueue.removeInvalid();
                loadingQueue.strategy.loadAll();
            }
        }
        if (fragment instanceof FragmentAttachListener) {
            InterstitialLoader loader = AdHub.instance.interstitialAds;
            if (loader != null) {
                // Loading starts only when no rate-limit pause is running.
                loader.showIfReady();
                // The screen then shows an interstitial loaded earlier, if there is one.
                ((FragmentAttachListener) fragment).onFragmentAttached(fragment.requireActivity());
            }
        }
    }

    @Override
    public final void onFragmentViewDestroyed(Fragment fragment) {
        if (fragment instanceof FragmentViewListener) {
            FragmentViewListener listener = (FragmentViewListener) fragment;
            NativeAdManager manager = AdHub.instance.nativeAds;
            // The fragment's ad, or null when there is none, is passed on; NativeAdFragment clears
            // the list's adapter only when an ad is given.
            listener.detachView(fragment, manager != null ? manager.findAdForFragment(fragment) : null);
        }
    }
}
