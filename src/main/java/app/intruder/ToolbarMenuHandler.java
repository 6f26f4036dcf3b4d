/*
 * One MenuProvider serving two menus, chosen by kind, with owner cast to match. Kind 0, owned by a
 * ReadStoragePermissionBanner, shows one item that requests read-media permission with code 2. Any
 * other kind, owned by a PinFragment, adds a submenu of PIN lengths and moves the PIN controller
 * to a PinConfirm state for the chosen length.
 */
package app.intruder;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import raldezo.money.R;

import app.support2.CommonUtils;
import pinui.PinController;
import pinui.PinFragment;
import pinui.PinConfirm;
import util.ReflectUtils;

public final class ToolbarMenuHandler implements MenuProvider {

    public final int kind;
    public final Object owner;

    public ToolbarMenuHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        switch (kind) {
        case 0:
            // The menu is cleared first, so this item replaces whatever the menu held.
            menu.clear();
            menu.add(R.string.irm);
            break;

        default:
            // Group 100 holds the PIN length choices
            SubMenu subMenu = menu.addSubMenu(0, 0, Menu.NONE, R.string.pnl);
            // The bounds are inclusive, giving five items titled 4 through 8.
            for (int i = 4; i <= 8; ++i) {
                subMenu.add(100, 0, Menu.NONE, Integer.toString(i));
            }
            break;
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        switch (kind) {
        case 0:
            ReadStoragePermissionBanner banner = (ReadStoragePermissionBanner)owner;

            // The request is made only when the permission is missing. The click counts as handled
            // either way.
            if (!ReflectUtils.hasPermission(((Fragment) banner.target).requireActivity(), CommonUtils.readMediaPermission())) {
                ((Fragment) banner.target).requestPermissions(new String[] { CommonUtils.readMediaPermission() }, 2);
            }
            return true;

        default:
            if (menuItem.getGroupId() == 100) {
                PinController controller = ((PinFragment)owner).pinController;
                // The length is read back from the item title, so titles must stay plain integers.
                // For example, "6" creates PinConfirm with length 6.
                int length = Integer.parseInt(menuItem.getTitle().toString());
                controller.state = new PinConfirm(controller, length);
            }
            return true;
        }
    }

    @Override
    public final void onMenuClosed(Menu menu) {}

    public final void onMenuOpened(Menu menu) {}
}
