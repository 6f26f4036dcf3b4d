// Stand-in for the TopOn (AnyThink) SDK's com.anythink.nativead.api.ATNative (native ad requests).
// No network: makeAdRequest() answers at once (see AdRequests) with a placeholder ad; getNativeAd() hands the loaded
// ad out once, as the real SDK takes it from its cache.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.AdRequests;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loaded;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        AdError error = AdRequests.check(placementId);
        AdRequests.post(() -> {
            if (error == null) {
                loaded = new NativeAd(context);
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            } else if (listener != null) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
