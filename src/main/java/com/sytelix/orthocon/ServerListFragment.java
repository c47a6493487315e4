package com.sytelix.orthocon;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that lists the rows of one server endpoint: it posts when it opens and hands each row
 * of {"server_response":[...]} to addRow.
 */
public abstract class ServerListFragment extends Fragment {
    Context context;
    ListView listView;
    ArrayAdapter<?> adapter;

    abstract String getTitle();

    abstract String getUrl();

    /** The form data posted; none unless a screen needs the signed-in user. */
    String getData() {
        return "";
    }

    abstract ArrayAdapter<?> createAdapter();

    abstract void addRow(JSONObject row) throws JSONException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        context = getActivity();
        ((TextView) view.findViewById(R.id.list_title)).setText(getTitle());
        listView = view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.list_empty));
        adapter = createAdapter();
        listView.setAdapter(adapter);
        new AsyncGetList().execute(getUrl(), getData());
        return view;
    }

    class AsyncGetList extends ServerRequest {
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("server_response");
                // Back brings this screen's view back and fetches again, so the rows start over.
                adapter.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    addRow(jsonArray.getJSONObject(i));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
