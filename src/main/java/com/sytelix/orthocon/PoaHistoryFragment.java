/*
 * Shows the fragment_poa_history layout through InfoFragment, with no data loaded.
 */
package com.sytelix.orthocon;

public class PoaHistoryFragment extends InfoFragment {
    public PoaHistoryFragment() {
        super(R.layout.fragment_poa_history);
    }
}
