package com.google.android.gms.internal.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;

import ads.AdLoadListener;
import ads.InterstitialAd;
import app.intruder.PhotoAddedListener;

/**
 * Two untyped slots whose meaning depends on the constructor. Kind 19: the listener of a TopOn
 * interstitial, owner is the ad (an InterstitialAd) and listener its queue (an AdLoadListener).
 * Built with a fragment: the storage receiver of a photo screen, owner is the screen (a
 * PhotoAddedListener) and listener the BroadcastReceiver registered for ACTION_PHOTO_ADDED until
 * the screen unregisters it.
 */
public final class InterstitialOrPhotoListener implements ATInterstitialListener {
    /** Local broadcast of a new intruder photo; its path is the extra EXTRA_PATH. */
    public static final String ACTION_PHOTO_ADDED = "raldezo.money.intruder.PHOTO_ADDED";
    public static final String EXTRA_PATH = "path";

    public Object owner;
    public Object listener;

    public InterstitialOrPhotoListener(Object ad, Object listener, int kind) {
        this.owner = ad;
        this.listener = listener;
    }

    public InterstitialOrPhotoListener(Fragment fragment) {
        this.owner = fragment;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((PhotoAddedListener) owner).addPhoto(intent.getStringExtra(EXTRA_PATH));
            }
        };
        this.listener = receiver;
        LocalBroadcastManager.getInstance(fragment.requireActivity())
                .registerReceiver(receiver, new IntentFilter(ACTION_PHOTO_ADDED));
    }

    @Override
    public final void onInterstitialAdLoaded() {
        InterstitialAd ad = (InterstitialAd) this.owner;
        // Each callback is a no-op once show() has released the ad (state -1).
        if (ad.state != -1) {
            ad.markLoaded();
        }
    }

    @Override
    public final void onInterstitialAdLoadFail(AdError adError) {
        InterstitialAd ad = (InterstitialAd) this.owner;
        if (ad.state != -1) {
            ((AdLoadListener) this.listener).onAdFailed(ad);
        }
    }

    @Override
    public final void onInterstitialAdShow(ATAdInfo adInfo) {
        InterstitialAd ad = (InterstitialAd) this.owner;
        if (ad.state != -1) {
            ad.state = 3;
        }
    }

    /**
     * A closed ad is finished: the queue drops and releases it and counts the show for its rate
     * limit, as the rewarded listener does on close.
     */
    @Override
    public final void onInterstitialAdClose(ATAdInfo adInfo) {
        InterstitialAd ad = (InterstitialAd) this.owner;
        if (ad.state != -1) {
            ((AdLoadListener) this.listener).onAdLoaded(ad);
        }
    }
}
