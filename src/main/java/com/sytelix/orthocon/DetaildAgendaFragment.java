package com.sytelix.orthocon;

/**
 * The signed-in user's own sessions, shown as the agenda is; they all come with status "2", so
 * none has an add button.
 */
public class DetaildAgendaFragment extends AgendaFragment {
    @Override
    String getTitle() {
        return "My Agenda";
    }

    @Override
    String getUrl() {
        return User.get_get_my_agenda_url;
    }
}
