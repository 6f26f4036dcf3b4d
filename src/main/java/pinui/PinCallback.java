package pinui;

/**
 * A callback responsible for handling PinController's requests.
 */
@SuppressWarnings("javadoc")
public interface PinCallback {

    // Note: coding indices and seqs in one class is not cool.

    /** Called on each key input by the user. */
    void onInput();

    /**
     * Callback for stages of lock-password setup and verifying.
     *
     * @param index
     *            the result type code:
     *            <ol>
     *            <li>30 => Verify,</li>
     *            <li>20 => Pattern,</li>
     *            <li>10 => Confirm.</li>
     *            </ol>
     * @param seq
     *            the input text.
     */
    void onResult(int index, String seq);

    /** Called when the user hits back key. */
    void onBack();

    /** Called when a PIN is tried incorrectly. */
    void onFail();

}
