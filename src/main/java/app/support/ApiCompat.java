/*
 * Collects one-line static wrappers around Android framework calls from later API levels, so
 * callers never touch those APIs directly. The wrapped calls cover notification channels,
 * StrictMode unbuffered-I/O detection, job battery and storage constraints, building a Typeface
 * from a file, and receiver registration with a flags argument. The class holds no state.
 */
package app.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.StrictMode;

import raldezo.broadcast.AppBroadcastReceiver;

import java.io.File;

public abstract class ApiCompat {
    /**
     * Does nothing; JsonFont.toTypeface calls it before building a typeface.
     */
    public static void noop() {
    }

    static public void detectUnbuffered(StrictMode.ThreadPolicy.Builder b) {
        b.detectUnbufferedIo();
    }

    static public NotificationChannel createAvailabilityChannel(String name) {
        // Uses the same channel id as getAvailabilityChannel, so once this channel is registered
        // with a NotificationManager, that lookup returns it.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    static public NotificationChannel getAvailabilityChannel(NotificationManager m) {
        return m.getNotificationChannel("com.google.android.gms.availability");
    }

    static public NotificationChannel createChannelIr(String name) {
        return new NotificationChannel("ir", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    static public NotificationChannel createChannelCp(CharSequence label) {
        return new NotificationChannel("cp", label, NotificationManager.IMPORTANCE_DEFAULT);
    }

    static public void hideBadge(NotificationChannel c) {
        c.setShowBadge(false);
    }

    static public NotificationChannel getOfflineChannel(NotificationManager nm) {
        // Returns null until a channel with this id has been created on the manager.
        return nm.getNotificationChannel("offline_notification_channel");
    }

    static public void setBatteryNotLow(JobInfo.Builder b, boolean v) {
        b.setRequiresBatteryNotLow(v);
    }

    static public void setStorageNotLow(JobInfo.Builder b, boolean v) {
        b.setRequiresStorageNotLow(v);
    }

    /**
     * JsonFont.toTypeface passes a file under /system/fonts here, then sets weight, italic and
     * variation axes on the returned builder.
     */
    static public Typeface.Builder createTypefaceBuilder(File file) {
        return new Typeface.Builder(file);
    }

    // flag 4: receiver not exported
    static public void registerListenerReceiver(Context ctx, AppBroadcastReceiver r, IntentFilter f) {
        ctx.registerReceiver(r, f, 4);
    }

    /**
     * All three register methods pass the same flag and differ only in the receiver type they
     * accept.
     */
    static public void registerCallbackReceiver(Context ctx, BroadcastReceiver r, IntentFilter f) {
        ctx.registerReceiver(r, f, 4);
    }

    static public void registerReceiver(Context ctx, BroadcastReceiver r, IntentFilter f) {
        ctx.registerReceiver(r, f, 4);
    }
}
