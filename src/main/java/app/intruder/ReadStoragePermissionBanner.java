/*
 * Read-media permission prompt for Android R and later, shown as a toolbar menu item instead of an
 * inline view. It registers with FragmentHelper under "RES" and adds a kind-0 ToolbarMenuHandler,
 * whose item requests the permission with code 2. onComplete removes that provider from the
 * toolbar if the fragment still has a view.
 */
package app.intruder;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import raldezo.money.R;

import app.support2.CommonUtils;
import workmodel.FragmentHelper;

public final class ReadStoragePermissionBanner extends PermissionBanner {

    private static final String KEY = "RES";

    public final ToolbarMenuHandler menuHandler;

    public ReadStoragePermissionBanner(Fragment parent, ViewGroup layout) {
        super(parent);
        FragmentHelper.register(parent, KEY, 1);

        Toolbar toolbar = layout.findViewById(R.id.toolbar);
        menuHandler = new ToolbarMenuHandler(0, this);
        toolbar.addMenuProvider(menuHandler);
    }

    @Override
    public final String getKey() {
        return KEY;
    }

    @Override
    public final String getLabel() {
        return CommonUtils.readMediaPermission();
    }

    @Override
    public final int getMaxValue() {
        // Request code 2, the same value ToolbarMenuHandler passes to requestPermissions, so
        // IntruderPhotosFragment matches results to this banner.
        return 2;
    }

    @Override
    public final void onComplete() {
        View view = ((Fragment) target).getView();
        // Once the view is destroyed there is no toolbar to detach from, so nothing is done.
        if (view != null) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            // Detach the menu handler from the toolbar's menu host
            // Drops the handler's lifecycle entry along with the provider. Invalidating the menu
            // then makes the item disappear.
            toolbar.removeMenuProvider(menuHandler);
        }
    }
}
