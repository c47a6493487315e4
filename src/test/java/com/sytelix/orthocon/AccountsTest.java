/*
 * Robolectric tests of the account screens, run against the app's server endpoints with
 * AppTestBase's helpers and MEMBER account. They cover sign-in and sign-up with their form checks,
 * the password eye toggle, a cancelled phone sign-in, logging out from the drawer and a footer,
 * and completing a profile that has no speciality. Each test types into fields and clicks views,
 * then reads the results from started intents, dialogs, toasts and the default shared preferences.
 */
package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {

    /**
     * The default shared preferences, where the screens store the signed-in profile; tests read
     * them to see what was saved.
     */
    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes pairs of a view id written as a string and the text to type, as in fill(a, "" +
     * R.id.email_editText, "x"), then clicks the continue button.
     */
    static void fill(Activity activity, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            type(activity, Integer.parseInt(idsAndTexts[i]), idsAndTexts[i + 1]);
        activity.findViewById(R.id.continue_button).performClick();
    }

    /**
     * The dialog shown before is kept, so the wait ends only when a new AlertDialog appears, even
     * if its message repeats the last one.
     */
    static String alertAfter(Activity activity, String... idsAndTexts) {
        Object before = ShadowDialog.getLatestDialog();
        fill(activity, idsAndTexts);
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Name and phone are fixed; tests vary the email, password and confirmation to reach each
     * check.
     */
    static String[] signUpForm(String email, String password, String confirm) {
        return new String[] {"" + R.id.name_editText, "Ann Lee", "" + R.id.email_editText, email,
                "" + R.id.password_editText, password, "" + R.id.confirm_password_editText, confirm,
                "" + R.id.phone_edittext, "0300-1234567"};
    }

    /**
     * Passes only if the next started activity is HomeAcivity carrying a User with this email
     * under "object", and the current screen is finishing.
     */
    static void assertOpensHomeAs(Activity activity, String email) {
        Intent home = nextStarted(activity);
        assertEquals(HomeAcivity.class.getName(), home.getComponent().getClassName());
        assertEquals(email, ((User) home.getSerializableExtra("object")).getUserEmail());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInStoresTheProfileAndOpensHome() {
        SignInActivity signIn = start(SignInActivity.class, null);
        // The form holds only email and password, so the stored name and phone below must come
        // from the login answer for MEMBER.
        fill(signIn, "" + R.id.email_editText, MEMBER, "" + R.id.password_editText, "secret");
        assertOpensHomeAs(signIn, MEMBER);
        assertEquals(MEMBER, prefs().getString("email", null));
        assertEquals("1", prefs().getString("id", null));
        assertEquals("Member One", prefs().getString("name", null));
        assertEquals("0300-0000001", prefs().getString("phone", null));
    }

    @Test
    public void signInChecksAndRefusesAWrongPasswordAndLinksToSignUp() {
        SignInActivity signIn = start(SignInActivity.class, null);
        // Checks run in order: an empty password fails first, then the email pattern, and only
        // valid input reaches the server, which refuses "wrong".
        assertEquals("Enter required data correctly", alertAfter(signIn,
                "" + R.id.email_editText, MEMBER, "" + R.id.password_editText, ""));
        assertEquals("Incorrect email", alertAfter(signIn,
                "" + R.id.email_editText, "member", "" + R.id.password_editText, "secret"));
        assertEquals("Invalid Login", alertAfter(signIn,
                "" + R.id.email_editText, MEMBER, "" + R.id.password_editText, "wrong"));
        // No refused attempt may store an email or open another screen.
        assertNull(prefs().getString("email", null));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        signIn.findViewById(R.id.signup_textview_click).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void signUpInsertsThenLogsIn() {
        SignupActivity signup = start(SignupActivity.class, null);
        fill(signup, signUpForm("ann.lee@orthocon.example", "pass1", "pass1"));
        assertOpensHomeAs(signup, "ann.lee@orthocon.example");
        assertEquals("Ann Lee", prefs().getString("name", null));
        assertEquals("0300-1234567", prefs().getString("phone", null));
    }

    @Test
    public void signUpChecksInOrderThenRefusesARegisteredEmail() {
        SignupActivity signup = start(SignupActivity.class, null);
        // The email is empty while the passwords also differ, yet the required-data alert wins, so
        // emptiness is checked before the pattern and the match.
        assertEquals("Enter required data correctly", alertAfter(signup, signUpForm("", "pass1", "other")));
        assertEquals("Incorrect email", alertAfter(signup, signUpForm("ann.lee", "pass1", "other")));
        assertEquals("Password doesn't match", alertAfter(signup, signUpForm("ann@orthocon.example", "pass1", "other")));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes getActiveNetworkInfo return null, which the screen
        // reports as no connection; the old value is put back so the next form reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection", alertAfter(signup, signUpForm("ann@orthocon.example", "pass1", "pass1")));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // MEMBER already exists, so the server's refusal becomes the alert and nothing is stored.
        assertEquals("This Email Already Registered", alertAfter(signup, signUpForm(MEMBER, "pass1", "pass1")));
        assertNull(prefs().getString("email", null));
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    /**
     * Gives the field a 400 by 50 size and lifts a finger at x 399, the field's right edge, where
     * the test expects the eye icon to react.
     */
    static void tapEye(EditText field) {
        field.layout(0, 0, 400, 50);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 25, 0));
    }

    @Test
    public void eyeIconTogglesPasswordsAndSignInLinkOpensSignIn() {
        SignupActivity signup = start(SignupActivity.class, null);
        for (int id : new int[] {R.id.password_editText, R.id.confirm_password_editText}) {
            EditText field = (EditText) signup.findViewById(id);
            field.setText("pass1");
            tapEye(field);
            // The first tap reveals the text; the second sets the plain password input type back.
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
            tapEye(field);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        }
        signup.findViewById(R.id.singin_textview_click).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted(signup).getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void cancelledPhoneSignInChangesNothing() {
        SignupActivity signup = start(SignupActivity.class, null);
        // Phone sign-in goes through AccountKitActivity with request code 101.
        signup.onSMSLoginFlow();
        assertEquals(101, shadowOf(signup).getNextStartedActivityForResult().requestCode);
        Intent started = shadowOf(signup).getNextStartedActivity();
        assertEquals(AccountKitActivity.class.getName(), started.getComponent().getClassName());
        // Started with no user input, AccountKitActivity finishes at once, and its result is
        // handed back to signup.
        AccountKitActivity accountKit = Robolectric.buildActivity(AccountKitActivity.class, started).setup().get();
        assertTrue(accountKit.isFinishing());
        shadowOf(signup).receiveResult(started, shadowOf(accountKit).getResultCode(),
                shadowOf(accountKit).getResultIntent());
        // Runs any work the result posted to the main thread before the checks that nothing
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertFalse(signup.isFinishing());
        assertNull(prefs().getString("email", null));
    }

    void assertLoggedOut(Activity home) {
        Intent signIn = nextStarted(home);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Both flags must be set; other flags may be present too.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, signIn.getFlags() & flags);
        // Logging out leaves "logout" and "-1" in the preferences instead of removing the keys.
        assertEquals("logout", prefs().getString("email", null));
        assertEquals("-1", prefs().getString("id", null));
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerAndFooterLogOut() {
        signInMember();
        HomeAcivity home = home();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The drawer's log out item is selected directly, without opening the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.logout));
        assertLoggedOut(home);

        signInMember();
        home = home();
        TextBooksListFragment textBooks = new TextBooksListFragment();
        open(home, textBooks);
        // The footer's log out icon must act the same as the drawer item.
        textBooks.getView().findViewById(R.id.logout_icon_footer_view).performClick();
        assertLoggedOut(home);
    }

    @Test
    public void missingSpecialityLeadsToEditProfileWhichSavesIt() {
        signInMember();
        HomeAcivity home = home();
        LearningFragment learning = new LearningFragment();
        open(home, learning);
        // The signed-in member has no speciality, so opening discussions sends them to edit the
        // profile instead.
        learning.getView().findViewById(R.id.discussions_layout).performClick();
        Intent edit = nextStarted(home);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(MEMBER, ((User) edit.getSerializableExtra("object")).getUserEmail());

        EditProfileActivity profile = start(EditProfileActivity.class, edit);
        assertEquals("Member One", ((EditText) profile.findViewById(R.id.name_editText)).getText().toString());
        profile.findViewById(R.id.save_button).performClick();
        assertEquals("Enter your speciality", ShadowToast.getTextOfLatestToast());
        // A refused save stores nothing and keeps the screen open.
        assertNull(prefs().getString("register", null));
        assertFalse(profile.isFinishing());

        type(profile, R.id.speciality_editText, "Spine");
        type(profile, R.id.gender_editText, "Female");
        type(profile, R.id.pmdc_editText, "P-0001");
        profile.findViewById(R.id.save_button).performClick();
        // The save runs as a background task, so the test waits until the screen finishes after a
        // success.
        waitFor(profile::isFinishing);
        assertEquals("1", prefs().getString("register", null));
        assertEquals("Spine", prefs().getString("specialty", null));
        assertEquals("Female", prefs().getString("gender", null));
        assertEquals("P-0001", prefs().getString("pmdc", null));
        // Logging in again fetches the member's row from the server, showing the edit was saved
        // there and not only on the device.
        String row = ServerRequest.post(User.login_user_url, ServerRequest.form("email", MEMBER, "password", "secret"));
        assertTrue(row, row.contains("\"speciality\":\"Spine\"") && row.contains("\"pmdc\":\"P-0001\""));
    }
}
