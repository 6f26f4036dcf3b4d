// Part of the TopOn (AnyThink) SDK stand-in (no class of the real SDK): how the stand-in answers an ad request.
// There is no ad network here: a request succeeds at once when the SDK was initialised and a placement id is given,
// otherwise it fails; either answer is delivered on the main thread, as the real SDK does.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public final class AdRequests {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequests() {
    }

    /** Null when a request for placementId can be filled, else the error to report. */
    public static AdError check(String placementId) {
        if (!ATSDK.isInitialized()) {
            return new AdError("2001", "SDK not initialised");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("2002", "No placement id");
        }
        return null;
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
