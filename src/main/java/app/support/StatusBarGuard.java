/*
 * Installs an InsetsListener on the root view, which later stores its top overlay in insetView.
 * remove detaches that listener and, if the overlay was added, removes it from the WindowManager
 * at once.
 */
package app.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import overlay.ViewRemover;

public final class StatusBarGuard extends ViewRemover {
    public View insetView;

    public StatusBarGuard(ViewGroup view) {
        view.setOnApplyWindowInsetsListener(new InsetsListener(this, view));
    }

    @Override
    public void remove(ViewGroup root) {
        root.setOnApplyWindowInsetsListener(null);
        View view = this.insetView;
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
            this.insetView = null;
        }
    }
}
