/*
 * Loads a TopOn rewarded video in the constructor with a MultiFieldHolder receiving its events;
 * attachToFragment displays it, and show() detaches the listener, drops the ad and sets state to
 * -1.
 */
package lanroro.topon;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

import ads.AdPresenter;
import ads.RewardedAdContract;

import raldezo.money.R;

import workmodel.MultiFieldHolder;

public final class TopOnRewarded extends AdPresenter {
	public ATRewardVideoAd rewardedAd;

	public TopOnRewarded(Context context, RewardedAdContract listener, String debugTag) {
		super(debugTag);
		state = 1;
		rewardedAd = new ATRewardVideoAd(context, context.getString(R.string.tr));
		rewardedAd.setAdListener(new MultiFieldHolder(this, listener, 0));
		rewardedAd.load();
	}

	@Override
	public boolean isReady() {
		return rewardedAd!=null && rewardedAd.isAdReady();
	}

	@Override
	public void attachToFragment(FragmentActivity activity) {
		rewardedAd.show(activity);
	}

	@Override
	public void show() {
		if(rewardedAd!=null) {
			// Once the reference is null, isReady() returns false.
			rewardedAd.setAdListener(null);
			rewardedAd = null;
		}
		state = -1;
	}
}
