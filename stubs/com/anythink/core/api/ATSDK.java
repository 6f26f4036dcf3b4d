// Stand-in for the TopOn (AnyThink) ad SDK entry point com.anythink.core.api.ATSDK, which is not served here.
// It records the app id and key; the stand-in's ad requests fail until init has run with both set.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    static String appId;
    static String appKey;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /** Test ads: the stand-in's ads are placeholders anyway (see ATDebuggerConfig). */
    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
    }

    /**
     * Not in the real SDK's public API: true once init ran with an app id and key; the stand-in's ad
     * classes ask it before they report a load.
     */
    static boolean isInitialized() {
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }
}
