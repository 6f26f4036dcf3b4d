package workmodel;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.UUID;

import raldezo.money.R;
import utils.BitmapUtils;

/**
 * Screen changes in the activity's R.id.fragments container. show puts the fragment in place of the
 * current screen as a new back-stack entry (the first screen of LockerBaseActivity is an entry too:
 * back finishes the activity at one entry); replace (and add) swaps the current entry for the fragment.
 * Each entry gets its own name, kept in the fragment's arguments, so that a screen can pop itself
 * with getBackStackName(fragment).
 */
public class FragmentHelper {
    private static final String NAME_KEY = "_bsn";

    /**
     * Name of the next back-stack entries: "" (the default) names each entry after its fragment,
     * uniquely; null adds unnamed entries (such a screen cannot pop itself); another value is used as is.
     */
    public String backStackName = "";

    /** Enter, exit, pop-enter and pop-exit animations of the transactions; null = none. */
    public int[] transition = BitmapUtils.fragmentAnimations;

    private int transit = FragmentTransaction.TRANSIT_NONE;
    private final FragmentActivity activity;

    public FragmentHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /** A standard FragmentTransaction transit (TRANSIT_*) in place of the custom animations. */
    public void setTransition(int transit) {
        this.transit = transit;
        transition = null;
    }

    public void show(Fragment fragment) {
        commit(fragment);
    }

    /** Shows the fragment with the alternating keys and values added to its arguments. */
    public void show(Fragment fragment, Object... kv) {
        putArguments(fragment, kv);
        commit(fragment);
    }

    /** Swaps the current screen for the fragment: the current entry is popped, the fragment takes its place. */
    public void replace(Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStack();
        commit(fragment);
    }

    /** As replace: back from the fragment returns to the screen below the current one. */
    public void add(Fragment fragment) {
        replace(fragment);
    }

    /** Pops the top back-stack entry (flags as in FragmentManager.popBackStack(String, int)). */
    public void pop(int flags) {
        activity.getSupportFragmentManager().popBackStack(null, flags);
    }

    /** Pops back to the latest entry of a fragment of this class, that entry included. */
    public void remove(Class<? extends Fragment> cls) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = manager.getBackStackEntryAt(i).getName();
            if (name != null && name.startsWith(cls.getName() + ":")) {
                manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
    }

    private void commit(Fragment fragment) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (transition != null)
            ft.setCustomAnimations(transition[0], transition[1], transition[2], transition[3]);
        else
            ft.setTransition(transit);
        ft.replace(R.id.fragments, fragment);
        String name = "".equals(backStackName) ? fragment.getClass().getName() + ":" + UUID.randomUUID() : backStackName;
        if (name != null)
            putArgument(fragment, NAME_KEY, name);
        ft.addToBackStack(name);
        ft.commit();
    }

    /** The first screen of an activity, with no back-stack entry (back leaves the activity). */
    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragments, fragment).commit();
    }

    private static Bundle arguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private static void putArguments(Fragment fragment, Object[] kv) {
        for (int i = 0; i + 1 < kv.length; i += 2)
            putArgument(fragment, (String) kv[i], kv[i + 1]);
    }

    public static void putIntArgument(Fragment fragment, String key, int value) {
        arguments(fragment).putInt(key, value);
    }

    public static void putArgument(Fragment fragment, String key, Object value) {
        Bundle args = arguments(fragment);
        if (value == null || value instanceof String)
            args.putString(key, (String) value);
        else if (value instanceof Integer)
            args.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            args.putBoolean(key, (Boolean) value);
        else
            args.putSerializable(key, (Serializable) value);
    }

    /** The argument, or def when the fragment has none under key. */
    public static Object getArgument(Fragment fragment, String key, Object def) {
        Bundle args = fragment.getArguments();
        return args != null && args.containsKey(key) ? args.get(key) : def;
    }

    /** The name of the fragment's back-stack entry; null when it has none (popping by it is then skipped). */
    public static String getBackStackName(Fragment fragment) {
        Bundle args = fragment.getArguments();
        return args != null ? args.getString(NAME_KEY) : null;
    }

    /** True when the window gives the view a bottom system-bar inset (a navigation bar below it). */
    public static boolean hasBottomInset(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets != null && insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom > 0;
    }

    /** Records in the fragment's arguments that the part under key (e.g. a permission banner) is shown, with its request code. */
    public static void register(Fragment fragment, String key, int requestCode) {
        putIntArgument(fragment, key, requestCode);
    }
}
