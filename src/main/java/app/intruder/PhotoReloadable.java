/*
 * Called when the storage permission state changes, so a screen can reload its photos and drop its
 * banner.
 */
package app.intruder;

public interface PhotoReloadable {

    public void onPermissionChanged();
}
