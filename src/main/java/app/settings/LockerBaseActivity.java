/*
 * Hosts a single FragmentContainerView and decides which screen it shows. On a partial install
 * that is an update-required PermissionFragment. Otherwise it is the PermissionFragment for the
 * first missing permission, or MainFragment once nothing is missing and the "sp" choice is true.
 * onResume re-checks permissions each time the activity comes back: it advances a permission
 * screen whose permission is now granted, or pushes one when a permission is missing. Back presses
 * reach the current fragment first through BackPressListener. applyChoice stores the choice,
 * broadcasts it locally and rebuilds the back stack around the matching screen.
 */
package app.settings;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mmkv.MMKV;

import raldezo.broadcast.NextScreenTask;

import java.util.concurrent.CopyOnWriteArrayList;

import ads.BaseActivity;
import app.support2.CommonUtils;
import utils.BitmapUtils;
import workmodel.FragmentHelper;
import pinui.PinFragment;
import prefs.AppSettings;
import raldezo.core.LockerApp;
import raldezo.money.R;

/**
 * Activity with one fragment container that routes between permission screens and MainFragment.
 */
public abstract class LockerBaseActivity extends BaseActivity implements ActionListener {
    public static final int initialMode;

    static {
        // The four slide animations are set once per process, when this class is first loaded, and
        // are shared through BitmapUtils.
        initialMode = 0;
        BitmapUtils.fragmentAnimations = new int[]{R.anim.slide_in,
                R.anim.slide_out,
                R.anim.slide_out_reverse,
                R.anim.slide_in_reverse};
    }

    @Override
    public final void onActionSelected(PermissionFragment fragment, int actionIndex) {
        // Action 0 takes the choice as true, and 999 matches the "_ai" value given to the
        // update-required screen in onCreate, opening the store page for this package. Any other
        // index is passed to PermissionFragment.openSettingsFor.
        if (actionIndex == 0) {
            applyChoice(true);
        } else if (actionIndex == 999) {
            CommonUtils.openPlayStore(this, getPackageName());
        } else {
            PermissionFragment.openSettingsFor(fragment, actionIndex);
        }
    }

    @Override
    public final void onBackPressed() {
        handleBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // initActivity calls super.onCreate, so it must run first. On a restore the fragment
        // manager brings back the old screen, so a new one is shown only on a fresh start.
        initActivity(savedInstanceState);
        if (savedInstanceState == null) {
            if (AppSettings.partialInstall) {
                FragmentHelper fh = new FragmentHelper(this);
                // Arguments are given as key/value pairs, and the "_xcp" key makes onResume leave
                // this screen alone.
                fh.show(new PermissionFragment(), "_ai", 999, "_xcp", 1, "t", "Update required!", "b", "Update", "t2",
                        "Partial install found. Please reinstall the app through the Google Play Store.");
            } else {
                FragmentHelper fh = new FragmentHelper(this);
                // A result of 0 is taken as nothing missing; with "sp" false the user still gets
                // PermissionFragment 0, whose action 0 leads to applyChoice(true).
                int action = PermissionFragment.findMissingPermission(this, 0);
                Fragment fragment;
                if (action == 0 && AppSettings.getBoolean("sp", false)) {
                    fragment = new MainFragment();
                } else {
                    fragment = PermissionFragment.newInstance(action);
                }
                fh.show(fragment);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fragment must be in the container here, since its arguments are read without a null
        // check.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragments);
        BaseBundle args = currentFragment.getArguments();
        // A screen marked with "_xcp", such as the update-required one, is never replaced or
        // covered on resume.
        if (args != null && args.containsKey("_xcp")) {
            return;
        }
        int action = PermissionFragment.DEFAULT_VALUE;
        boolean isPermissionFragment = currentFragment instanceof PermissionFragment;
        // Only permission screens 1, 2 and 3 are re-checked here; other permission screens and
        // MainFragment go to the else branch below.
        if (isPermissionFragment) {
            action = ((PermissionFragment) currentFragment).actionIndex;
            isPermissionFragment = action == 3 || action == 1 || action == 2;
        }
        if (isPermissionFragment) {
            PermissionFragment permissionFragment = (PermissionFragment) currentFragment;
            // While the permission is still denied nothing happens and the screen stays.
            if (PermissionFragment.isPermissionGranted(this, permissionFragment.actionIndex)) {
                action = PermissionFragment.findMissingPermission(this, permissionFragment.actionIndex);
                Fragment fragment;
                if (action == 0) {
                    // When nothing is missing and other screens lie below, popping returns to the
                    // one underneath; at the bottom, the screen is replaced by MainFragment or
                    // PermissionFragment 0, depending on "sp".
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        getSupportFragmentManager().popBackStack();
                        return;
                    } else {
                        fragment = AppSettings.getBoolean("sp", false) ? new MainFragment() : PermissionFragment.newInstance(0);
                    }
                } else {
                    fragment = PermissionFragment.newInstance(action);
                }
                replaceFragment(permissionFragment, fragment);
            }
        } else {
            // On any other screen, a permission found missing pushes its permission screen on top.
            int action2 = PermissionFragment.findMissingPermission(this, 0);
            if (action2 != 0) {
                FragmentHelper fh = new FragmentHelper(this);
                fh.backStackName = null;
                fh.show(PermissionFragment.newInstance(action2));
            }
        }
    }

    public final void replaceFragment(PermissionFragment fragment, Fragment newFragment) {
        // The next screen is not shown directly; PermissionFragment.dismissAfterDelay is handed a
        // NextScreenTask that carries it.
        PermissionFragment.dismissAfterDelay(this, fragment, new NextScreenTask(this, 24, newFragment));
    }

    public final void handleBack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragments);
        if (currentFragment instanceof BackPressListener) {   // Fragments may consume the back press
            if (((BackPressListener) currentFragment).onBackPressed()) {
                return;
            }
        }
        // With one back-stack entry or none, back finishes the activity instead of popping the
        // last screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException probablyEufe) {
                probablyEufe.printStackTrace();
                BitmapUtils.logException(probablyEufe);
            }
        } else {
            finish();
        }
    }

    public final void initActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockerApp.initialize(this);
        // The container is built in code, and its id R.id.fragments is how onResume and handleBack
        // find the current fragment.
        View container = new FragmentContainerView(this);
        container.setId(R.id.fragments);
        setContentView(container);
        FragmentManager manager = getSupportFragmentManager();
        // Because recursive is false, PromoCardInjector gets callbacks only for fragments held
        // directly by this manager, not for their child fragments.
        PromoCardInjector listener = new PromoCardInjector(this);
        manager.registerFragmentLifecycleCallbacks(listener, false);
    }

    public final void applyChoice(boolean mode) {
        // On a partial install the choice is not persisted, but the broadcast and the screen
        // switch still happen.
        if (!AppSettings.partialInstall) {
            MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("sp", mode);
        }
        // Each choice sends its own action, and LocalBroadcastManager delivers it only within this
        // process.
        final String action = mode ? "raldezo.intent.action.LDOXO" : "raldezo.intent.action.LGZMF";
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        FragmentHelper fh = new FragmentHelper(this);
        Fragment fragment = mode ? new MainFragment() : PermissionFragment.newInstance(0);
        fh.setTransition(0);
        // The chosen screen replaces every screen below it, so back never returns to the other choice.
        fh.pop(FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fh.show(fragment);
    }

    public static PinFragment newFragment(int styleOverlay) {
        PinFragment fragment = new PinFragment();
        // Only a positive overlay is stored under "sc"; 0 or a negative value leaves PinFragment
        // without that argument.
        if (styleOverlay > 0) {
            FragmentHelper.putIntArgument(fragment, "sc", styleOverlay);
        }
        return fragment;
    }
}
