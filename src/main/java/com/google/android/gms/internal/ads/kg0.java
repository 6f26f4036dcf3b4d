package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ads.AdProvider;
import ads.BaseActivity;
import ads.InterstitialLoader;
import ads.LoadingQueue;
import ads.NativeAdFragmentAdapter;
import ads.NativeAdManager;
import ads.RewardedAdLoader;

/**
 * The ad hub of the process (B): the provider registry (w), the native, interstitial and rewarded
 * queues (x, y, z; a queue whose config names no key is missing) and the resumed BaseActivity
 * (A), which the queues use to reach the current screen.
 */
public final class kg0 implements Application.ActivityLifecycleCallbacks {
    public static kg0 B;

    public final Object w;
    public final Object x;
    public final Object y;
    public final Object z;
    public Object A;

    public kg0(Context context) {
        // The hub outlives every activity, so it keeps the application context.
        Context app = context.getApplicationContext();
        this.w = new okhttp3.k_2(app);
        this.x = orNull(new NativeAdManager(app));
        this.y = orNull(new InterstitialLoader(app));
        this.z = orNull(new RewardedAdLoader(app));
        ((Application) app).registerActivityLifecycleCallbacks(this);
        // Created in the first BaseActivity's onCreate: it resumes after this.
        setActivity((Activity) context);
    }

    private static LoadingQueue orNull(LoadingQueue queue) {
        return queue.splitKeys().isEmpty() ? null : queue;
    }

    private void setActivity(Activity activity) {
        this.A = activity;
        for (AdProvider provider : ((okhttp3.k_2) this.w).providers) {
            provider.onActiveActivityChanged(activity);
        }
    }

    /**
     * The native ad for screen f: the one bound to it, else the next loaded free one (left for
     * the caller to bind). With none ready, loading starts and the ad comes later through
     * NativeAdManager.showAdForFragment. Null when there is no native queue.
     */
    public final NativeAdFragmentAdapter b(Fragment f) {
        NativeAdManager manager = (NativeAdManager) this.x;
        if (manager == null) {
            return null;
        }
        NativeAdFragmentAdapter ad = manager.findAdForFragment(f);
        if (ad != null) {
            return ad;
        }
        manager.removeInvalid();
        ad = (NativeAdFragmentAdapter) manager.strategy.peek();
        if (ad == null) {
            manager.strategy.loadAll();
        }
        return ad;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity && activity != this.A) {
            setActivity(activity);
        }
    }

    /**
     * Kept while paused: a reward arrives while the ad's own screen covers the activity.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == this.A) {
            setActivity(null);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
