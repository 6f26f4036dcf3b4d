package retry;

/**
 * Receives the number of wrong attempts picked in a RetryCountDialog.
 */
public interface RetryActionListener {

    void onRetryCountSelected(int count);
}
