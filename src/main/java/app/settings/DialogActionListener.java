/*
 * Runs the positive action of several confirmation dialogs, chosen by kind, with target being the
 * dialog or screen that owns it. Kind 0 saves clock settings, 1 launches an account picker and 2
 * clears the saved account. Kind 3 opens another screen, 4 deletes selected intruder photos, and
 * any other kind opens this app's package page. Each case casts target to its own type, so kind
 * and target must be passed as a matching pair.
 */
package app.settings;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;

import com.google.android.gms.internal.ads.AccountIntents;
import com.google.android.gms.internal.ads.ScreenHelper;

import java.io.File;
import java.util.List;

import app.editor.OptionsFragment;
import app.intruder.IntruderPhotosFragment;
import app.intruder.IntruderSettingsFragment;
import app.support2.CommonUtils;
import workmodel.FragmentHelper;
import utils.BitmapUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public DialogActionListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface d, int which) {

    switch (kind) {
      case 0:
        {
          var fragment = (ClockSettingsFragment) target;
          ClockSettingsFragment.save(fragment);
          break;
        }

      case 1:
        {
          var dialog = (IntruderSettingsFragment.InfoDialogFragment) target;
          var fragment = (IntruderSettingsFragment) dialog.getParentFragment();
          var activity = dialog.requireActivity();
          try {
            // The picker result comes back to the parent IntruderSettingsFragment with request
            // code 1, not to this dialog. Below API 23 the platform intent is limited to one
            // account type, and failures are logged and shown as a toast instead of crashing.
            fragment.startActivityForResult(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? AccountIntents.chooseAccount()
                    : AccountManager.newChooseAccountIntent(
                        null, null, new String[] {"com.google"}, false, null, null, null, null),
                1);
          } catch (Exception e) {
            e.printStackTrace();
            BitmapUtils.showToast(activity, e.getMessage());
          }
          break;
        }

      case 2:
        {
          var fragment = (IntruderSettingsFragment.RevokeDialogFragment) target;
          var settingsFragment = (IntruderSettingsFragment) fragment.getParentFragment();
          // Passing null clears the stored account.
          BitmapUtils.saveAccount(settingsFragment.requireActivity(), null);
          var view = settingsFragment.getView();
          if (view != null) {
            var container = (ViewGroup) view.findViewWithTag("ire");
            // The third child is removed, with an animated transition, only when exactly three
            // children are present. If the settings view is gone, only the stored value is
            // cleared.
            if (container.getChildCount() == 3) {
              TransitionManager.beginDelayedTransition((ViewGroup) view, null);
              container.removeViewAt(2);
            }
          }
          break;
        }

      case 3:
        {
          var l = (LockerBaseActivity) target;
          new FragmentHelper(l).show(LockerBaseActivity.newFragment(11));
          break;
        }

      case 4:
        {
          var fragment =
              (IntruderPhotosFragment) ((IntruderPhotosFragment.ClearConfirmDialog) target).getParentFragment();
          if (fragment != null) {
            var adapter = fragment.getPhotoAdapter();
            if (adapter != null) {
              var photos = adapter.owner;
              // Nothing happens unless selection mode is active and the flags list exists.
              if (photos.selectionMode != null) {
                List list = photos.selectedFlags;
                if (list != null) {
                  // delete the selected files from the end so indices stay valid
                  int size = list.size();
                  while (--size >= 0) {
                    if ((Boolean) photos.selectedFlags.get(size)
                        && new File((String) adapter.paths.get(size)).delete()) {
                      adapter.paths.remove(size);
                      photos.selectedFlags.remove(size);
                    }
                  }
                  // A full refresh is used because several rows may have gone. Finishing selection
                  // mode then leaves the selection state.
                  photos.recyclerView.getAdapter().notifyDataSetChanged();
                  photos.selectionMode.finish();
                  ScreenHelper.showInterstitial(photos.requireActivity());
                }
              }
            }
          }
          break;
        }

      default:
        {
          var dialog = (OptionsFragment.AppInfoDialog) target;
          Context context = dialog.requireActivity();
          CommonUtils.openPackagePage(context, context.getPackageName());
          break;
        }
    }
  }
}
