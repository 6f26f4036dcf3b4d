/*
 * A preference row that hosts an ad from an AdSlot, using the context from fragment.p(). Each bind
 * clears the row's views and asks the hosting BaseActivity to bind the ad when the slot has one.
 * The constructor's rebind request is used on the first bind only.
 */
package raldezo.finance;

import android.view.ViewGroup;

import androidx.preference.Preference;

import b.n.b.m;
import b.t.k;

import lib.ads.AdSlot;
import lib.ui.BaseActivity;

import raldezo.money.R;

public class AdPreference extends Preference {

    public AdSlot adData;
    public boolean needsRebind;

    public AdPreference(AdSlot adData, boolean needsRebind, m fragment) {
        super((b.b.c.n) fragment.p(), null);
        this.adData = adData;
        this.needsRebind = needsRebind;
        this.E = R.layout.ap;
    }

    @Override public void y(k holder) {
        super.y(holder);
        // The ad row itself reacts to no clicks.
        holder.b_4.setOnClickListener(null);
        BaseActivity activity = (BaseActivity) b_4;
        ViewGroup container = (ViewGroup) holder.b_4;
        // Removing old views keeps repeated binds from stacking ads in the container.
        container.removeAllViews();
        if (adData.getAd() != null) {
            activity.bindAd(adData, needsRebind, container);
        }
        // Cleared even when no ad was bound, so later binds never request a rebind.
        needsRebind = false;
    }
}
