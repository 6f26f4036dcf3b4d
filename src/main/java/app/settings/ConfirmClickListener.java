package app.settings;

import android.content.DialogInterface;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.q0_2;
import androidx.fragment.app.x_2;

import workmodel.FragmentHelper;
import pinui.PinFragment;

/**
 * Dialog button handler. Kind 0 expects a ClockSettingsFragment, and any other kind expects a
 * PinFragment.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final a0_2 activity;
  public final x_2 fragment;
  public final int kind;

  public ConfirmClickListener(a0_2 activity, x_2 fragment, int i) {
    kind = i;
    this.activity = activity;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface d, int which) {

    // The casts below throw ClassCastException if kind doesn't match the fragment and activity
    // passed in.
    switch (kind) {
      case 0:
        {
          a0_2 activity = (e.r_2) this.activity;
          var fragment = (ClockSettingsFragment) this.fragment;
          q0_2 manager = activity.n();
          String name = FragmentHelper.backStackName(fragment);
          // A fragment without a back-stack name leaves the back stack untouched.
          if (name != null) {
            manager.w(new p0_2(manager, name, -1, 1), false);
          }
          break;
        }

      default:
        {
          var pinFragment = (PinFragment) fragment;
          q0_2 manager = activity.n();
          String name = FragmentHelper.backStackName(pinFragment);
          if (name != null) {
            manager.w(new p0_2(manager, name, -1, 1), false);
          }
          break;
        }
    }
  }
}
