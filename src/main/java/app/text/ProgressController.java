package app.text;

import pinui.PinController;

/**
 * A state of the PIN screen: the keys entered so far, filling the controller's indicator. The
 * controller hands each key to its current state and commits the input once it reaches the
 * indicator's max.
 */
@SuppressWarnings("javadoc")
public abstract class ProgressController {
    /** The PinController this state belongs to. */
    public final PinController target;

    /**
     * max is how many keys fill the indicator; a new state starts with an empty indicator.
     */
    public ProgressController(PinController controller, int max) {
        target = controller;
        controller.indicator.setMax(max);
        controller.indicator.setProgress(0);
    }

    /** The keys entered so far. */
    public abstract StringBuilder getBuffer();

    /** Whether the full input is accepted. */
    public abstract boolean isAnimating();

    /** The result code reported with the input (see PinCallback.onResult). */
    public abstract int getIndex();

    /** Reports the accepted input to the controller's callback. */
    public void commitText() {
        target.callback.onResult(getIndex(), getBuffer().toString());
    }

    /** Whether backspace on empty input is swallowed by the state instead of going back. */
    public boolean isSkipped() {
        return false;
    }

    /** Clears the input and the indicator. */
    public void reset() {
        getBuffer().setLength(0);
        target.indicator.setProgress(0);
    }
}
