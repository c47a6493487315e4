/*
 * Shows the invitation, a fixed layout that InfoFragment inflates with no data loaded.
 */
package com.sytelix.orthocon;

public class InvitationFragment extends InfoFragment {
    public InvitationFragment() {
        super(R.layout.fragment_invitation);
    }
}
