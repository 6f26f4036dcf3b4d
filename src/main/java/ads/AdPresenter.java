/*
 * Abstract subclass of InterstitialAd whose constructor only passes the unit id to its parent.
 */
package ads;

public abstract class AdPresenter
        extends InterstitialAd {
    protected AdPresenter(String unitId) {
        super(unitId);
    }
}
