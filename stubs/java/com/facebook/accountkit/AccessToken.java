// Stand-in for Facebook Account Kit, a sign-in service that can't be had here. No token is ever
// given by this stand-in; only the shape its callers use.
package com.facebook.accountkit;

public interface AccessToken {
    String getAccountId();
}
