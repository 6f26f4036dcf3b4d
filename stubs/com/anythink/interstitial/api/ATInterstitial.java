// Stand-in for the TopOn (AnyThink) SDK's com.anythink.interstitial.api.ATInterstitial (a full-screen ad).
// No network: load() answers at once (see AdRequests); show() covers the app with a placeholder ad screen
// (AdScreenActivity) that reports the ad shown and closes at once, reporting it closed.
// Callbacks go to the listener set at the time they run, on the main thread.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdRequests;
import com.anythink.core.api.AdScreenActivity;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean loading;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading || ready) {
            return;
        }
        loading = true;
        AdError error = AdRequests.check(placementId);
        AdRequests.post(() -> {
            loading = false;
            ready = error == null;
            ATInterstitialListener l = listener;
            if (l == null) {
                return;
            }
            if (error == null) {
                l.onInterstitialAdLoaded();
            } else {
                l.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        // A loaded ad is shown once.
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        AdScreenActivity.open(activity, new AdScreenActivity.Session() {
            @Override
            public void onShown() {
                ATInterstitialListener l = listener;
                if (l != null) {
                    l.onInterstitialAdShow(info);
                }
            }

            @Override
            public void onClosed() {
                ATInterstitialListener l = listener;
                if (l != null) {
                    l.onInterstitialAdClose(info);
                }
            }
        });
    }
}
