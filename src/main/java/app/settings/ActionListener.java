package app.settings;

/**
 * Host of PermissionFragment: told when the screen's button is pressed.
 */
public interface ActionListener {
    void onActionSelected(PermissionFragment fragment, int actionIndex);
}
