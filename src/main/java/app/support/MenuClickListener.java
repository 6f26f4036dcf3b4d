/*
 * Dispatches one menu tap to a screen chosen by the action code given at construction. Codes 0 and
 * 1 open PinFragment with 20 and 10, and any code outside 0 to 3 opens it with 31. Code 2 opens
 * the time-password screen, behind the lock code when one is set, and code 3 shows the intruder
 * screen.
 */
package app.support;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.settings.LockerBaseActivity;

import raldezo.core.LockerApp;
import raldezo.intruder.IntruderUtils;

import raldezo.timepassword.TimePasswordFragment;

import workmodel.FragmentHelper;

import pinui.PinFragment;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final Fragment fragment;

    public MenuClickListener(int n, Fragment f) {
        action = n;
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                PinFragment.navigateTo(fragment, 20);
                return;
            case 1:
                PinFragment.navigateTo(fragment, 10);
                return;
            case 2: {
                // The host must be a LockerBaseActivity, otherwise a ClassCastException is thrown.
                LockerBaseActivity activity = (LockerBaseActivity) fragment.getActivity();
                // With a lock code stored, the code is checked first (fragment 33); otherwise
                // TimePasswordFragment shows.
                if (LockerApp.isLockerActive(activity)) {
                    new FragmentHelper(activity).show(LockerBaseActivity.newFragment(33));
                } else {
                    // requireActivity throws if the fragment is detached, while the other branch
                    // relies on the casted getActivity result.
                    new FragmentHelper(fragment.requireActivity()).show(new TimePasswordFragment());
                }
                return;
            }
            case 3:
                IntruderUtils.showIntruderFragment(fragment.requireActivity());
                return;
            default:
                // Negative codes and codes above 3 land here.
                PinFragment.navigateTo(fragment, 31);
                return;
        }
    }
}
