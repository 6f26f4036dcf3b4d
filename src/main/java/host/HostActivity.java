package host;

import app.settings.LockerBaseActivity;

/**
 * The launcher activity: LockerBaseActivity routes between the permission screens, the choice
 * screen and the home screen in its single fragment container.
 */
public class HostActivity extends LockerBaseActivity {
}
