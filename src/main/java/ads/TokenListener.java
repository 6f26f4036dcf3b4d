/*
 * Callbacks a fragment implements to hear of ad unit changes and requests.
 */
package ads;

public interface TokenListener {
    void onAdUnitChanged(String newUnitId);

    void onAdRequested(String unitId);
}
