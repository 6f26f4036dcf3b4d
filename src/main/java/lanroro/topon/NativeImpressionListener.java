/*
 * Listens to TopOn native ad events and acts only on impressions, moving the owning TopOnNative's
 * state to 3; clicks, video and deeplink events are ignored.
 */
package lanroro.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;

import workmodel.NativeAdCallback;

public final class NativeImpressionListener implements ATNativeEventExListener {
	public final NativeAdCallback owner;
	public NativeImpressionListener(NativeAdCallback owner) { this.owner = owner; }

	@Override
	public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
		// owner.adapter must be a TopOnNative; a state of -1, set by its show(), is kept so a late
		// impression cannot revive a torn-down ad.
		TopOnNative ad = (TopOnNative)owner.adapter;
		if(ad.state != -1) ad.state = 3;
	}

	@Override
	public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {}
	@Override
	public void onAdVideoStart(ATNativeAdView atNativeAdView) {}
	@Override
	public void onAdVideoEnd(ATNativeAdView atNativeAdView) {}
	@Override
	public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {}
	@Override
	public void onDeeplinkCallback(ATNativeAdView adView, ATAdInfo adInfo, boolean success) {}
}
