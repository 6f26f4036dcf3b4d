package com.google.android.gms.internal.ads;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Account helpers (API 23+).
 */
public final class AccountIntents {
    private AccountIntents() {
    }

    /**
     * The system's chooser of a Google account.
     */
    public static Intent chooseAccount() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }
}
