/*
 * Lists the conference pictures: each answer row of the pictures endpoint becomes a News item
 * whose title is the caption, shown by NewsDataAdapter.
 */
package com.sytelix.orthocon;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The conference pictures with their captions.
 */
public class PicsFragment extends ServerListFragment {
    ArrayList<News> pics = new ArrayList<>();

    @Override
    String getTitle() {
        return "Photos";
    }

    @Override
    String getUrl() {
        return User.get_pics_url;
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        return new NewsDataAdapter(context, R.layout.news_list_row, pics);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        News pic = new News();
        pic.setNewsId(row.getString("id"));
        // Only id, caption and picture are read; content and date are left unset.
        pic.setNewsTitle(row.getString("caption"));
        pic.setNewsPic(row.getString("pic"));
        pics.add(pic);
    }
}
