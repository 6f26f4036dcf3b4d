package workmodel;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeNetworkListener;

import ads.NativeListener;
import lanroro.topon.NativeImpressionListener;
import lanroro.topon.TopOnNative;

/**
 * Load listener of a TopOn native ad (kind 20): adapter is the TopOnNative, listener its
 * NativeListener.
 */
public final class NativeAdCallback implements ATNativeNetworkListener {
    public final Object adapter;
    public final Object listener;

    public NativeAdCallback(Object adapter, Object listener, int kind) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void onNativeAdLoaded() {
        TopOnNative ad = (TopOnNative) this.adapter;
        // A released ad (state -1) takes no more events.
        if (ad.state == -1) {
            return;
        }
        ad.nativeAd = ad.atNative.getNativeAd();
        ad.nativeAd.setNativeEventListener(new NativeImpressionListener(this));
        ad.markLoaded();
        ((NativeListener) this.listener).showAdForFragment(ad);
    }

    /**
     * A failed ad is released; the queue prunes it and loads again when a screen asks.
     */
    @Override
    public final void onNativeAdLoadFail(AdError adError) {
        TopOnNative ad = (TopOnNative) this.adapter;
        if (ad.state != -1) {
            ad.show();
        }
    }
}
