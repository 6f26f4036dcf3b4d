package com.google.android.gms.internal.ads;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ads.InterstitialLoader;

/**
 * Rate limit of the interstitial queue owner: count shows counted in the current window, lastShow
 * the time of the last counted show, pausedUntil the end of the loading pause (epoch ms).
 * pausedUntil is restored from the cache file the loader writes it to, so a pause outlasts the
 * process.
 */
public final class InterstitialRateLimit {
    public int count;
    public long pausedUntil;
    public long lastShow;
    public final InterstitialLoader owner;

    public InterstitialRateLimit(InterstitialLoader owner) {
        this.owner = owner;
        File file = new File(owner.context.getCacheDir(), "54762925616337117773402397389903");
        if (file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                this.pausedUntil = Long.parseLong(reader.readLine().trim());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
