/*
 * Dialog button handler that closes a screen by popping the back stack up to and including the
 * entry named for a given fragment. Kind 0 handles a ClockSettingsFragment and any other kind a
 * PinFragment; apart from the casts both behave the same, and nothing is popped when the fragment
 * has no back-stack name.
 */
package app.settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import workmodel.FragmentHelper;
import pinui.PinFragment;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final FragmentActivity activity;
  public final Fragment fragment;
  public final int kind;

  public ConfirmClickListener(FragmentActivity activity, Fragment fragment, int i) {
    kind = i;
    this.activity = activity;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface d, int which) {

    switch (kind) {
      case 0:
        {
          // Kind 0 requires the activity to be an AppCompatActivity.
          FragmentActivity activity = (AppCompatActivity) this.activity;
          var fragment = (ClockSettingsFragment) this.fragment;
          FragmentManager manager = activity.getSupportFragmentManager();
          String name = FragmentHelper.getBackStackName(fragment);
          if (name != null) {
            // POP_BACK_STACK_INCLUSIVE removes the named entry itself as well as everything added
            // after it.
            manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          break;
        }

      default:
        {
          var pinFragment = (PinFragment) fragment;
          FragmentManager manager = activity.getSupportFragmentManager();
          String name = FragmentHelper.getBackStackName(pinFragment);
          if (name != null) {
            manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          break;
        }
    }
  }
}
