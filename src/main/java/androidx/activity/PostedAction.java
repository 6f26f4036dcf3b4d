package androidx.activity;

import pinui.NumericPassword;
import pinui.PatternPassword;
import pinui.PinConfirm;

/**
 * The project's runnables, one per kind:
 * 21 (PatternPassword) after the old code was accepted, starts the entry of a new code;
 * 22 (PinConfirm) after a new code was entered, asks for it again to confirm it.
 * 18 (RecyclerView) after its adapter was set during a layout pass, lays it out again.
 */
@SuppressWarnings("javadoc")
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((androidx.recyclerview.widget.RecyclerView) target).requestLayout();
                break;
            case 21: {
                PatternPassword p = (PatternPassword) target;
                // A new code is four keys long until the length menu says otherwise.
                p.pinController.state = new PinConfirm(p.pinController, 4);
                break;
            }
            case 22: {
                PinConfirm c = (PinConfirm) target;
                c.controller.state = new NumericPassword(c.controller, c.input.toString(), true);
                break;
            }
        }
    }
}
