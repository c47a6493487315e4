/*
 * Shows the registration link screen and, when its link view is tapped, asks the system to open
 * the registration address in whatever app handles web links.
 */
package com.sytelix.orthocon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The registration link, which opens in the browser.
 */
public class RegistraionLinkFragment extends InfoFragment {
    public RegistraionLinkFragment() {
        super(R.layout.fragment_registration_link);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the click listener is attached to the returned
        // view before it is handed back.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.registration_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(User.register_url)));
            }
        });
        return view;
    }
}
