// Stand-in for Facebook Account Kit, a sign-in service that can't be had here.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
