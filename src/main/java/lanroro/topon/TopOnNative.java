/*
 * Wraps a TopOn native ad: the constructor starts a request whose result goes to a
 * NativeAdCallback, createView builds an ATNativeAdView around nativeAd and registers its
 * clickable views, and show() tears the ad down. createView reads nativeAd without a null check,
 * so it relies on isReady() being true.
 */
package lanroro.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;

import ads.NativeAdFragmentAdapter;
import ads.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

import raldezo.money.R;

import workmodel.NativeAdCallback;

import util.ReflectUtils;

public final class TopOnNative extends NativeAdFragmentAdapter {
	public NativeAd nativeAd;
	public ATNative atNative;

	public TopOnNative(Context context, NativeListener callback, String debugTag) {
		super(debugTag);
		state = 1;
		atNative = new ATNative(context, context.getString(R.string.tn), new NativeAdCallback(this, callback, 20));
		atNative.makeAdRequest();
	}

	@Override
	public boolean isReady() {
		return nativeAd!=null;
	}

	@Override
	public void show() {
		fragment = null;
		if(nativeAd!=null) {
			// The event listener is removed before destory() so nothing reaches this adapter
			// afterwards; the -1 state is left alone by NativeImpressionListener.
			nativeAd.setNativeEventListener(null);
			nativeAd.destory();
			nativeAd = null;
		}
		state = -1;
	}

	@Override
	public Object createAdObject() {
		return nativeAd;
	}

	@Override
	public View createView(ViewGroup root, JSONObject params) {
		Context context = root.getContext();
		NativeAd ad = nativeAd;
		ATNativeAdView adView = new ATNativeAdView(context);
		adView.setSaveFromParentEnabled(false);
		// An empty link means the built-in psf layout is inflated and adjusted from params;
		// otherwise the string names a layout resource that is inflated unchanged.
		String layout = getLinkUrl(params, true);
		if(TextUtils.isEmpty(layout)) {
			LayoutInflater.from(adView.getContext()).inflate(R.layout.psf, adView, true);
			ConstraintLayout hostLayout = (ConstraintLayout)((ViewGroup)adView.findViewById(R.id.na_aa).getParent());
			// Negative cs values fall back to style 0, e.g. -2 gives 0 and 3 stays 3.
			int colorStyle = Math.max(0, params.optInt("cs"));
			ReflectUtils.replaceChild(hostLayout.findViewById(R.id.na_cta), createButton(hostLayout, colorStyle));
			//Centered layout: icon on top, texts and button centered below it
			if(params.optInt("c")!=0) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)hostLayout.findViewById(R.id.na_icon).getLayoutParams();
				// -1 is ConstraintLayout's UNSET value and removes the icon's left and right
				// anchors.
				lp.leftToLeft = lp.rightToRight = -1;
				lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.horizontalBias = 0.5f;
				lp = (ConstraintLayout.LayoutParams)hostLayout.findViewById(R.id.na_advertiser).getLayoutParams();
				// The advertiser line moves under the icon with a 4 dp gap.
				lp.topToBottom = R.id.na_icon;
				lp.topMargin = ReflectUtils.dpToPx(hostLayout.getContext(), 4f);
				((ConstraintLayout.LayoutParams)hostLayout.findViewById(R.id.na_aa).getLayoutParams()).horizontalBias = 0.5f;
				TextView headline = hostLayout.findViewById(R.id.na_headline);
				lp = (ConstraintLayout.LayoutParams)headline.getLayoutParams();
				lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
				headline.setGravity(Gravity.CENTER_HORIZONTAL);
				lp = (ConstraintLayout.LayoutParams)hostLayout.findViewById(R.id.na_cta).getLayoutParams();
				lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.setMarginStart(0);
			}
		}
		else LayoutInflater.from(context).inflate(ReflectUtils.findResourceId(context, layout, "layout"), adView, true);
		IATThirdPartyMaterial material = ad.getAdMaterial();
		ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
		ArrayList<View> viewList = new ArrayList<>();
		// Views are found under the parent of na_aa, so a named layout must contain na_aa,
		// na_advertiser, na_icon and na_cta; na_headline may be absent.
		View child = (View)adView.findViewById(R.id.na_aa).getParent();
		TextView advertiser = child.findViewById(R.id.na_advertiser);
		advertiser.setText(material.getAdvertiserName());
		viewList.add(advertiser);
		View container = child.findViewById(R.id.na_icon);
		View adIcon = material.getAdIconView();
		// The icon placeholder is swapped for the SDK's own icon view, which is also the view
		// registered as icon and clickable.
		ReflectUtils.replaceChild(container, adIcon);
		nativePrepareInfo.setIconView(adIcon);
		viewList.add(adIcon);
		TextView cta = child.findViewById(R.id.na_cta);
		cta.setText(material.getCallToActionText());
		nativePrepareInfo.setCtaView(cta);
		viewList.add(cta);
		TextView headline = child.findViewById(R.id.na_headline);
		if(headline!=null) {
			//Show the longer of title and description
			String title = material.getTitle();
			// Example: title "Play" (4) and description "Fun puzzle game" (15) shows the
			// description; equal lengths keep the title; both null or empty hides the headline.
			int t = title!=null?title.length():0;
			String description = material.getDescriptionText();
			int d = description!=null?description.length():0;
			if(d>t) title = description;
			else if(t<=0) title = null;
			if(title!=null) {
				headline.setText(title);
				nativePrepareInfo.setTitleView(headline);
				viewList.add(headline);
			}
			else headline.setVisibility(View.GONE);
		}
		// Each view filled above is clickable; renderAdContainer and then prepare bind the ad to
		// adView and its host layout.
		nativePrepareInfo.setClickViewList(viewList);
		ad.renderAdContainer(adView, child);
		ad.prepare(adView, nativePrepareInfo);
		return adView;
	}
}
