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
     * as the drawer's content; the toolbar gets titleRes and the fragment's options menu.
     */
    public static View createLayout(LayoutInflater inflater, ViewGroup container, int layout, int layout2, int titleRes, Fragment fragment) {
        ViewGroup root = (ViewGroup) inflater.inflate(layout, container, false);
        root.addView(inflater.inflate(layout2, root, false), 0);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        toolbar.addMenuProvider((MenuProvider) fragment);
        return root;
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
