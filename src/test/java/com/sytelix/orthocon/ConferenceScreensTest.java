/*
 * Drives the conference list and information screens of HomeAcivity through its drawer, signed in
 * as the seeded member, and checks what each screen shows from the server's seeded data. Each test
 * picks a drawer item with choose. Then list lets the queued background requests finish and checks
 * the row count, before rows are inflated through the adapter and read by view id. Server-down
 * tests stop the server before the screen loads and restart it in a finally block, so the next
 * test finds it up again.
 */
package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import conference.ConferenceServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConferenceScreensTest extends AppTestBase {

    @Before
    public void signedIn() {
        signInMember();
    }

    /** Lets every request started so far answer. */
    static void settle() {
        // Queues an empty task on the default AsyncTask executor, which runs tasks one at a time
        // in the order they were queued. When this last task is done, every request queued before
        // it has run too.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // waitFor idles the main looper between checks, and that delivers each task's result. This
        // task reaches FINISHED only after its own result is handled on the main thread, which
        // comes after the results that earlier tasks posted.
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    static ListView list(Fragment screen, int rows) {
        // Settling first means the adapter already holds the server's answer. Asserting the count
        // here makes a short or missing load fail before any row is read. A count of zero checks
        // that nothing loaded, as for an empty agenda or a failed request.
        settle();
        ListView list = screen.getView().findViewById(R.id.list_view);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    static View row(ListView list, int position) {
        // No view is passed for recycling, so each call inflates a fresh row straight from the
        // adapter, with no layout or scrolling needed.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        // Gathers the text of every TextView under the view, depth first, one per line, so
        // contains checks see all the wording of a screen.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition runs before the cast. A view that is neither a
        // TextView nor a ViewGroup therefore adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void agendaListsTheSessionsAndAddsOneToMyAgenda() {
        HomeAcivity home = home();
        View first = row(list(choose(home, R.id.agenda), 5), 0);
        assertEquals("Opening Session", text(first, R.id.title));
        assertEquals("Plenary", text(first, R.id.categoy));
        assertEquals("Hall A", text(first, R.id.place));
        assertEquals("09:00 AM - 10:00 AM", text(first, R.id.time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.add_agenda).getVisibility());

        // After the add request settles, the list is read again from the screen now shown. Only
        // the added first session loses its add button; the second keeps it.
        first.findViewById(R.id.add_agenda).performClick();
        settle();
        assertEquals("Added to your agenda", ShadowToast.getTextOfLatestToast());
        ListView sessions = list(shown(home), 5);
        assertEquals(View.GONE, row(sessions, 0).findViewById(R.id.add_agenda).getVisibility());
        assertEquals(View.VISIBLE, row(sessions, 1).findViewById(R.id.add_agenda).getVisibility());
    }

    @Test
    public void myAgendaListsOnlyTheUsersOwnSessions() {
        // Member one has no sessions in My Agenda, so the list has zero rows and the empty-state
        // view shows.
        Fragment none = choose(home(), R.id.agendadt);
        list(none, 0);
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.list_empty).getVisibility());

        // Signs in again as member two. The next home() reads the stored user again, so the new
        // HomeAcivity lists that member's two sessions, each without an add button.
        new SplashActivity().setLogIn("member.two@orthocon.example", 2, 1, "Member Two", "*", context);
        ListView mine = list(choose(home(), R.id.agendadt), 2);
        assertEquals("Session B", text(row(mine, 1), R.id.title));
        assertEquals(View.GONE, row(mine, 1).findViewById(R.id.add_agenda).getVisibility());
    }

    @Test
    public void listScreenReportsTheServerDown() {
        HomeAcivity home = home();
        // Settling while the server is still up lets the home screen's startup requests finish
        // first. Only the announcements request then meets the stopped server, leaving zero rows
        // and the network-error toast.
        settle();
        ConferenceServer.stop();
        try {
            list(choose(home, R.id.announce), 0);
            assertEquals("Network Error. Please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the server even when an assertion fails, so later tests are not left
            // without it.
            ConferenceServer.start();
        }
    }

    @Test
    public void announcementsShowTheNews() {
        View first = row(list(choose(home(), R.id.announce), 3), 0);
        assertEquals("News Item One", text(first, R.id.news_title_tv));
        assertEquals("Placeholder text for the first news item.", text(first, R.id.news_content_tv));
        // Date and time sit in separate views; they are joined with a space to check both at once.
        assertEquals("11-10-2019 10:00 AM", text(first, R.id.news_date_tv) + " " + text(first, R.id.news_time_tv));
    }

    @Test
    public void photosShowTheirCaptions() {
        ListView pics = list(choose(home(), R.id.photos), 3);
        assertEquals("Picture Three", text(row(pics, 2), R.id.news_title_tv));
        // An announcement row is passed as the view to recycle. The picture row built from it must
        // leave the date and time views empty, so no announcement text carries over.
        View reused = pics.getAdapter().getView(0, row(list(choose(home(), R.id.announce), 3), 0), pics);
        assertEquals("", text(reused, R.id.news_date_tv) + text(reused, R.id.news_time_tv));
    }

    @Test
    public void committeesShowHeadingsWithTheirMembersAgainAfterBack() {
        HomeAcivity home = home();
        // Loads committees, moves to members, then goes back. The committees list must load again
        // with all seven lines: headings name their committee in name_tv, and member lines show a
        // name in sub_tv with no check mark.
        list(choose(home, R.id.committee), 7);
        choose(home, R.id.members);
        home.onBackPressed();
        ListView lines = list(shown(home), 7);
        assertEquals("Organising Committee", text(row(lines, 0), R.id.name_tv));
        assertEquals("Member One", text(row(lines, 1), R.id.sub_tv));
        assertEquals(View.GONE, row(lines, 1).findViewById(R.id.check).getVisibility());
        assertEquals("Scientific Committee", text(row(lines, 4), R.id.name_tv));
    }

    @Test
    public void membersListTheActiveMembers() {
        ListView members = list(choose(home(), R.id.members), 10);
        assertEquals("Member Five", text(row(members, 2), R.id.member_name_tv));
    }

    @Test
    public void highlightsShowTheirFixedList() {
        // No requests are settled before reading, so all nineteen lines must be there as soon as
        // the screen opens. Row zero is a heading and row one a sub line.
        ListView lines = choose(home(), R.id.highlights).getView().findViewById(R.id.listview_online_members);
        assertEquals(19, lines.getAdapter().getCount());
        assertEquals("Conference Format & Features", text(row(lines, 0), R.id.name_tv));
        assertEquals("40 Scientific sessions", text(row(lines, 1), R.id.sub_tv));
    }

    @Test
    public void liveLoadsThePageThenTheVideoSource() {
        View page = choose(home(), R.id.live).getView();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.frame_no_internet).getVisibility());
        // Finishing the page makes the web view visible and runs a JavaScript call that hands the
        // stream viewer address to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("javascript:loadVideoSource('https://stream-host.example/viewer')",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videosWithoutNetworkShowTheNoInternetFrame() {
        HomeAcivity home = home();
        // The active network is cleared before the screen opens, so the videos screen shows its
        // no-internet frame instead of loading.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View page = choose(home, R.id.videos).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.frame_no_internet).getVisibility());
    }

    @Test
    public void informationScreensShowTheirText() {
        HomeAcivity home = home();
        for (int item : new int[] {R.id.orthocon, R.id.poa, R.id.invitation, R.id.venue, R.id.contact})
            assertTrue(texts(choose(home, item).getView()).contains("Orthocon 2019"));
        assertTrue(texts(choose(home, R.id.contact).getView()).contains("https://sponsor.example"));

        // The textbook list is put into the container directly, not through the drawer. shown()
        // runs the pending commit before its footer's disclaimer link is clicked.
        home.getFragmentManager().beginTransaction()
                .replace(R.id.content_home_acivity, new TextBooksListFragment()).commit();
        shown(home).getView().findViewById(R.id.disclaimer_icon_footer_view).performClick();
        assertTrue(shown(home) instanceof DisclaimerFragment);
        assertTrue(texts(shown(home).getView()).contains("Orthocon 2019"));

        // The registration link must start a VIEW intent whose data is User.register_url.
        choose(home, R.id.registeration).getView().findViewById(R.id.registration_link).performClick();
        Intent browser = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW + " " + User.register_url, browser.getAction() + " " + browser.getData());
    }
}
