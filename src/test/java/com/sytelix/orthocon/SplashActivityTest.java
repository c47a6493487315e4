package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

    Intent launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return nextStarted(start(SplashActivity.class, launcher));
    }

    @Test
    public void loggedOutGoesToSignIn() {
        assertEquals(SignInActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() throws InterruptedException {
        SplashActivity splash = start(SplashActivity.class, null);
        splash.onBackPressed();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void afterLogoutGoesToSignIn() {
        signInMember();
        new SplashActivity().setLogOut(context);
        assertEquals(SignInActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInGoesHomeWithTheStoredUser() {
        signInMember();
        Intent home = launch();
        assertEquals(HomeAcivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("type", -1));
        assertEquals(MEMBER, ((User) home.getSerializableExtra("object")).getUserEmail());
    }
}
