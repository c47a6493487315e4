/*
 * Lists member names from the online members endpoint, one plain string per answer row.
 */
package com.sytelix.orthocon;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The active members, one row each.
 */
public class OnlineMembersFragment extends ServerListFragment {
    ArrayList<String> names = new ArrayList<>();

    @Override
    String getTitle() {
        return "Members";
    }

    @Override
    String getUrl() {
        return User.get_online_members_url;
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        // A plain ArrayAdapter is enough here: it writes each name's toString into member_name_tv
        // of the row layout.
        return new ArrayAdapter<>(context, R.layout.online_members_list_row, R.id.member_name_tv, names);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        names.add(row.getString("name"));
    }
}
