// Stand-in for Facebook Account Kit, a sign-in service that can't be had here. No error is ever
// reported by this stand-in; only the shape its callers use.
package com.facebook.accountkit;

public interface AccountKitError {
    Type getErrorType();

    interface Type {
        String getMessage();
    }
}
