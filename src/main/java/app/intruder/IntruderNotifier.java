/*
 * Acts as a Picasso load target for an intruder photo at path. When the bitmap arrives, it posts a
 * big-picture notification whose time comes from the timestamp parsed out of the path. Tapping the
 * notification opens IntruderActivity. When the load fails, the exception is logged and no
 * notification is posted.
 */
package app.intruder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.support.ApiCompat;
import app.support2.CommonUtils;
import utils.BitmapUtils;
import raldezo.app.IntruderActivity;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;

/**
 * Image-load callbacks for a new intruder photo. onBitmapLoaded gets the bitmap, onBitmapFailed the
 * failure, and onPrepareLoad is ignored. Both onBitmapLoaded and onBitmapFailed reset the target first.
 */
public final class IntruderNotifier implements Target {

    public final Context context;
    public final String path;

    public IntruderNotifier(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        // ignored
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        IntruderUtils.resetTarget();

        String path = this.path;
        // Stays 0 if parsing the path throws, so the notification is still posted, carrying a time
        // of 0.
        long timestamp = 0;
        try {
            timestamp = CommonUtils.parseTimestampFromName(path);
        } catch (Exception e) {
        }

        Context context = this.context;
        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. The builder below posts to channel ID
        // "ir", so on O and later the channel is created before use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                ApiCompat.createChannelIr(
                    context.getString(R.string.ir)));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ir");
        builder.setSmallIcon(R.drawable.ic_intruder);
        builder.setLargeIcon(bitmap);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(bitmap);
        // A null large icon in the expanded style keeps the bitmap from appearing twice when the
        // notification is expanded.
        style.bigLargeIcon(null);
        builder.setStyle(style);
        builder.setContentTitle(context.getString(R.string.irt));
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass no flags.
        builder.setContentIntent(PendingIntent.getActivity(
                        context, 0,
                        new Intent(context, IntruderActivity.class),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder.setWhen(timestamp);
        // Auto-cancel, so tapping dismisses it.
        builder.setAutoCancel(true);
        // Fixed ID 1, so each new photo replaces the previous intruder notification instead of
        // adding another.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        IntruderUtils.resetTarget();

        // The failure goes to standard error and to BitmapUtils.logException.
        e.printStackTrace();
        BitmapUtils.logException(e);
    }
}
