package ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.gms.internal.ads.kg0;

import prefs.PrefsStore;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Prefs must be ready before kg0 is created and before the strategies read their config.
        PrefsStore.init(this);
        if (kg0.B == null) {
            kg0.B = new kg0(this);
        }
        kg0 holder = kg0.B;
        // Re-evaluates each queue's loader in case its config changed; missing queues are skipped.
        for (LoadingQueue queue : new LoadingQueue[]{(NativeAdManager) holder.x, (InterstitialLoader) holder.y, (RewardedAdLoader) holder.z}) {
            if (queue != null) {
                queue.updateStrategy();
            }
        }
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleCallbacks(), false);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }
}
