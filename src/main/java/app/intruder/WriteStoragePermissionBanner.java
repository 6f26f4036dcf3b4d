/*
 * Write-storage permission prompt shown as an inline view inflated from ipm into the given layout.
 * It registers with FragmentHelper under "WES", and its button is wired to ViewClickAction 7.
 * onComplete finds the view again by its "tmp" tag and removes it from its parent.
 */
package app.intruder;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import raldezo.money.R;

import actions.ViewClickAction;
import workmodel.FragmentHelper;
import util.ReflectUtils;

public final class WriteStoragePermissionBanner extends PermissionBanner {

    private static final String KEY = "WES";

    public WriteStoragePermissionBanner(Fragment parent, ViewGroup layout) {
        super(parent);
        FragmentHelper.register(parent, KEY, 1);

        View banner = ReflectUtils.inflateInto(layout, R.layout.ipm);
        // The tag lets onComplete find the inflated view later without keeping a reference to it.
        banner.setTag("tmp");
        banner.findViewById(R.id.button).setOnClickListener(new ViewClickAction(7, this));
    }

    @Override
    public final String getKey() {
        return KEY;
    }

    @Override
    public final String getLabel() {
        return "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    @Override
    public final int getMaxValue() {
        // Request code 1, matched by onRequestPermissionsResult in both intruder fragments.
        return 1;
    }

    @Override
    public final void onComplete() {
        View view = ((Fragment) target).getView();
        if (view != null) {
            // Runs only while the fragment still has a view. Otherwise there is nothing to remove.
            ReflectUtils.removeFromParent(view.findViewWithTag("tmp"));
        }
    }
}
