package callbacks;

import pinui.PinController;

import raldezo.money.R;
import raldezo.pin.Indicator;

/**
 * The project's indicator listeners, one per kind:
 * 21 (PinController) labels the action button "delete" while keys are entered, "cancel" when none are.
 */
@SuppressWarnings("javadoc")
public final class ProgressCallbacks implements Indicator.ProgressListener {
    public final int kind;
    public final Object target;

    public ProgressCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProgressChanged(Indicator indicator, int progress) {
        switch (kind) {
            case 21:
                ((PinController) target).actionButton.setText(progress > 0 ? R.string.pnd : R.string.pnc);
                break;
        }
    }
}
