/*
 * Covers the learning screens opened outside the drawer (the learning hub, discussions, the
 * guideline and textbook document lists, the clinical reference page and the countdown), plus the
 * text-to-speech helper. Screens are placed in the container with open, and a tap returns
 * whichever fragment is shown after it. A document list is checked by opening one of its rows into
 * TextBooksFragment's web view. Server-down cases expect an alert dialog, and network-off cases
 * expect the no-internet frame.
 */
package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import conference.ConferenceServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class LearningTest extends AppTestBase {
    /**
     * Base address of the documents; each opened row's file name is appended to it.
     */
    static final String DOCS = "https://conference-api.example/docs/";

    @Override
    HomeAcivity home() {
        signInMember();
        return super.home();
    }

    static Fragment tap(HomeAcivity home, View view, int id) {
        // The click must run its transaction; shown() runs pending transactions before reading the
        // container.
        view.findViewById(id).performClick();
        return shown(home);
    }

    static String text(ListView list, int row, int id) {
        // Inflates the row fresh from the adapter with nothing to recycle, then reads one TextView
        // by id.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void learningHubOpensChatVideosFooterAndChecksTheProfile() {
        HomeAcivity home = home();
        // Each tap replaces the hub, so a new LearningFragment is opened before every tap.
        assertTrue(tap(home, open(home, new LearningFragment()), R.id.chat_layout) instanceof OnlineMembersFragment);
        assertTrue(tap(home, open(home, new LearningFragment()), R.id.diff_diagnosis_layout) instanceof LiveLearningFragment);
        View hub = open(home, new LearningFragment());
        // Compares the footer icon's typeface with one loaded from the same font asset.
        assertEquals(Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf"),
                ((TextView) hub.findViewById(R.id.home_icon_footer_view)).getTypeface());
        assertTrue(tap(home, hub, R.id.home_icon_footer_view) instanceof MainFragment);
        assertTrue(tap(home, open(home, new LearningFragment()), R.id.contact_icon_footer_view) instanceof ContactFragment);
    }

    @Test
    public void discussionsListTheServersRowsOnceTheProfileIsComplete() {
        HomeAcivity home = home();
        // Stores the member's fuller profile over the login before the hub opens. The test expects
        // the discussions list to open and load with that profile in place.
        new SplashActivity().setRegister(MEMBER, 1, 1, "Member One", "*", "Male", "Spine", "", "", "", "1", 1,
                "", "", context);
        DiscussionListFragment list =
                (DiscussionListFragment) tap(home, open(home, new LearningFragment()), R.id.discussions_layout);
        // Waits on the fragment's own adapter until both discussions have arrived; the rows are
        // then read through its listView field.
        waitFor(() -> list.adapter.getCount() == 2);
        assertEquals("Discussion Two", text(list.listView, 1, R.id.news_title_tv));
        assertEquals("Placeholder discussion text two.", text(list.listView, 1, R.id.news_content_tv));
        // The picture address is kept on the model in discussions, not in a row view.
        assertEquals("http://conference-api.example/pics/disc2.png", list.discussions.get(1).getNewsPic());
    }

    WebView openedFromRow(HomeAcivity home, ListView list, int row) {
        // Waits until the list holds the row. performItemClick with a null view still calls the
        // list's item click listener with that position and id, and the click must show a
        // TextBooksFragment whose web view is returned.
        waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        TextBooksFragment book = (TextBooksFragment) shown(home);
        return book.getView().findViewById(R.id.webView);
    }

    @Test
    public void guidelinesListFileNamesAndOpenTheTappedOne() {
        HomeAcivity home = home();
        GuidelinesListFragment guidelines = new GuidelinesListFragment();
        open(home, guidelines);
        // Row 1 opens guideline2.pdf, i.e. DOCS followed by that row's file.
        WebView page = openedFromRow(home, guidelines.listView, 1);
        assertEquals("Guideline Two", text(guidelines.listView, 1, R.id.file_name_tv));
        assertEquals(DOCS + "guideline2.pdf", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void textbooksListFileNamesOpenTheTappedOneAndTheFooterSwitches() {
        HomeAcivity home = home();
        TextBooksListFragment books = new TextBooksListFragment();
        open(home, books);
        // Row 2 opens textbook3.pdf under DOCS.
        WebView page = openedFromRow(home, books.listView, 2);
        assertEquals("Textbook Three", text(books.listView, 2, R.id.file_name_tv));
        assertEquals(DOCS + "textbook3.pdf", shadowOf(page).getLastLoadedUrl());
        // The footer's disclaimer icon must replace a freshly opened list with DisclaimerFragment.
        assertTrue(tap(home, open(home, new TextBooksListFragment()), R.id.disclaimer_icon_footer_view)
                instanceof DisclaimerFragment);
    }

    static String alert() {
        // Waits for a dialog that is showing, then dismisses it and returns its message. Because
        // the dismissed dialog no longer shows, the next call waits for a new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void documentListsAlertWhenTheServerIsDown() {
        HomeAcivity home = home();
        ConferenceServer.stop();
        try {
            // Each list fetches from the stopped server on open, and each must raise its own
            // alert.
            open(home, new GuidelinesListFragment());
            assertEquals("Something went wrong. please try agian", alert());
            open(home, new TextBooksListFragment());
            assertEquals("Something went wrong. please try agian", alert());
        } finally {
            ConferenceServer.start();
        }
    }

    @Test
    public void clinicalReferenceShowsItsPageAndHidesTheHeaderOnFinish() {
        HomeAcivity home = home();
        // The page first loads hidden, with no-internet frame also hidden.
        View view = open(home, new UptodateFragment());
        WebView page = view.findViewById(R.id.webView);
        String url = "https://content-proxy.example/contents/table-of-contents";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.frame_no_internet).getVisibility());

        // Finishing the page shows the web view and runs a JavaScript URL that hides the page's
        // masthead element.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("'masthead').style.display='none'"));
    }

    @Test
    public void clinicalReferenceOfflineShowsTheNoInternetFrame() {
        HomeAcivity home = home();
        // Clears the active network before the screen opens, so it shows the no-internet frame
        // instead.
        shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View view = open(home, new UptodateFragment());
        assertEquals(View.VISIBLE, view.findViewById(R.id.frame_no_internet).getVisibility());
    }

    @Test
    public void countdownShowsItsFourLabelsAfterTheEvent() {
        HomeAcivity home = home();
        // Without a later event time set, all four labels show 00. waitFor with an always-true
        // condition idles the main looper once, so queued updates run before reading.
        View view = open(home, new SubscribedFragment());
        waitFor(() -> true);
        for (int id : new int[] {R.id.tv_days, R.id.tv_hour, R.id.tv_minute, R.id.tv_second})
            assertEquals("00", ((TextView) view.findViewById(id)).getText().toString());
    }

    @Test
    public void countdownToAComingEventTicksAgainAfterTheAppReturns() throws ReflectiveOperationException {
        signInMember();
        ActivityController<HomeAcivity> app = Robolectric.buildActivity(HomeAcivity.class, homeIntent()).setup();
        SubscribedFragment countdown = new SubscribedFragment();
        // Writes the fragment's EVENT_DATE_TIME field by reflection before it is opened, giving
        // the countdown a far future target.
        Field event = SubscribedFragment.class.getDeclaredField("EVENT_DATE_TIME");
        event.setAccessible(true);
        event.set(countdown, "2999-11-14 08:30:00");
        TextView seconds = open(app.get(), countdown).findViewById(R.id.tv_second);
        // The activity is paused and stopped, the seconds label is blanked, and the app is
        // resumed. One second of main-looper time later the label holds two digits again, so
        // ticking restarted with the app.
        app.pause().stop();
        seconds.setText("");
        app.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, seconds.getText().length());
    }

    @Test
    public void speechReachesTheEngineOnlyAfterASuccessfulInit() {
        // The talker registers itself as the engine's init listener.
        MyTtsTalker talker = new MyTtsTalker(context);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertSame(talker, engine.getOnInitListener());
        // Text spoken before onInit reports success never reaches the engine.
        talker.speak("Too early", true);
        assertNull(engine.getLastSpokenText());

        // After a successful init, speech reaches the engine, and passing true flushes its queue.
        talker.onInit(TextToSpeech.SUCCESS);
        talker.speak("Welcome to Orthocon", true);
        assertEquals("Welcome to Orthocon", engine.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
    }
}
