/*
 * Builds an undimmed, full-width dialog whose content is the focused view, positioned by gravity
 * and y offset so it sits above or below the visible views referenced by the ConstraintHelper. The
 * constructor sets that position once from those views' bounds within the helper's parent.
 * onCreate then widens the window and lets it extend under the system bars. onTouchEvent lets a
 * drag that starts inside the dialog's decor view shift the y offset, with lastY carrying the
 * previous raw y between events.
 */
package app.settings;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.fragment.app.FragmentActivity;


/**
 * Used to create a dialog placed next to the visible views of a group, so that those views
 * are not covered by the dialog. The dialog can be dragged vertically.
 */
public final class AnchoredDialog extends AlertDialog {

    public AnchoredDialog(final FragmentActivity context, final ConstraintHelper anchored, final View focused) {
        super(context, 0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (anchored != null) {
            final Window w = getWindow();
            if (w != null) {
                final float dp1 = anchored.getResources().getDisplayMetrics().density;
                // Offsets below are computed against the parent's height, not the display's.
                final int screenHeight = ((View) anchored.getParent()).getHeight();

                final int[] ids = anchored.getReferencedIds();
                // top and bot start at opposite extremes so the first visible view sets both, and
                // later views can only widen the span.
                float top = Float.MAX_VALUE;
                float bot = -Float.MAX_VALUE;
                for (int id : ids) {
                    View view = ((View) anchored.getParent()).findViewById(id);
                    if (view.getVisibility() != View.VISIBLE) continue;
                    float t = view.getTop();
                    if (t < top) {
                        top = t;
                    }

                    t = view.getBottom();
                    if (t > bot) {
                        bot = t;
                    }
                }

                final WindowManager.LayoutParams params = w.getAttributes();
                final float spaceBelow = screenHeight - bot;
                final float snappy = 100 * dp1;
                // Picks the side with more room. For example, with density 2, screenHeight 1600
                // and visible views spanning 1000 to 1200, spaceBelow is 400, which is less than
                // top 1000. Since top also exceeds snappy 200, gravity is BOTTOM with y = 600,
                // which puts the dialog's bottom edge at the top of the highest view.
                if (top > spaceBelow) {
                    //snap above the top-most visible item, if there's enough space
                    if (top > snappy) {
                        params.y = (int) (screenHeight - top);
                        params.gravity = Gravity.BOTTOM;
                    } else {
                        //snap near the top
                        params.y = (int) (25 * dp1);
                        params.gravity = Gravity.TOP;
                    }
                } else if (spaceBelow > snappy) {
                    //snap below the lowest-most visible item
                    params.y = (int) bot;
                    params.gravity = Gravity.TOP;
                } else {
                    //snap near the bottom
                    params.y = (int) (48 * dp1);
                    params.gravity = Gravity.BOTTOM;
                }
                w.setAttributes(params);
            }
        }

        // The focused view itself becomes the dialog content.
        setView(focused);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(lp);
    }

    /**
     * Raw screen y of the previous touch event, updated on every event so each move applies only
     * the change since the last one.
     */
    public int lastY;
    /**
     * Set on ACTION_DOWN when the touch falls inside the decor view's hit rectangle; moves drag
     * the dialog only while it holds.
     */
    public boolean dragging;

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final Rect hit = new Rect();
                getWindow().getDecorView().getHitRect(hit);
                dragging = new RectF(hit).contains(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    final WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    // With BOTTOM gravity, y counts up from the bottom edge, so the change is
                    // negated to keep the dialog following the finger.
                    if (wlp.gravity == Gravity.BOTTOM) wlp.y -= y - lastY;
                    else wlp.y += y - lastY;
                    getWindow().setAttributes(wlp);
                }
            }
        }

        lastY = y;

        return super.onTouchEvent(event);
    }
}
