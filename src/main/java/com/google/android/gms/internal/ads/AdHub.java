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
import okhttp3.AdProviderRegistry;

/**
 * The ad hub of the process (instance): the provider registry, the native, interstitial and
 * rewarded queues (a queue whose config names no key is missing) and the resumed BaseActivity
 * (activity), which the queues use to reach the current screen.
 */
public final class AdHub implements Application.ActivityLifecycleCallbacks {
    public static AdHub instance;

    public final AdProviderRegistry registry;
    public final NativeAdManager nativeAds;
    public final InterstitialLoader interstitialAds;
    public final RewardedAdLoader rewardedAds;
    public Activity activity;

    public AdHub(Context context) {
        // The hub outlives every activity, so it keeps the application context.
        Context app = context.getApplicationContext();
        this.registry = new AdProviderRegistry(app);
        this.nativeAds = orNull(new NativeAdManager(app));
        this.interstitialAds = orNull(new InterstitialLoader(app));
        this.rewardedAds = orNull(new RewardedAdLoader(app));
        ((Application) app).registerActivityLifecycleCallbacks(this);
        // Created in the first BaseActivity's onCreate: it resumes after this.
        setActivity((Activity) context);
    }

    private static <T extends LoadingQueue> T orNull(T queue) {
        return queue.splitKeys().isEmpty() ? null : queue;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
        for (AdProvider provider : this.registry.providers) {
            provider.onActiveActivityChanged(activity);
        }
    }

    /**
     * The native ad for screen f: the one bound to it, else the next loaded free one (left for
     * the caller to bind). With none ready, loading starts and the ad comes later through
     * NativeAdManager.showAdForFragment. Null when there is no native queue.
     */
    public final NativeAdFragmentAdapter nativeAdFor(Fragment f) {
        NativeAdManager manager = this.nativeAds;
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
        if (activity instanceof BaseActivity && activity != this.activity) {
            setActivity(activity);
        }
    }

    /**
     * Kept while paused: a reward arrives while the ad's own screen covers the activity.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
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
