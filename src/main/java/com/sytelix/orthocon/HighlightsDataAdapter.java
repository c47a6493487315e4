/*
 * Draws a list of strings in two row styles from one recycled layout. A string starting with "-"
 * is a sub item: the check area is hidden and the text after the dash goes in subText. Any other
 * string is a heading shown in nameText with the check area visible. Views are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HighlightsDataAdapter extends ArrayAdapter<String> {
    Context context;
    String defaultValue = "0";
    List<String> items;
    LayoutInflater inflater;
    public HighlightsDataAdapter(Context context, int resourceId, List<String> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null; View rowView = convertView;
        // A new row is inflated and its views looked up once. Reused rows take the holder from
        // their tag instead.
        if (rowView == null) { holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.lighlights_row_list_row, null);

            holder.nameText = rowView.findViewById(R.id.name_tv);
            holder.checkLayout = rowView.findViewById(R.id.check);
            holder.subText = rowView.findViewById(R.id.sub_tv) ;
            rowView.setTag(holder);
        }else {
            holder = (ViewHolder) rowView.getTag();
        }
        String name = getItem(position);

        // Entries starting with "-" are sub items shown without the check mark
        if(name.startsWith("-")){
            // Each branch sets both visibilities because a recycled row may last have shown the
            // other style. For example, "-Gala dinner" hides the check area and shows "Gala
            // dinner".
            holder.checkLayout.setVisibility(View.GONE);
            holder.subText.setVisibility(View.VISIBLE);
            // Only the first character is removed, so "- Residents" displays " Residents" with a
            // leading space.
            name = name.substring(1);
            holder.subText.setText(name);

        }
        else {
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.subText.setVisibility(View.GONE);
            holder.nameText.setText(name);
        }

        return rowView;
    }


    /**
     * Removes the object from the backing list by equals and then redraws the list.
     */
    public void remove(User object) {
        items.remove(object);
        notifyDataSetChanged();
    }
    private class ViewHolder {
        TextView nameText;
        LinearLayout checkLayout;
        TextView subText;
    }
}
