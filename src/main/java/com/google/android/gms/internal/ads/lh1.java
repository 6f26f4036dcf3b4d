package com.google.android.gms.internal.ads;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ads.InterstitialLoader;

/**
 * Rate limit of the interstitial queue v: s shows counted in the current window, u the time of
 * the last counted show, t the end of the loading pause (epoch ms). t is restored from the cache
 * file the loader writes it to, so a pause outlasts the process.
 */
public final class lh1 {
    public int s;
    public long t;
    public long u;
    public final Object v;

    public lh1(InterstitialLoader owner) {
        this.v = owner;
        File file = new File(owner.context.getCacheDir(), "54762925616337117773402397389903");
        if (file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                this.t = Long.parseLong(reader.readLine().trim());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
