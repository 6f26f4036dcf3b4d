// Stand-in for the TopOn (AnyThink) SDK's com.anythink.rewardvideo.api.ATRewardVideoAd (a rewarded video).
// No network: load() answers at once (see AdRequests); show() covers the app with a placeholder ad screen
// (AdScreenActivity) that plays the video through to its end, grants the reward and closes, as if the user watched it.
// Callbacks go to the listener set at the time they run, on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdRequests;
import com.anythink.core.api.AdScreenActivity;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
            ATRewardVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (error == null) {
                l.onRewardedVideoAdLoaded();
            } else {
                l.onRewardedVideoAdFailed(error);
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
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        AdScreenActivity.open(activity, new AdScreenActivity.Session() {
            @Override
            public void onShown() {
                ATRewardVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdPlayStart(info);
                    l.onRewardedVideoAdPlayEnd(info);
                    l.onReward(info);
                }
            }

            @Override
            public void onClosed() {
                ATRewardVideoListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdClosed(info);
                }
            }
        });
    }
}
