package raldezo.broadcast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import workmodel.FragmentHelper;

/**
 * Puts the next screen in place of a dismissed permission screen (run by
 * PermissionFragment.dismissAfterDelay). Kind 23: PermissionActivity, whose screens are on no back
 * stack. Kind 24: LockerBaseActivity, whose current screen is the top back stack entry, so that
 * entry is popped and the next screen shown in its place.
 */
public final class NextScreenTask implements Runnable {
    public final FragmentActivity host;
    public final int kind;
    public final Fragment fragment;

    public NextScreenTask(FragmentActivity host, int kind, Fragment fragment) {
        this.host = host;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Left while waiting: the host checks again when it resumes.
        if (host.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (kind == 23) {
            FragmentHelper.showFragment(host, fragment);
        } else {
            new FragmentHelper(host).replace(fragment);
        }
    }
}
