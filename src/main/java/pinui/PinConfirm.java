/*
 * Collects a new code of fixed length: any full entry is accepted, and accepting posts a follow-up
 * action on the keypad 400 ms later.
 */
package pinui;

import app.text.ProgressController;

import raldezo.money.R;
import raldezo.timepassword.TimePasswordUtils;

@SuppressWarnings("javadoc")
public final class PinConfirm extends ProgressController {
    public final PinController controller;
    public final StringBuilder input = new StringBuilder();

    public PinConfirm(PinController controller, int max) {
        super(controller, max);
        this.controller = controller;
        Integer id = R.string.pnn;
        TimePasswordUtils.setText(controller.title, id);
    }

    @Override
    public StringBuilder getBuffer() { return input; }

    @Override
    public boolean isAnimating() {
        // Always true, so PinController commits whatever fills the buffer.
        return true;
    }

    @Override
    public int getIndex() {
        // 10 is the confirm code of PinCallback.onResult.
        return 10;
    }

    @Override
    public void commitText() {
        super.commitText();
        controller.keypad.postDelayed(new androidx.activity.PostedAction(22, this), 400L);
    }

}
