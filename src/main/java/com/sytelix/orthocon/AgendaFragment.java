package com.sytelix.orthocon;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The conference sessions. A session already in the signed-in user's agenda comes with status
 * "2", which AgendaDataAdapter reads from cnin to hide its add button.
 */
public class AgendaFragment extends ServerListFragment {
    ArrayList<User> agendas = new ArrayList<>();

    @Override
    String getTitle() {
        return "Agenda";
    }

    @Override
    String getUrl() {
        return User.get_get_agenda_url;
    }

    @Override
    String getData() {
        return ServerRequest.form("user_id", "" + new SplashActivity().getLogedInID(context).getUserId());
    }

    @Override
    ArrayAdapter<?> createAdapter() {
        return new AgendaDataAdapter(context, R.layout.agenda_list_row, agendas);
    }

    @Override
    void addRow(JSONObject row) throws JSONException {
        User agenda = new User();
        agenda.setUserId(row.getInt("id"));
        agenda.setUserName(row.getString("title"));
        agenda.setSpeciality(row.getString("category"));
        agenda.setAddress(row.getString("place"));
        agenda.setMornAdd(row.getString("start"));
        agenda.setEvenAdd(row.getString("end"));
        agenda.setCnin(row.getString("status"));
        agendas.add(agenda);
    }

    /**
     * Adds the session to the signed-in user's agenda, then shows the agenda again, as
     * ActivateFragment.setActive does. This instance need not be attached: the context is the
     * host activity.
     */
    public void addAgenda(int id, Context context) {
        this.context = context;
        new AsyncAddAgenda().execute(User.add_agenda_url, getData() + "&" + ServerRequest.form("agenda_id", "" + id));
    }

    class AsyncAddAgenda extends ServerRequest {
        @Override
        protected void onPostExecute(String result) {
            if (success(result) == 1) {
                Toast.makeText(context, "Added to your agenda", Toast.LENGTH_LONG).show();
                FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_home_acivity, new AgendaFragment());
                transaction.commit();
            } else {
                Toast.makeText(context, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
