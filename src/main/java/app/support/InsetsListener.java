/*
 * Waits for window insets that report a nonzero stable top inset. It then adds a transparent,
 * non-focusable overlay window exactly that tall across the top of the screen. The overlay view is
 * handed to the owning StatusBarGuard, which removes it later, and the listener detaches itself so
 * the overlay is added once.
 */
package app.support;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final StatusBarGuard owner;
    public final View view;

    public InsetsListener(StatusBarGuard statusBarGuard, ViewGroup view) {
        this.owner = statusBarGuard;
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Zero means there is no top inset yet, so nothing is added and the listener stays
        // attached for a later inset pass.
        int inset = insets.getStableInsetTop();
        if (inset > 0) {
            View root = this.view;
            Context ctx = root.getContext();
            // overlay window covering the status bar area
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
            // releases use the older system window type.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.format = PixelFormat.TRANSPARENT;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = inset;
            // Not focusable and not touch modal, so key input and touches outside the strip still
            // reach other windows; LAYOUT_IN_SCREEN lets it sit over the status bar area.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            View fix = new View(ctx);
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).addView(fix, params);
            owner.insetView = fix;
            // Detaching here keeps later inset passes from adding a second overlay.
            root.setOnApplyWindowInsetsListener(null);
        }
        return insets;
    }
}
