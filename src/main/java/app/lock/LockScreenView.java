package app.lock;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Root view of the lock screen shown as an overlay.
 */
public class LockScreenView extends FrameLayout {
    public LockScreenView(Context context) {
        super(context);
    }
}
