// Stand-in for the TopOn (AnyThink) SDK's com.anythink.rewardvideo.api.ATRewardVideoAd (a rewarded video).
// Loading and showing are the stand-in's FullScreenAd: the placeholder ad screen plays the video through to its end,
// grants the reward and closes, as if the user watched it.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullScreenAd;

public class ATRewardVideoAd extends FullScreenAd<ATRewardVideoListener> {
    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void onLoaded(ATRewardVideoListener l) {
        l.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(ATRewardVideoListener l, AdError error) {
        l.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void onShown(ATRewardVideoListener l, ATAdInfo info) {
        l.onRewardedVideoAdPlayStart(info);
        l.onRewardedVideoAdPlayEnd(info);
        l.onReward(info);
    }

    @Override
    protected void onClosed(ATRewardVideoListener l, ATAdInfo info) {
        l.onRewardedVideoAdClosed(info);
    }
}
