package app.support2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.support.FontSource;
import config.RemoteSettings;
import raldezo.timepassword.MarkSpan;

/** File, intent, text and time-password helpers. */
public class CommonUtils {
    /** Folder of the intruder photos in the shared Pictures directory. */
    public static final String PHOTO_FOLDER = "Intruders";

    public static void applyFont(TextView view, FontSource font) {
        view.setTypeface(font.toTypeface());
    }

    public static IntentFilter buildActionFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);
        return filter;
    }

    /**
     * A time password pattern as shown: "^" and "," are dropped, and each marked group (from "^" to
     * the next "," or "^" or the end) is drawn with a MarkSpan of stroke px.
     */
    public static CharSequence buildStyledText(String pattern, float px) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int groupStart = -1;
        for (int i = 0; i <= pattern.length(); i++) {
            char c = i < pattern.length() ? pattern.charAt(i) : ',';
            if (c == '^' || c == ',' || i == pattern.length()) {
                if (groupStart >= 0 && text.length() > groupStart)
                    text.setSpan(new MarkSpan(px), groupStart, text.length(), 0);
                groupStart = c == '^' ? text.length() : -1;
            } else {
                text.append(c);
            }
        }
        return text;
    }

    /**
     * The code a time password pattern gives at millis: "hh" the hour 01-12, "HH" the hour 00-23,
     * "mm" the minutes, digits as they are; a marked group (see buildStyledText) gives its digits
     * in reverse order.
     */
    public static CharSequence formatTemplate(long millis, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
        StringBuilder out = new StringBuilder();
        StringBuilder group = new StringBuilder();
        boolean marked = false;
        for (int i = 0; i <= pattern.length(); i++) {
            char c0 = i < pattern.length() ? pattern.charAt(i) : ',';
            if (c0 == '^' || c0 == ',') {
                out.append(marked ? group.reverse() : group);
                group.setLength(0);
                marked = c0 == '^';
            } else if (pattern.startsWith("hh", i)) {
                group.append(String.format(Locale.US, "%02d", hour12));
                i++;
            } else if (pattern.startsWith("HH", i)) {
                group.append(String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY)));
                i++;
            } else if (pattern.startsWith("mm", i)) {
                group.append(String.format(Locale.US, "%02d", c.get(Calendar.MINUTE)));
                i++;
            } else {
                group.append(c0);
            }
        }
        return out.toString();
    }

    public static File childFile(File dir, String name) {
        return new File(dir, name);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            // nothing to do
        }
    }

    /** Device facts for the feedback mail. */
    public static List<String> collectDeviceInfo(Activity activity) {
        return Arrays.asList(Build.MANUFACTURER + " " + Build.MODEL,
                "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                Locale.getDefault().toString());
    }

    /** The identity id the intruder mails are sent with ("ii" of the remote configuration); empty when mail is not set up. */
    public static String getStoredId(Context context) {
        return RemoteSettings.getString("ii", "");
    }

    /** The system's Noto fonts (left out of the clock font list). */
    public static boolean isNotoFontName(String name) {
        return name != null && name.startsWith("Noto");
    }

    /** The intruder photos, newest first. */
    public static ArrayList<String> listPhotoPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(photoDirectory()).listFiles();
        if (files == null)
            return paths;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files)
            if (file.isFile())
                paths.add(file.getAbsolutePath());
        return paths;
    }

    public static void openPackagePage(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** A photo is named by the time it was taken, "<epoch millis>.jpg"; other names throw. */
    public static long parseTimestampFromName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return Long.parseLong(dot >= 0 ? name.substring(0, dot) : name);
    }

    public static String photoDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER).getAbsolutePath();
    }

    public static String readMediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readStreamAsString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Dark status bar icons (light = true) while the fragment's screen shows. */
    public static void setLightStatusBar(Fragment fragment, boolean light) {
        Activity activity = fragment.getActivity();
        if (activity != null)
            new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(light);
    }

    public static void writeBytes(byte[] bytes, File file, boolean append) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }
}
