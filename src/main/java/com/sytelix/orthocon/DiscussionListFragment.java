/*
 * Lists the discussions: ServerListFragment posts to the discussions endpoint with no form data,
 * and each answer row becomes a News item, shown by the same NewsDataAdapter as the announcements.
 */
package com.sytelix.orthocon;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The members' discussions, each with its title, text and picture.
 */
public class DiscussionListFragment extends ServerListFragment {
    ArrayList<News> discussions = new ArrayList<>();

    @Override
    String getTitle() {
        return "Discussions";
    }

    @Override
    String getUrl() {
        return User.get_Discussions_list_url;
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        return new NewsDataAdapter(context, R.layout.news_list_row, discussions);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        News discussion = new News();
        discussion.setNewsId(row.getString("id"));
        discussion.setNewsTitle(row.getString("title"));
        // The body comes from the "text" key, not "content", and no date is read for a discussion.
        discussion.setNewsContent(row.getString("text"));
        discussion.setNewsPic(row.getString("pic"));
        discussions.add(discussion);
    }
}
