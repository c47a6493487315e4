/*
 * Shows the contact screen, a fixed layout that InfoFragment inflates with no data loaded.
 */
package com.sytelix.orthocon;

public class ContactFragment extends InfoFragment {
    public ContactFragment() {
        super(R.layout.fragment_contact);
    }
}
