package app.intruder;

import androidx.fragment.app.Fragment;

import util.ReflectUtils;

/**
 * Base of the photo screens' permission prompts. target is the screen, which must be a
 * PhotoReloadable. Once the permission is held, consumePending removes the prompt and tells the
 * screen to load.
 */
public abstract class PermissionBanner {

    public final Object target;

    public PermissionBanner(Fragment target) {
        this.target = target;
    }

    public abstract String getKey();

    /** The permission asked for. */
    public abstract String getLabel();

    /** The permission request code. */
    public abstract int getMaxValue();

    /** Removes the prompt. */
    public abstract void onComplete();

    public final void consumePending() {
        Fragment fragment = (Fragment) target;
        if (ReflectUtils.hasPermission(fragment.requireContext(), getLabel())) {
            onComplete();
            ((PhotoReloadable) target).onPermissionChanged();
        }
    }
}
