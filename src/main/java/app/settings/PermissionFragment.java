package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import raldezo.money.R;
import util.ReflectUtils;
import workmodel.FragmentHelper;

/**
 * One screen of the start walk, chosen by the action index in argument "_ai": 0 the choice screen
 * (turn the locker on), 999 the partial-install screen, and 1, 2, ... one permission each that is
 * granted in a system settings screen. The arguments "t", "t2" and "b" override the title, text
 * and button of the screen. The button tells the host (an {@link ActionListener}).
 */
public class PermissionFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    /** "Display over other apps": the lock overlay windows and the relaunches of FGActivity. */
    public static final int ACTION_OVERLAY = 1;
    /** App notifications: the intruder alerts of IntruderNotifier. */
    public static final int ACTION_NOTIFICATIONS = 2;
    /** Permission actions in the order the walk asks for them. */
    public static final int[] ACTIONS = {ACTION_OVERLAY, ACTION_NOTIFICATIONS};

    /** How long the dismissed screen stays before the next one is put in its place (ms). */
    public static final long DISMISS_DELAY = 300;

    public int actionIndex;

    public PermissionFragment() {
    }

    public static PermissionFragment newInstance(int action) {
        PermissionFragment fragment = new PermissionFragment();
        FragmentHelper.putIntArgument(fragment, "_ai", action);
        return fragment;
    }

    /**
     * Returns the first action after {@code after} whose permission is missing, or 0 when none is.
     */
    public static int findMissingPermission(Context context, int after) {
        for (int action : ACTIONS) {
            if (action > after && !isPermissionGranted(context, action)) {
                return action;
            }
        }
        return 0;
    }

    public static boolean isPermissionGranted(Context context, int action) {
        switch (action) {
            case ACTION_OVERLAY:
                return ReflectUtils.isMonitoringAllowed(context);
            case ACTION_NOTIFICATIONS:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            default:
                // The choice and partial-install screens need nothing.
                return true;
        }
    }

    public static void openSettingsFor(PermissionFragment fragment, int action) {
        Context context = fragment.requireContext();
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        Intent intent;
        if (action == ACTION_OVERLAY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        } else if (action == ACTION_NOTIFICATIONS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        fragment.startActivity(intent);
    }

    /** Runs {@code next} (which puts the next screen in place) after {@link #DISMISS_DELAY}. */
    public static void dismissAfterDelay(Activity activity, PermissionFragment fragment, Runnable next) {
        new Handler(Looper.getMainLooper()).postDelayed(next, DISMISS_DELAY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionIndex = requireArguments().getInt("_ai");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prm, container, false);
        int title, text, button;
        switch (actionIndex) {
            case ACTION_OVERLAY:
                title = R.string.prm_overlay_t;
                text = R.string.prm_overlay_s;
                button = R.string.prm_settings;
                break;
            case ACTION_NOTIFICATIONS:
                title = R.string.prm_notify_t;
                text = R.string.prm_notify_s;
                button = R.string.prm_settings;
                break;
            default:
                title = R.string.prm_choice_t;
                text = R.string.prm_choice_s;
                button = R.string.prm_choice_b;
                break;
        }
        Bundle args = requireArguments();
        setText(view, android.R.id.title, args, "t", title);
        setText(view, android.R.id.summary, args, "t2", text);
        setText(view, android.R.id.button1, args, "b", button).setOnClickListener(this);
        return view;
    }

    private static TextView setText(View root, int id, Bundle args, String key, int defaultRes) {
        TextView view = root.findViewById(id);
        String text = args.getString(key);
        if (text != null) {
            view.setText(text);
        } else {
            view.setText(defaultRes);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        ((ActionListener) requireActivity()).onActionSelected(this, actionIndex);
    }
}
