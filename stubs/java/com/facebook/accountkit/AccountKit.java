// Stand-in for Facebook Account Kit, a sign-in service that can't be had here.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private AccountKit() {
    }

    /** Accepts the context; there is no service to connect to. */
    public static void initialize(Context context) {
    }
}
