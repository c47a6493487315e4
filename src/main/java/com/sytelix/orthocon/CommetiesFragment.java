/*
 * Lists committees: each server row pairs one committee with one member, and the rows are
 * flattened into a single list of strings for HighlightsDataAdapter, with members prefixed by "-".
 */
package com.sytelix.orthocon;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The committees: each committee's name as a heading with its members as "-" sub items.
 */
public class CommetiesFragment extends ServerListFragment {
    ArrayList<String> lines = new ArrayList<>();

    @Override
    String getTitle() {
        return "Committees";
    }

    @Override
    String getUrl() {
        return User.get_commities_url;
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        return new HighlightsDataAdapter(context, R.layout.lighlights_row_list_row, lines);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        String committee = row.getString("committee");
        // A heading is added only the first time its name is seen: rows (A, x), (A, y) give "A",
        // "-x", "-y".
        if (!lines.contains(committee))
            lines.add(committee);
        lines.add("-" + row.getString("member"));
    }
}
