/*
 * On each creation, this base activity prepares preferences, creates the shared AdHub once, lets
 * each existing ad queue re-pick its loading strategy from the current config, and registers the
 * fragment callbacks that drive ad binding.
 */
package ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.gms.internal.ads.AdHub;

import prefs.PrefsStore;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Prefs must be ready before AdHub is created and before the strategies read their config.
        PrefsStore.init(this);
        // AdHub.instance is static, so later activities reuse the same hub and its queues.
        if (AdHub.instance == null) {
            AdHub.instance = new AdHub(this);
        }
        AdHub hub = AdHub.instance;
        // Null queues are skipped; a queue whose config gained or lost its trailing '#' switches
        // between batch and sequential loading.
        for (LoadingQueue queue : new LoadingQueue[]{hub.nativeAds, hub.interstitialAds, hub.rewardedAds}) {
            if (queue != null) {
                queue.updateStrategy();
            }
        }
        // Passing false limits the callbacks to this activity's direct fragments, not nested child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleCallbacks(), false);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }
}
