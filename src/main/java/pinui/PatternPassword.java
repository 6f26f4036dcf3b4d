/*
 * Checks input like a non-confirming NumericPassword, but reports code 20 and, after accepting,
 * posts a follow-up action on the keypad 400 ms later.
 */
package pinui;

@SuppressWarnings("javadoc")
public final class PatternPassword extends NumericPassword {
    public final PinController pinController;

    public PatternPassword (PinController pinController, String expected) {
        super(pinController, expected, false);
        this.pinController = pinController;
    }

    @Override
    public int getIndex() {
        return 20;
    }

    @Override
    public void commitText() {
        super.commitText();
        pinController.keypad.postDelayed(new androidx.activity.PostedAction(21, this), 400L);
    }

}
