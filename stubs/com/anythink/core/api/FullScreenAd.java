// Part of the TopOn (AnyThink) SDK stand-in (no class of the real SDK): what its interstitial and rewarded ads share.
// No network: load() answers at once (see AdRequests); show() covers the app with a placeholder ad screen
// (AdScreenActivity) that reports the ad shown and closes at once, reporting it closed.
// Callbacks go to the listener set at the time they run, on the main thread.
package com.anythink.core.api;

import android.app.Activity;

public abstract class FullScreenAd<L> {
    private final String placementId;
    private L listener;
    private boolean ready;

    protected FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    protected abstract void onLoaded(L l);

    protected abstract void onLoadFailed(L l, AdError error);

    protected abstract void onShown(L l, ATAdInfo info);

    protected abstract void onClosed(L l, ATAdInfo info);

    public void load() {
        AdError error = AdRequests.check(placementId);
        AdRequests.post(() -> {
            ready = error == null;
            L l = listener;
            if (l == null) {
                return;
            }
            if (error == null) {
                onLoaded(l);
            } else {
                onLoadFailed(l, error);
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
        ATAdInfo info = new ATAdInfo();
        AdScreenActivity.open(activity, new AdScreenActivity.Session() {
            @Override
            public void onShown() {
                L l = listener;
                if (l != null) {
                    FullScreenAd.this.onShown(l, info);
                }
            }

            @Override
            public void onClosed() {
                L l = listener;
                if (l != null) {
                    FullScreenAd.this.onClosed(l, info);
                }
            }
        });
    }
}
