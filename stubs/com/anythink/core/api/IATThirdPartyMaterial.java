// Stand-in for the TopOn (AnyThink) SDK's com.anythink.core.api.IATThirdPartyMaterial (texts and views of a
// self-rendered native ad).
package com.anythink.core.api;

import android.view.View;

public interface IATThirdPartyMaterial {
    String getAdvertiserName();

    View getAdIconView();

    String getCallToActionText();

    String getTitle();

    String getDescriptionText();
}
