/*
 * Binds each member to a row of the approval list, with the name and a button labelled for the
 * opposite state. A tap looks up the fragment shown in the home activity's content area and, when
 * it is the approval screen, asks it to switch that member.
 */
package com.sytelix.orthocon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * A member per row: the name, and a button that asks the member approval screen for the other
 * state (1 active, 0 not).
 */
public class ActivateDataAdapter extends ArrayAdapter<User> {
    Context context;
    LayoutInflater inflater;

    public ActivateDataAdapter(Context context, int resourceId, List<User> items) {
        super(context, resourceId, items);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled one is reused, and every view in it is set again
        // below so no earlier member's data stays.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activate_list_row, null);
        final User member = getItem(position);
        ((TextView) convertView.findViewById(R.id.member_name_tv)).setText(member.getUserName());
        Button button = convertView.findViewById(R.id.activate_button);
        button.setText(member.getActive() == 1 ? "Deactivate" : "Activate");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment shown = ((Activity) context).getFragmentManager().findFragmentById(R.id.content_home_acivity);
                // A member with active 1 sends "0", and any other value sends "1"; if another
                // screen now fills the content area, the tap does nothing.
                if (shown instanceof ActivateFragment)
                    ((ActivateFragment) shown).setActive(member.getUserId(), member.getActive() == 1 ? "0" : "1", context);
            }
        });
        return convertView;
    }
}
