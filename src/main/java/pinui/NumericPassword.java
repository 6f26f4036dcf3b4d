/*
 * Holds the entry state for checking typed input against a stored code. The expected code sets the
 * indicator length, counting only letters and digits. A full input is accepted when it equals the
 * expected text, and a code with any non-digit is wrapped as a TimePasswordText before that
 * comparison. In confirming mode, a back press on empty input swaps the controller to a PinConfirm
 * of the same length.
 */
package pinui;

import android.text.TextUtils;

import app.text.ProgressController;

import com.tencent.mmkv.MMKV;

import prefs.AppSettings;

import raldezo.money.R;
import raldezo.timepassword.TimePasswordText;
import raldezo.timepassword.TimePasswordUtils;

@SuppressWarnings("javadoc")
public class NumericPassword extends ProgressController  {
    public final PinController controller;

    public final StringBuilder input;
    public CharSequence expected;
    public boolean firstEntry = true;
    public final boolean confirming;

    public NumericPassword (PinController pinController, String expected, boolean confirming) {
        // expected must be non-null, since countLetterOrDigit and the digit scan both read it;
        // e.g. "1234" gives a maximum of 4.
        super(pinController, countLetterOrDigit(expected));

        this.controller = pinController;

        this.input = new StringBuilder();
        if (this.expected != null) firstEntry = false;

        boolean isNumberPassword = true;
        for (int i = 0; i < expected.length(); i++) {
            if (!Character.isDigit(expected.charAt(i))) {
                isNumberPassword = false;
                break;
            }
        }

        this.expected = expected;
        if (!isNumberPassword) {
            // a letter password is compared as a time password text
            this.expected = new TimePasswordText(expected);
        }

        this.confirming = confirming;

        Integer id = confirming ? R.string.pnr : R.string.pne;
        TimePasswordUtils.setText(pinController.title, id);
    }

    private static int countLetterOrDigit (String text) {
        int letterOrDigitCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i)))
                letterOrDigitCount++;
        }
        return letterOrDigitCount;
    }

    @Override
    public StringBuilder getBuffer() { return input; }

    @Override
    public boolean isAnimating() {
        // TextUtils.equals compares character by character, so a full buffer that matches the
        // expected code is what PinController treats as accepted.
        return TextUtils.equals(expected, input);
    }

    @Override
    public int getIndex() {
        // 30 is the verify code of PinCallback.onResult.
        return 30;
    }

    @Override
    public void commitText() {
        super.commitText();
        // On a first entry of a letter code, unless partialInstall is set, stores 1 under "tp" in
        // its MMKV instance.
        if (firstEntry) {
            if (expected instanceof TimePasswordText) {
                if (!AppSettings.partialInstall) {
                    MMKV mmkv = MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb");
                    mmkv.encode("tp", 1);
                }
            }
        }
    }

    @Override
    public boolean isSkipped() {
        if (confirming) {
            // PinController calls this on back with an empty buffer; in confirming mode it
            // replaces the controller's state, and the true result makes onKey eat the key.
            int expectedLength = (expected).length();
            controller.state = new PinConfirm(controller, expectedLength);
        }
        return confirming;
    }
}
