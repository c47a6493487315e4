package com.sytelix.orthocon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.support.design.widget.NavigationView;


import conference.ConferenceServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts with the server stand-in up and freshly seeded, and nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String MEMBER = "member@orthocon.example";
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshServerAndSession() {
        ConferenceServer.start();
        ConferenceServer.reset();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    /** Runs the main looper until the condition holds, while background work answers. */
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The activity's next started intent, once it has started one. */
    static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in as the seeded member one, as a login stores it. */
    void signInMember() {
        new SplashActivity().setLogIn(MEMBER, 1, 1, "Member One", "*", context);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    HomeAcivity home() {
        return start(HomeAcivity.class, homeIntent());
    }

    /** As SplashActivity opens HomeAcivity for the stored user. */
    Intent homeIntent() {
        User user = new SplashActivity().getLogedInID(context);
        return new Intent(context, HomeAcivity.class).putExtra("type", user.getUserType()).putExtra("object", user);
    }

    /** Chooses the drawer item; returns the screen shown. */
    static Fragment choose(HomeAcivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return shown(home);
    }

    /** Opens a screen in HomeAcivity's container, as the screens with no caller are opened; returns its view. */
    static View open(HomeAcivity home, Fragment fragment) {
        home.getFragmentManager().beginTransaction().replace(R.id.content_home_acivity, fragment).commit();
        home.getFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    static Fragment shown(Activity home) {
        home.getFragmentManager().executePendingTransactions();
        return home.getFragmentManager().findFragmentById(R.id.content_home_acivity);
    }
}
