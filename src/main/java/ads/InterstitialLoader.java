/*
 * Interstitial queue whose unit keys come from the "ic" preference, falling back to a string
 * resource. showIfReady drops invalid items and lets the strategy load unless a pause is running.
 * Each onAdLoaded call removes the ad and counts it in rateLimit. Once the count reaches the "iT"
 * limit within the "im" window, the queued ads are released, a pause lasting one window starts,
 * and its end time is written to a cache file. A failure removes the ad and moves the strategy on
 * to the next unit.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.AdHub;
import com.google.android.gms.internal.ads.InterstitialRateLimit;

import app.support2.CommonUtils;
import prefs.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import raldezo.money.R;

public final class InterstitialLoader extends LoadingQueue implements AdLoadListener {

    public final InterstitialRateLimit rateLimit;

    public InterstitialLoader(Context context) {
        super(context);
        this.rateLimit = new InterstitialRateLimit(this);
    }

    public final void showIfReady() {
        removeInvalid();
        // No loading until the current time passes rateLimit.pausedUntil, the pause end set in onAdLoaded.
        if (System.currentTimeMillis() > rateLimit.pausedUntil) {
            this.strategy.loadAll();
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        removeItem(this.items, interstitialAd);
        long now = System.currentTimeMillis();
        // The "im" preference is in minutes; the default of 30 gives 1,800,000 ms.
        long interval = PrefsStore.getInt(30, "im") * 60000L;
        long lastTime = rateLimit.lastShow;
        // A gap longer than the window restarts the count; a lastShow of 0 means there was no
        // earlier call, so the count is kept.
        if (lastTime != 0L && now - lastTime > interval) {
            rateLimit.count = 0;
        }
        int count = ++rateLimit.count;
        rateLimit.lastShow = now;
        // With the default "iT" of 3, the third call within the window starts the pause.
        if (count >= PrefsStore.getInt(3, "iT")) {
            rateLimit.count = 0;
            // the ads still queued are released, so that none shows during the pause
            clearItems();
            long pausedUntil = rateLimit.pausedUntil = now + interval;
            Context context = rateLimit.owner.context;
            String value = String.valueOf(pausedUntil);
            // If the write fails, the error is only logged; the pause already set in rateLimit
            // still applies.
            try {
                File file = CommonUtils.childFile(context.getCacheDir(), "54762925616337117773402397389903");
                CommonUtils.writeBytes(value.getBytes(StandardCharsets.UTF_8), file, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onAdFailed(InterstitialAd interstitialAd) {
        removeItem(this.items, interstitialAd);
        this.strategy.loadNext();
    }

    @Override
    public final StatefulItem createItem(String str) {
        // Keys from splitKeys always begin with an uppercase letter, and that letter picks the
        // provider; when no provider exists for it, null is returned and both strategies skip to
        // other keys.
        AdProvider provider = AdHub.instance.registry.forKey(str.charAt(0));
        if (provider != null) {
            return provider.createInterstitial(this.context, this, str);
        }
        return null;
    }

    @Override
    public final String getConfig() {
        return PrefsStore.getString("ic", this.context.getString(R.string.ic));
    }
}
