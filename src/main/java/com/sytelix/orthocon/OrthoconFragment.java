/*
 * Shows the fragment_orthocon layout through InfoFragment, with no data loaded.
 */
package com.sytelix.orthocon;

public class OrthoconFragment extends InfoFragment {
    public OrthoconFragment() {
        super(R.layout.fragment_orthocon);
    }
}
