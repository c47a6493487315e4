/*
 * Shows the venue, a fixed layout that InfoFragment inflates with no data loaded.
 */
package com.sytelix.orthocon;

public class VenueFragment extends InfoFragment {
    public VenueFragment() {
        super(R.layout.fragment_venue);
    }
}
