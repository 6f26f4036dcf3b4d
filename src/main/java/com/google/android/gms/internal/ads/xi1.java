package com.google.android.gms.internal.ads;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Account helpers (API 23+).
 */
public final class xi1 {
    private xi1() {
    }

    /**
     * The system's chooser of a Google account.
     */
    public static Intent c() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }
}
