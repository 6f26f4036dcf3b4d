// Stand-in for the TopOn (AnyThink) SDK's com.anythink.core.api.ATAdInfo (details of a shown ad).
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }
}
