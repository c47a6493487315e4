/*
 * Lists the announcements: ServerListFragment posts to the news endpoint with no form data, and
 * addRow turns each answer row into a News item that NewsDataAdapter shows.
 */
package com.sytelix.orthocon;

import android.widget.ArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The announcements list.
 */
public class AccessFragment extends ServerListFragment {
    ArrayList<News> news = new ArrayList<>();

    @Override
    String getTitle() {
        return "Announcements";
    }

    @Override
    String getUrl() {
        return User.get_news_list_url;
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        return new NewsDataAdapter(context, R.layout.news_list_row, news);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        News item = new News();
        // Every key is read with getString, which throws when a row lacks it; ServerListFragment
        // then stops filling the list and shows its network error toast.
        item.setNewsId(row.getString("id"));
        item.setNewsTitle(row.getString("title"));
        item.setNewsContent(row.getString("content"));
        item.setNewsPic(row.getString("pic"));
        item.setNewsDate(row.getString("date"));
        news.add(item);
    }
}
