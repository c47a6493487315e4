/*
 * Initializes Facebook Account Kit in Application.onCreate, which runs once per process before any
 * activity.
 */
package com.sytelix.orthocon;

import android.app.Application;

import com.facebook.accountkit.AccountKit;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize Facebook Account Kit
        AccountKit.initialize(getApplicationContext());
    }


}
