package com.google.android.gms.internal.ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ads.InterstitialAd;
import ads.InterstitialLoader;
import ads.NativeAdFragmentAdapter;

import raldezo.money.R;
import util.ReflectUtils;
import workmodel.FragmentHelper;

/**
 * Static helpers: the ad slot of a plain screen (bindAd, detachAd, removeAdView), showing an
 * interstitial and closing a screen.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    /**
     * Binds native ad ad to screen f and adds its view to the screen's view; animate animates the
     * insertion (an ad that arrives after the screen was shown). No ad, nothing to do.
     */
    public static void bindAd(NativeAdFragmentAdapter ad, boolean animate, Fragment f, View view) {
        if (ad == null) {
            return;
        }
        ad.setFragment(f);
        ad.addAdView(f, (ViewGroup) view, animate);
    }

    /**
     * The screen's view is gone: an ad that is itself a View leaves its parent.
     */
    public static void detachAd(Fragment f, NativeAdFragmentAdapter ad) {
        if (ad != null && ad.createAdObject() instanceof View) {
            ReflectUtils.removeFromParent((View) ad.createAdObject());
        }
    }

    /**
     * Removes the ad view (id na) from the screen's view, if it is there.
     */
    public static void removeAdView(View view) {
        View ad = view.findViewById(R.id.na);
        if (ad != null) {
            ReflectUtils.removeFromParent(ad);
        }
    }

    /**
     * Shows the next loaded interstitial, if any.
     */
    public static void showInterstitial(FragmentActivity activity) {
        InterstitialLoader loader = AdHub.instance != null ? AdHub.instance.interstitialAds : null;
        if (loader == null) {
            return;
        }
        loader.removeInvalid();
        InterstitialAd ad = (InterstitialAd) loader.strategy.peek();
        if (ad != null) {
            ad.attachToFragment(activity);
        }
    }

    /**
     * Closes screen target: pops the back stack down to and including its entry.
     */
    public static void closeScreen(Fragment host, Fragment target) {
        String name = FragmentHelper.getBackStackName(target);
        if (name != null) {
            host.requireActivity().getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
