// Stand-in for the TopOn (AnyThink) SDK's com.anythink.interstitial.api.ATInterstitial (a full-screen ad).
// Loading and showing are the stand-in's FullScreenAd: the placeholder ad screen reports the ad shown and closes.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullScreenAd;

public class ATInterstitial extends FullScreenAd<ATInterstitialListener> {
    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void onLoaded(ATInterstitialListener l) {
        l.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(ATInterstitialListener l, AdError error) {
        l.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void onShown(ATInterstitialListener l, ATAdInfo info) {
        l.onInterstitialAdShow(info);
    }

    @Override
    protected void onClosed(ATInterstitialListener l, ATAdInfo info) {
        l.onInterstitialAdClose(info);
    }
}
