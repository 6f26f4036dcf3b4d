// Stand-in for the TopOn (AnyThink) SDK's com.anythink.nativead.api.NativeAd. The stand-in's ad is a plain
// placeholder: fixed texts and a grey square icon. It reports one impression once its view is on screen, and a
// click on any click view.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {
    private final ATAdInfo info;
    private final IATThirdPartyMaterial material;
    private ATNativeEventListener listener;
    private boolean impressed;
    private boolean destroyed;

    NativeAd(Context context) {
        this.info = new ATAdInfo();
        View icon = new View(context);
        icon.setBackgroundColor(Color.LTGRAY);
        this.material = new IATThirdPartyMaterial() {
            @Override
            public String getAdvertiserName() {
                return "Ad placeholder";
            }

            @Override
            public View getAdIconView() {
                return icon;
            }

            @Override
            public String getCallToActionText() {
                return "Open";
            }

            @Override
            public String getTitle() {
                return "Sample ad";
            }

            @Override
            public String getDescriptionText() {
                return "";
            }
        };
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    /** Puts the self-rendered view into the ad frame unless it is already there. */
    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        if (selfRenderView.getParent() == adView) {
            return;
        }
        if (selfRenderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
        }
        adView.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        for (View view : prepareInfo.getClickViewList()) {
            view.setOnClickListener(v -> {
                ATNativeEventListener l = listener;
                if (l != null && !destroyed) {
                    l.onAdClicked(adView, info);
                }
            });
        }
        // View.post runs once the view is attached, that is, when the ad is on screen.
        adView.post(() -> {
            ATNativeEventListener l = listener;
            if (!impressed && !destroyed && l != null) {
                impressed = true;
                l.onAdImpressed(adView, info);
            }
        });
    }

    public void destory() {
        destroyed = true;
        listener = null;
    }
}
