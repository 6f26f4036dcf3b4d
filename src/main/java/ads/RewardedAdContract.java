/*
 * Marker interface adding nothing to AdLoadListener; rewarded ad loaders implement it.
 */
package ads;

public interface RewardedAdContract
    extends AdLoadListener {
}
