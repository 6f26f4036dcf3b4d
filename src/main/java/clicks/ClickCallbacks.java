package clicks;

import android.view.View;

import pinui.PinController;

/**
 * The project's click listeners, one per kind:
 * 11 (PinController) the action button: backspace, or back on empty input.
 */
@SuppressWarnings("javadoc")
public final class ClickCallbacks implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 11:
                ((PinController) target).onKey('-');
                break;
        }
    }
}
