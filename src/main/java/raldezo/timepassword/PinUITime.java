package raldezo.timepassword;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.mmkv.MMKV;

import pinui.NumericPassword;
import pinui.PinFragment;
import pinui.PinUI;
import prefs.AppSettings;
import workmodel.FragmentHelper;

/**
 * The code entry of a time password pattern (argument "tp" of the PIN screen): entering the
 * code the pattern gives for the current time stores the pattern as the lock code and closes
 * the time password screens.
 */
public class PinUITime extends PinUI {
    public PinFragment fragment;
    public String format;

    @Override
    public void onViewCreated(Fragment pinFragment, View pinView) {
        fragment = (PinFragment) pinFragment;
        format = (String) FragmentHelper.getArgument(pinFragment, "tp", null);
        // not confirming: a first entry also stores the "tp" flag that offers more patterns
        fragment.pinController.state = new NumericPassword(fragment.pinController, format, false);
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onMatch() {
        if (!AppSettings.partialInstall) {
            MMKV mmkv = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
            mmkv.encode("mm", format);
        }
        // back to the screen below the code entry, the preview, the time password screen and
        // the code check before it
        FragmentManager manager = fragment.getParentFragmentManager();
        String name = null;
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String entry = manager.getBackStackEntryAt(i).getName();
            if (entry == null || !(entry.startsWith(PinFragment.class.getName() + ":")
                    || entry.startsWith(TimeHintFragment.class.getName() + ":")
                    || entry.startsWith(TimePasswordFragment.class.getName() + ":")))
                break;
            name = entry;
        }
        if (name != null)
            manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onMismatch() {
    }
}
