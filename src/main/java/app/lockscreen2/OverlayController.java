package app.lockscreen2;

import android.content.Context;
import android.view.View;

/**
 * The one owner of the lock-screen overlay window.
 */
public final class OverlayController {
    private static OverlayController instance;

    /**
     * The lock-screen view currently shown over other apps; null while no lock is shown.
     */
    public View overlay;

    public static synchronized OverlayController getInstance(Context context) {
        if (instance == null) instance = new OverlayController();
        return instance;
    }
}
