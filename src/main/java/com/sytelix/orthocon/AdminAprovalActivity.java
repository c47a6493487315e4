/*
 * Hosts an ActivateFragment in content_home_acivity, adding it only on a fresh start because after
 * recreation the framework restores the existing one.
 */
package com.sytelix.orthocon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AdminAprovalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__aproval_);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.content_home_acivity, new ActivateFragment()).commit();
    }
}
