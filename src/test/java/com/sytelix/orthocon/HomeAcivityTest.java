/*
 * Checks HomeAcivity's own behaviour for a signed-in member: drawer items and the screens they
 * open, the options menu, sharing, the back-button sequence, and the home screen's tiles, slider
 * and server-error report. Screens are reached with choose or by clicking views on the screen
 * shown. Each result is read back from the fragment container after the pending transactions run.
 * Tests that stop the server restart it in finally, so the next test finds it up.
 */
package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.PopupMenu;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import conference.ConferenceServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeAcivityTest extends AppTestBase {

    @Before
    public void signedIn() {
        signInMember();
    }

    @Test
    public void drawerItemsOpenTheirScreensWithABackStackEntry() {
        HomeAcivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertNotNull(nav.getHeaderView(0).findViewById(R.id.nav_profile_email_textview));
        // The items follow the drawer menu's order. Only the first sixteen have a screen, so share
        // and logout are checked for id and title but never chosen.
        int[] items = {R.id.home, R.id.orthocon, R.id.poa, R.id.invitation, R.id.agenda, R.id.agendadt,
                R.id.announce, R.id.highlights, R.id.venue, R.id.members, R.id.photos, R.id.live, R.id.committee,
                R.id.videos, R.id.registeration, R.id.contact, R.id.share, R.id.logout};
        // Screens pair with items by position, and both Live and Videos open LiveLearningFragment.
        Class<?>[] screens = {MainFragment.class, OrthoconFragment.class, PoaHistoryFragment.class,
                InvitationFragment.class, AgendaFragment.class, DetaildAgendaFragment.class, AccessFragment.class,
                HighlightsFragment.class, VenueFragment.class, OnlineMembersFragment.class, PicsFragment.class,
                LiveLearningFragment.class, CommetiesFragment.class, LiveLearningFragment.class,
                RegistraionLinkFragment.class, ContactFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], nav.getMenu().getItem(i).getItemId());
            assertFalse(nav.getMenu().getItem(i).getTitle().toString().trim().isEmpty());
            if (i < screens.length) {
                assertEquals(screens[i], choose(home, items[i]).getClass());
                // Each choice adds one back stack entry, so the i-th item leaves i + 1 entries;
                // for example agenda, at index 4, leaves five.
                assertEquals(i + 1, home.getFragmentManager().getBackStackEntryCount());
            }
        }
    }

    @Test
    public void settingsGoesBackToTheHomeScreen() {
        HomeAcivity home = home();
        choose(home, R.id.agenda);
        // A PopupMenu supplies a real Menu for the options menu to inflate into. Choosing settings
        // from the agenda screen must bring back MainFragment.
        Menu menu = new PopupMenu(home, null).getMenu();
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertTrue(shown(home) instanceof MainFragment);
    }

    @Test
    public void shareOffersAChooserOfPlainText() {
        HomeAcivity home = home();
        choose(home, R.id.share);
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and its text must contain the app's
        // package id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.sytelix.orthocon"));
    }

    @Test
    public void backClosesTheDrawerPopsThenExitsAndStopsTheService() {
        // A controller is kept instead of calling start, so the test can destroy the activity at
        // the end and check which service it stops.
        ActivityController<HomeAcivity> controller = Robolectric.buildActivity(HomeAcivity.class, homeIntent());
        controller.setup();
        HomeAcivity home = controller.get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        choose(home, R.id.agenda);
        // Opening without animation makes the drawer open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        // Back closes the drawer with an animation. The loop advances the main looper clock 50 ms
        // at a time and runs the drawer's scroll step until the drawer reports closed, and the
        // agenda screen must still be shown.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(shown(home) instanceof AgendaFragment);

        // The second back pops to home and the third shows the exit prompt. After 2100 ms the
        // prompt has lapsed, so the fourth back only arms it again, and the fifth, within the
        // window, finishes the activity.
        home.onBackPressed();
        assertTrue(shown(home) instanceof MainFragment);
        home.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Destroying the activity must stop BackgroundBroadcastService.
        controller.destroy();
        assertEquals(new ComponentName(home, BackgroundBroadcastService.class),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent());
    }

    @Test
    public void homeScreenShowsTheMarqueeAndTheTickerSlides() {
        HomeAcivity home = home();
        MainFragment main = (MainFragment) shown(home);
        SliderLayout slider = main.getView().findViewById(R.id.post_image_view);
        InfinitePagerAdapter slides = slides(slider);
        // The slides come from a background request, so the test waits for three before reading.
        // Their URLs end in ticker_a, ticker_b and ticker_c, in that order.
        waitFor(() -> slides.getRealCount() == 3);
        for (int i = 0; i < 3; i++)
            assertEquals("http://ticker-server.example/pics/ticker_" + "abc".charAt(i) + ".png",
                    slides.getRealAdapter().getSliderView(i).getUrl());
        // A marquee TextView scrolls only while it is selected.
        assertTrue(main.getView().findViewById(R.id.scrollTxt).isSelected());
    }

    @Test
    public void tilesAndTheSponsorBannerOpenTheirScreens() {
        HomeAcivity home = home();
        // Each tile is clicked on the home screen and the screen shown is checked; back then
        // returns home for the next tile. The arrays pair by position, so the poa tile opens
        // AccessFragment.
        int[] tiles = {R.id.agenda, R.id.committee, R.id.venue, R.id.register, R.id.highlights, R.id.conference,
                R.id.orthocon, R.id.poa};
        Class<?>[] screens = {AgendaFragment.class, CommetiesFragment.class, VenueFragment.class,
                RegistraionLinkFragment.class, HighlightsFragment.class, LiveLearningFragment.class,
                OrthoconFragment.class, AccessFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            shown(home).getView().findViewById(tiles[i]).performClick();
            assertEquals(screens[i], shown(home).getClass());
            home.onBackPressed();
        }
        // The sponsor banner must start a VIEW intent for the sponsor's address.
        shown(home).getView().findViewById(R.id.getz).performClick();
        Intent sponsor = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW + " https://sponsor.example", sponsor.getAction() + " " + sponsor.getData());
    }

    @Test
    public void homeScreenReportsTheServerDown() {
        // The server is stopped before home(), so the slider's first request fails: the error
        // toast appears and no slide is added.
        ConferenceServer.stop();
        try {
            SliderLayout slider = shown(home()).getView().findViewById(R.id.post_image_view);
            waitFor(() -> "Network Error. Please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, slides(slider).getRealCount());
        } finally {
            ConferenceServer.start();
        }
    }

    /**
     * The slider's pager holds an InfinitePagerAdapter, whose getRealCount and getRealAdapter give
     * the slides that were actually added.
     */
    static InfinitePagerAdapter slides(SliderLayout slider) {
        return (InfinitePagerAdapter) ((ViewPagerEx) slider.findViewById(R.id.daimajia_slider_viewpager)).getAdapter();
    }
}
