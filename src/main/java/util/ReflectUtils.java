package util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import app.lockscreen2.OverlayController;
import app.support2.CommonUtils;
import raldezo.money.R;

/** View, resource, permission and reflection helpers. */
public class ReflectUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** A colour theme attribute, whether it holds a colour or a colour resource. */
    public static int resolveColor(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.resourceId != 0 ? ContextCompat.getColor(context, tv.resourceId) : tv.data;
    }

    /** A dimension theme attribute in pixels. */
    public static float resolveDimension(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.getDimension(context.getResources().getDisplayMetrics());
    }

    /**
     * 0 when granted; -1 when denied and the system may still ask (a rationale is due); -200 when
     * denied and the system no longer asks by itself (never asked, or "don't ask again").
     */
    public static int getPermissionState(FragmentActivity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return PackageManager.PERMISSION_GRANTED;
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? PackageManager.PERMISSION_DENIED : -200;
    }

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /** Asks for the permissions with request code 1. */
    public static void requestPermissions(Fragment fragment, String... permissions) {
        fragment.requestPermissions(permissions, 1);
    }

    /** A permission the system no longer asks for: the app's settings page lets the user grant it. */
    public static void handleDeniedPermission(Fragment fragment, String permission) {
        Context context = fragment.requireContext();
        CommonUtils.openPackagePage(context, context.getPackageName());
    }

    /** A screen with a toolbar titled titleRes (back arrow = back) over the layout. */
    public static ViewGroup inflateWithToolbar(LayoutInflater inflater, ViewGroup container, int layout, int titleRes) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.toolbar_screen, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        toolbar.setNavigationOnClickListener(v -> {
            Activity activity = findActivity(v.getContext());
            if (activity instanceof FragmentActivity)
                ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        });
        inflater.inflate(layout, root, true);
        return root;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Inflates the layout into parent and returns the new child. */
    public static View inflateInto(ViewGroup parent, int layout) {
        View child = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        parent.addView(child);
        return child;
    }

    /** Inflates a screen; with applyInsets the system bars' insets become the root's padding (edge-to-edge screens). */
    public static View inflateLayout(LayoutInflater inflater, ViewGroup container, int layout, boolean applyInsets) {
        View view = inflater.inflate(layout, container, false);
        if (applyInsets) {
            int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getPaddingRight(), bottom = view.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
                return insets;
            });
        }
        return view;
    }

    /** The child of parent inflated from layout earlier, else the layout inflated into it now. */
    public static View findOrInflate(ViewGroup parent, int layout) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i).getTag(layout) != null)
                return parent.getChildAt(i);
        View child = inflateInto(parent, layout);
        child.setTag(layout, Boolean.TRUE);
        return child;
    }

    /** {width, height} the view wants with no constraint. */
    public static int[] measureView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Puts replacement where old is: same parent, index, layout params and id. */
    public static void replaceChild(View old, View replacement) {
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        removeFromParent(replacement);
        parent.removeViewAt(index);
        replacement.setId(old.getId());
        parent.addView(replacement, index, old.getLayoutParams());
    }

    public static int findResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The lock watchers start activities from the background, which needs the overlay permission. */
    public static boolean isMonitoringAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Collapses the notification shade (StatusBarManager.collapsePanels, a hidden API). */
    public static void collapsePanels(Object statusBarManager) throws ReflectiveOperationException {
        statusBarManager.getClass().getMethod("collapsePanels").invoke(statusBarManager);
    }

    /** True while the lock overlay is shown. */
    public static boolean isWatchActive(Context context) {
        return OverlayController.getInstance(context).overlay != null;
    }

    /** Swaps upper and lower case and reverses the order; its own inverse, keeps the Base64 alphabet. */
    public static String scramble(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return sb.toString();
    }

    public static String decodeBase64(String s) {
        return new String(Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The whole display size in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * Two distinct values in [lo, hi], ascending; neither shows the same 12-hour clock hour as a
     * value of avoid (may be null).
     */
    public static int[] randomPair(int lo, int hi, Random random, int[] avoid) {
        int[] pair = new int[2];
        int n = 0;
        while (n < 2) {
            int v = lo + random.nextInt(hi - lo + 1);
            boolean ok = n == 0 || pair[0] != v;
            if (avoid != null)
                for (int a : avoid)
                    ok &= a % 12 != v % 12;
            if (ok)
                pair[n++] = v;
        }
        Arrays.sort(pair);
        return pair;
    }

    /** A time on calendar's day at the hour, with a random minute. */
    public static long randomTimeAtHour(int hour, Calendar calendar, Random random) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, random.nextInt(60));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The value of a (private) field declared by the object's class. */
    public static Object getFieldValue(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** A new instance from the class's no-argument constructor (args is empty). */
    public static Object newInstance(Class<?> cls, Object[] args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        return cls.getConstructor().newInstance(args);
    }

    /** A horizontal shake of the view by distance to each side, settling back. */
    public static ObjectAnimator shake(View view, float distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0, distance, -distance, distance, -distance, distance / 2, -distance / 2, 0);
        animator.setDuration(400);
        return animator;
    }
}
