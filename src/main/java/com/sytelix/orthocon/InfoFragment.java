/*
 * Base for the screens that show one fixed layout: each subclass passes its layout resource to the
 * constructor, and onCreateView inflates it without loading any data.
 */
package com.sytelix.orthocon;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen of plain text: its layout alone.
 */
public class InfoFragment extends Fragment {
    final int layout;

    InfoFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }
}
