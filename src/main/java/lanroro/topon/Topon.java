/*
 * Plugs TopOn into the app's AdProvider interface under the key 'T': initialize() starts the SDK
 * with the app id and key strings, and each create method returns a wrapper that starts loading
 * its ad at once.
 */
package lanroro.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;

import ads.AdLoadListener;
import ads.AdPresenter;
import ads.AdProvider;
import ads.InterstitialAd;
import ads.NativeAdFragmentAdapter;
import ads.NativeListener;
import ads.RewardedAdContract;

import utils.BitmapUtils;

import raldezo.money.R;

@Keep
class Topon implements AdProvider {
	public Topon() {}

	@Override
	public char getKey() {
		return 'T';
	}

	@Override
	public void initialize(Context context) {
		// In debug builds the debugger config is applied before ATSDK.init.
		if (BitmapUtils.debug) {
			ATSDK.setDebuggerConfig(context, "YOUR_TEST_DEVICE_ID", new ATDebuggerConfig.Builder(1)
					.setNativeType(4).build());
		}
		ATSDK.init(context, context.getString(R.string.tai), context.getString(R.string.tak));
	}

	/**
	 * This provider keeps no per-activity state.
	 */
	@Override
	public void onActiveActivityChanged(Activity activity) {
	}

	@Override
	public InterstitialAd createInterstitial(Context context, AdLoadListener loadListener, String debugTag) {
		return new TopOnInterstitial(context, loadListener, debugTag);
	}

	@Override
	public NativeAdFragmentAdapter createNative(Context context, NativeListener loadListener, String debugTag) {
		return new TopOnNative(context, loadListener, debugTag);
	}

	@Override
	public AdPresenter createRewarded(Context context, RewardedAdContract interactor, String debugTag) {
		return new TopOnRewarded(context, interactor, debugTag);
	}
}
