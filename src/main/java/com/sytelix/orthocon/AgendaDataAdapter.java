/*
 * Binds User records to agenda_list_row views for a list, reusing each row through a ViewHolder
 * cached in its tag. A row shows name, speciality and address, a start time, and a start-to-end
 * range parsed from getMornAdd and getEvenAdd. It also shows an add button, hidden when getCnin is
 * "2", whose tap passes that row's user id to AgendaFragment.addAgenda.
 */
package com.sytelix.orthocon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AgendaDataAdapter extends ArrayAdapter<User> {
    List<User> agendas;
    SimpleDateFormat dateFormat;
    SimpleDateFormat shortDateFormat;
    SimpleDateFormat timeFormat;
    Context context;
    LayoutInflater inflater;

    public AgendaDataAdapter(Context context, int resource, List<User> items) {
        super(context, resource, items);
        this.context = context;
        this.agendas = items;
        this.inflater = LayoutInflater.from(context);
        // Both timestamps must match this pattern; a value ending in 14:05:00 is shown by
        // timeFormat as 02:05 PM in an English locale.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.shortDateFormat = new SimpleDateFormat("MM-dd-yyy");
        this.timeFormat = new SimpleDateFormat("hh:mm aa");
    }

    private class ViewHolder {
        TextView titleView;
        TextView categoryView;
        TextView placeView;
        TextView timeView;
        TextView alphaView;
        LinearLayout addAgendaLayout;
    }

    @Override
    public void remove(User agenda) {
        // agendas is the same list passed to super, so removing here and notifying updates what
        // getItem returns.
        agendas.remove(agenda);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.agenda_list_row, null);
            holder.alphaView = convertView.findViewById(R.id.alpha);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.placeView = convertView.findViewById(R.id.place);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.categoryView = convertView.findViewById(R.id.categoy);
            holder.addAgendaLayout = convertView.findViewById(R.id.add_agenda);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        User agenda = getItem(position);
        // Comparing from the literal side means a null cnin simply leaves the button visible.
        if ("2".equals(agenda.getCnin())){
            holder.addAgendaLayout.setVisibility(View.GONE);
        }
        else {
            holder.addAgendaLayout.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(agenda.getUserName());
        holder.categoryView.setText(agenda.getSpeciality());
        holder.placeView.setText(agenda.getAddress());
        // alphaView is only set when both timestamps parse; if either fails, timeView shows the
        // placeholder text instead.
        try {
            Date mornAddress = dateFormat.parse(agenda.getMornAdd());
            Date evenAddress = dateFormat.parse(agenda.getEvenAdd());
            holder.alphaView.setText(timeFormat.format(mornAddress));
            holder.timeView.setText(timeFormat.format(mornAddress)+" - "+timeFormat.format(evenAddress));

        } catch (ParseException e) {
            e.printStackTrace();
            holder.timeView.setText("time");
        }
        // position is final so the listener reads the row it was bound for; a recycled view gets a
        // new listener on every bind.
        holder.addAgendaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgendaFragment agendaFragment = new AgendaFragment();
                agendaFragment.addAgenda(agendas.get(position).getUserId(),context);
            }
        });
        return convertView;
    }
}
