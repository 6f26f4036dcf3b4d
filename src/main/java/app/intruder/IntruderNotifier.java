package app.intruder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import com.squareup.picasso.j0_2;

import app.support.ApiCompat;
import app.support2.CommonUtils;
import common.BitmapUtils;
import notification.ChannelSupport;
import notification.NotificationBuilder;
import notification.PictureStyle;
import raldezo.app.IntruderActivity;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;

/**
 * Image-load callbacks for a new intruder photo. b gets the bitmap, c the failure, and a is
 * ignored. Both b and c reset the target first.
 */
public final class IntruderNotifier implements j0_2 {

    public final Context context;
    public final String path;

    public IntruderNotifier(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public final void a() {
        // ignored
    }

    @Override
    public final void b(Bitmap bitmap) {
        IntruderUtils.resetTarget();

        String path = this.path;
        // Stays 0 when the file name does not parse.
        long timestamp = 0;
        try {
            timestamp = CommonUtils.parseTimestampFromName(path);
        } catch (Exception e) {
        }

        Context context = this.context;
        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The channel is required from API 26. Its id matches "ir" below.
        if (Build.VERSION.SDK_INT >= 26) {
            ChannelSupport.prepare();
            notificationManager.createNotificationChannel(
                ApiCompat.createChannelIr(
                    context.getString(R.string.ir)));
        }
        NotificationBuilder builder = new NotificationBuilder(context, "ir");
        builder.notification.icon = R.drawable.ic_intruder;
        builder.setLargeIcon(bitmap);
        PictureStyle style = new PictureStyle();
        IconCompat picture;
        // A null bitmap leaves the expanded view without a picture.
        if (bitmap == null) {
            picture = null;
        } else {
            // Bitmap-type icon
            picture = new IconCompat(1);
            picture.b = bitmap;
        }
        style.picture = picture;
        // A null big large icon with the set flag hides the large icon once expanded.
        style.bigLargeIcon = null;
        style.bigLargeIconSet = true;
        builder.setStyle(style);
        builder.contentTitle = NotificationBuilder.limitLength(context.getString(R.string.irt));
        builder.contentIntent = PendingIntent.getActivity(
                        context, 0,
                        new Intent(context, IntruderActivity.class),
                        Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.notification.when = timestamp;
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping dismisses it.
        builder.setFlag(16, true);
        // The fixed id 1 makes each new intruder alert replace the previous one.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public final void c(Exception e) {
        IntruderUtils.resetTarget();

        e.printStackTrace();
        BitmapUtils.reportException(e);
    }
}
