/*
 * Shows the disclaimer, a fixed layout that InfoFragment inflates with no data loaded.
 */
package com.sytelix.orthocon;

public class DisclaimerFragment extends InfoFragment {
    public DisclaimerFragment() {
        super(R.layout.fragment_disclaimer);
    }
}
