package pinui;

/**
 * Told of each digit key tapped on the keypad.
 */
public interface KeyTapListener {
    void onKey(char key);
}
