package actions;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.intruder.PermissionBanner;

/**
 * kind 7: the button of a permission banner, which asks the banner's fragment for the banner's
 * permission under the banner's request code.
 */
public final class ViewClickAction implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ViewClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7: {
                PermissionBanner banner = (PermissionBanner) target;
                ((Fragment) banner.target).requestPermissions(new String[]{banner.getLabel()}, banner.getMaxValue());
                break;
            }
            default:
                break;
        }
    }
}
