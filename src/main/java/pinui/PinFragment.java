/*
 * Hosts the PIN screen and picks its mode from the "sc" argument: 10-19 set a new 4-digit code,
 * 20-29 start a pattern state, and 30-39 verify against the code stored under "mm". A mode that
 * contradicts whether a code exists pops the fragment off the back stack. As the PinCallback, it
 * receives results from the controller's states and stores, removes or acts on the code according
 * to the screen code. It passes match and mismatch on to the optional PinUI built from the "ui"
 * argument, pruning children that marked themselves dead after each call.
 */
package pinui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.ScreenHelper;
import com.tencent.mmkv.MMKV;

import ads.FragmentAttachListener;

import app.settings.MainFragment;
import app.intruder.IntruderPermissionFragment;
import app.intruder.ToolbarMenuHandler;
import app.settings.LockerBaseActivity;
import app.settings.PermissionFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import workmodel.FragmentHelper;

import androidx.constraintlayout.widget.ConstraintLayout;

import prefs.AppSettings;

import raldezo.intruder.IntruderUtils;
import raldezo.money.R;
import raldezo.timepassword.TimePasswordFragment;

@SuppressWarnings("javadoc")
public final class PinFragment extends Fragment implements FragmentAttachListener, PinCallback {

    /**
     * Builds the fragment that LockerBaseActivity.newFragment returns for id and shows it with
     * args; the fragment's activity must be a LockerBaseActivity.
     */
    public static void navigateTo(Fragment fragment, int id, Object... args) {
        LockerBaseActivity a = (LockerBaseActivity) fragment.getActivity();
        FragmentHelper fh = new FragmentHelper(a);

        Fragment possibleDropbox = LockerBaseActivity.newFragment(id);

        fh.show(possibleDropbox, args);
    }

    // the controller of the PIN input view
    public PinController pinController;

    // the UIs bound to this fragment
    public PinUI pinUI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spf, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pinUI != null) {
            pinUI.onDestroy();
            // Pruning after each call lets a UI drop itself from inside the callback.
            pinUI = PinUI.removeDeadPinUIs(pinUI);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pinUI != null) {
            pinUI.onDestroyView();
            pinUI = PinUI.removeDeadPinUIs(pinUI);
        }
        // Drops the controller along with the views it holds; onViewCreated creates a new one.
        pinController = null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // A missing "sc" reads as 0, which matches no mode, so the state stays null and onKey
        // ignores every key.
        int screenCode = (Integer) FragmentHelper.getArgument(this, "sc", 0);
        final String code = AppSettings.getString("mm", null);

        boolean codeExists = code != null;

        // check code existence and screen code consistency
        if (codeExists && 10 <= screenCode && screenCode < 20
                ||
                !codeExists && 20 <= screenCode && screenCode < 40
        ) {
            // inconsistent: pop this fragment off the back stack
            FragmentManager manager = requireActivity().getSupportFragmentManager();
            // The back stack entry name comes from FragmentHelper; with no name nothing is popped,
            // but setup is still skipped.
            String transitionName = FragmentHelper.getBackStackName(this);
            if (transitionName != null) {
                manager.popBackStack(transitionName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            return;
        }

        // setup PassCode view
        pinController = new PinController(v, this);
        // Setting a new code uses a fixed length of 4 and adds a toolbar; the pattern and verify
        // states take the stored code, which the check above guarantees exists.
        if (screenCode >= 10 && screenCode < 20) {
            pinController.state = new PinConfirm(pinController, 4);
            addToolbar(v);
        } else if (screenCode >= 20 && screenCode < 30) {
            pinController.state = new PatternPassword(pinController, code);
        } else if (screenCode >= 30 && screenCode < 40) {
            pinController.state = new NumericPassword(pinController, code, false);
        }

        // setup PinUI
        pinUI = PinUI.create(this, pinUI);
        if (pinUI != null) {
            pinUI.onViewCreated(this, v);
            pinUI = PinUI.removeDeadPinUIs(pinUI);
        }
    }

    // adds a toolbar on top of the PIN view
    public void addToolbar(View v) {
        // The toolbar is pinned to the parent's top, and the cast below needs the inflated root to
        // be a ViewGroup.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        Toolbar toolbar = new Toolbar(v.getContext(), null);
        ((ViewGroup) v).addView(toolbar, lp);
        toolbar.addMenuProvider(new ToolbarMenuHandler(1, this));
    }

    public PinFragment() {
    }

    @Override
    public void onResult(int index, String passcode) {
        // Index 30 acts according to the screen code, index 20 adds a toolbar, and every index
        // then reports a match to the PinUI.
        if (index == 30) {
            final LockerBaseActivity activity = (LockerBaseActivity) getActivity();
            switch ((Integer) FragmentHelper.getArgument(this, "sc", 0)) {
                case 10: {
                    // store the new code
                    if (!AppSettings.partialInstall) {
                        // Screen 10 stores the entered code under "mm" unless partialInstall is
                        // set, then either closes the screen or pops the back stack and shows the
                        // fragment picked from the missing-permission request code.
                        MMKV mmkv = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
                        mmkv.encode("mm", passcode);
                    }
                    if (AppSettings.getBoolean("sp", false)) {
                        ScreenHelper.closeScreen(this, this);
                    } else {
                        FragmentHelper fh = new FragmentHelper(activity);
                        int requestCode = PermissionFragment.findMissingPermission(activity, 0);
                        Fragment possibleUI;
                        if (requestCode == 0
                                && AppSettings.getBoolean("sp", false)) {
                            possibleUI = new MainFragment();
                        } else {
                            possibleUI = PermissionFragment.newInstance(requestCode);
                        }
                        fh.pop(0);
                        fh.show(possibleUI);
                    }
                    break;
                }
                case 11: {
                    // store the new code and go on to the intruder UI
                    if (!AppSettings.partialInstall) {
                        MMKV mmkv = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
                        mmkv.encode("mm", passcode);
                    }
                    // Screen 11 also stores the code, shows an interstitial, removes
                    // IntruderPermissionFragment and opens the intruder screen.
                    ScreenHelper.showInterstitial(activity);

                    FragmentHelper fh = new FragmentHelper(activity);
                    fh.remove(IntruderPermissionFragment.class);

                    IntruderUtils.showIntruderFragment(activity);
                    break;
                }
                case 20: {
                    // store the new code
                    if (!AppSettings.partialInstall) {
                        MMKV mmkv = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
                        mmkv.encode("mm", passcode);
                    }
                    // Screen 20 stores the code and closes the screen.
                    ScreenHelper.closeScreen(this, this);
                    break;
                }
                case 31: {
                    // remove the stored code
                    String[] keys = new String[]{
                            "mm",
                    };

                    if (!AppSettings.partialInstall) {
                        MMKV mmkv = MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe");
                        // Screen 31 deletes the stored code and closes the screen.
                        mmkv.removeValuesForKeys(keys);
                    }

                    ScreenHelper.closeScreen(this, this);
                    break;
                }
                case 32: {
                    // Screens 32, 33 and 34 leave the code alone: they call applyChoice(false),
                    // add a TimePasswordFragment, or send a local broadcast with the action
                    // string.
                    activity.applyChoice(false);
                    break;
                }
                case 33: {
                    FragmentHelper fh = new FragmentHelper(activity);
                    Fragment fragment = new TimePasswordFragment();
                    fh.add(fragment);
                    break;
                }
                case 34: {
                    final String action = "raldezo.intent.action.RPCFM";
                    Intent intent = new Intent(action);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    break;
                }
            }
        } else if (index == 20) {
            // getView() is the root inflated in onCreateView, the same view that onViewCreated
            // passes to addToolbar.
            addToolbar(getView());
        }
        if (pinUI != null) {
            pinUI.onMatch();
            pinUI = PinUI.removeDeadPinUIs(pinUI);
        }
    }

    @Override
    public void onInput() {
    }

    @Override
    public void onBack() {
        // A back press on an empty buffer that the state doesn't eat leaves through the activity's
        // back handling.
        requireActivity().onBackPressed();
    }

    @Override
    public void onFail() {
        if (pinUI != null) {
            // A wrong full entry reaches here through PinController, and the PinUI hears it as a
            // mismatch.
            pinUI.onMismatch();
            pinUI = PinUI.removeDeadPinUIs(pinUI);
        }
    }

    @Override
    public void onFragmentAttached(FragmentActivity activity) {
        // Shows an interstitial whenever this attach callback runs.
        ScreenHelper.showInterstitial(activity);
    }

}
