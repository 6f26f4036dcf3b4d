/*
 * Loads a TopOn interstitial as soon as it is constructed, with load results going to an
 * InterstitialOrPhotoListener; attachToFragment displays it and show() releases it.
 */
package lanroro.topon;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.anythink.interstitial.api.ATInterstitial;
import com.google.android.gms.internal.measurement.InterstitialOrPhotoListener;

import ads.AdLoadListener;
import ads.InterstitialAd;

import raldezo.money.R;

public final class TopOnInterstitial extends InterstitialAd {
	public ATInterstitial interstitialAd;

	public TopOnInterstitial(Context context, AdLoadListener loadListener, String debugTag) {
		super(debugTag);
		// State 1 is set while the load runs; show() later sets -1.
		state = 1;
		interstitialAd = new ATInterstitial(context, context.getString(R.string.ti));
		interstitialAd.setAdListener(new InterstitialOrPhotoListener(this, loadListener, 19));
		interstitialAd.load();
	}

	@Override
	public boolean isReady() {
		return interstitialAd != null && interstitialAd.isAdReady();
	}

	@Override
	public void attachToFragment(FragmentActivity activity) {
		interstitialAd.show(activity);
	}

	@Override
	public void show() {
		if(interstitialAd!=null) {
			// The listener is detached before the reference is dropped so later SDK callbacks no
			// longer reach this object; isReady() then returns false.
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
		state = -1;
	}
}
