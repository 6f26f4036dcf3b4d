package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import app.lockscreen2.OverlayController;
import raldezo.money.R;

public class ViewUtils {

    /**
     * A drawer screen: layout (a DrawerLayout) with layout2 (its main content, with R.id.toolbar) added
     * as the drawer's content; the toolbar gets titleRes and the fragment's options menu when it is a
     * MenuProvider.
     */
    public static View createLayout(LayoutInflater inflater, ViewGroup container, int layout, int layout2, int titleRes, Fragment fragment) {
        ViewGroup root = (ViewGroup) inflater.inflate(layout, container, false);
        ViewGroup drawer = root.findViewById(R.id.drawer);
        if (drawer == null)
            drawer = root;
        drawer.addView(inflater.inflate(layout2, drawer, false), 0);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(titleRes);
            if (fragment instanceof MenuProvider)
                toolbar.addMenuProvider((MenuProvider) fragment);
        }
        return root;
    }

    /** Same as ReflectUtils.resolveDimension (the home cards call it here). */
    public static float resolveDimension(Context context, int attr) {
        return ReflectUtils.resolveDimension(context, attr);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True while the activity that keeps the lock in front should stay: it is alive and the lock overlay is shown. */
    public static boolean isActive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed()
                && OverlayController.getInstance(activity).overlay != null;
    }
}
