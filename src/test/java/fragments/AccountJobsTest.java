/*
 * Robolectric tests of account flows. They cover registering, the forgotten-password code and
 * reset, changing the password from the drawer, and the drawer's Setting, About and Logout
 * entries. They also check that stored sign-in values survive a restart and a recreated screen.
 * Users are added straight to the server's store through newUser, the UI is driven by typing into
 * views and clicking, and the store is read back to check what the server kept. askCode walks from
 * sign-in to the code screen, and drawer finds a visible drawer box by its text and follows to
 * what it opens.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Host.login;
import static support.Host.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import application.handlers.GlobalData;
import application.handlers.Util;
import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Counter mixed into new user names and mobile numbers. It only grows within a run, so two
     * users made in the same test differ even if nanoTime repeats.
     */
    private static int users;

    @Before
    public void startServer() throws Exception {
        Host.server();
        // Clears dialogs left by earlier tests, so Host.alert and ShadowDialog see only this
        // test's.
        ShadowDialog.reset();
    }

    /** A user of the stand-in with a name no other test uses; returns its user name. */
    private static String newUser() {
        // nanoTime plus the counter keeps each name unique. The mobile number uses the counter
        // after its increment; for example, the first call gives 9100000001 and the third gives
        // 9100000003.
        String name = "user" + System.nanoTime() + (users++);
        JsonObject user = new JsonObject();
        user.addProperty("user_name", name);
        user.addProperty("password", "first1");
        user.addProperty("mobile_no", String.valueOf(9100000000L + users));
        // Every user made here belongs to customer 10.
        user.addProperty("customer_id", "10");
        Host.server.store().add("users", user);
        return name;
    }

    /** Asks for the user's password code on the sign-in screen and waits for the code screen. */
    private static Activity askCode(String user) {
        Activity activity = Host.launch(MainActivity.class);
        // The forgotten-password button swaps fragments through the main looper, which must be
        // idled before the user name field can be typed into.
        activity.findViewById(R.id.fpwbtn).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        type(activity, R.id.username, user);
        activity.findViewById(R.id.submit_bt).performClick();
        // The server answers asynchronously, so the helper returns only once the code fragment is
        // showing.
        Host.await(() -> Host.shown(activity) instanceof VerifyOtpFragment);
        return activity;
    }

    /** Taps the drawer box with this text and follows to the screen it opens. */
    private static Activity drawer(Activity activity, String entry) {
        ListView list = activity.findViewById(R.id.nav_list);
        // Each row is bound fresh through getView and all five box views are checked, because an
        // entry may sit in any of them. Hidden boxes are skipped so that stale text in an unused
        // box cannot match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int box : new int[] {R.id.light_box1, R.id.light_box2, R.id.dark_box1, R.id.dark_box2, R.id.large_box}) {
                TextView view = row.findViewById(box);
                if (view.getVisibility() == View.VISIBLE && entry.equals(view.getText().toString())) {
                    view.performClick();
                    // Host.follow returns the screen the click opened, and the caller continues
                    // from that activity.
                    return Host.follow(activity);
                }
            }
        }
        // Reached only when no visible box in any row carries the text.
        throw new AssertionError("no drawer entry " + entry);
    }

    @Test
    public void registeringStoresTheUserWhoCanThenSignIn() {
        Activity activity = Host.launch(MainActivity.class);
        activity.findViewById(R.id.registerBtn).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Host.shown(activity) instanceof RegisterFragment);
        // The mobile number is 9200000000 plus the last six digits of nanoTime, so repeated runs
        // register distinct numbers; for example, a nanoTime ending in 123456 gives 9200123456.
        String mobile = String.valueOf(9200000000L + System.nanoTime() % 1000000);
        type(activity, R.id.name, "New Resident");
        type(activity, R.id.mobile_no, mobile);
        type(activity, R.id.email_id, mobile + "@mail.example");
        type(activity, R.id.password, "secret7");
        activity.findViewById(R.id.registerBtn).performClick();
        Host.await(() -> Host.shown(activity) instanceof LoginFragment);
        // The record is looked up by the mobile number just typed, which proves the server kept
        // the typed name.
        assertEquals("New Resident", Store.str(Host.server.store().find("users", "mobile_no", mobile), "name"));

        // Signing in with the e-mail as the user name shows the new account can log in that way.
        Activity signedIn = login(mobile + "@mail.example", "secret7");
        Host.await(() -> Host.shown(signedIn) instanceof HomeFragment);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSent() {
        String user = newUser();
        Activity activity = askCode(user);

        JsonObject owner = Host.server.store().find("users", "user_name", user);
        // The code is read straight from the server's otps table, keyed by the owner's id, rather
        // than from any message.
        String otp = Store.str(Host.server.store().find("otps", "user_id", Store.str(owner, "id")), "otp");
        type(activity, R.id.et_otp, otp);
        activity.findViewById(R.id.submit_bt).performClick();
        Host.await(() -> Host.shown(activity) instanceof ResetPasswordFragment);
        type(activity, R.id.password, "second2");
        type(activity, R.id.confirm_password, "second2");
        activity.findViewById(R.id.submit_bt).performClick();
        Host.await(() -> Host.shown(activity) instanceof LoginFragment);

        // Clears the reset flow's dialogs so the next Host.alert returns the sign-in failure.
        ShadowDialog.reset();
        // The old password must fail before the new one succeeds.
        login(user, "first1");
        assertEquals("Invalid user name or password", Host.alert());
        Activity signedIn = login(user, "second2");
        Host.await(() -> Host.shown(signedIn) instanceof HomeFragment);
    }

    @Test
    public void aCodeOfOtherLengthOrNotTheOneSentIsRefused() {
        String user = newUser();
        Activity activity = askCode(user);

        // Five digits fail a length check with no server round trip, so the alert is read without
        // waiting.
        type(activity, R.id.et_otp, "12345");
        activity.findViewById(R.id.submit_bt).performClick();
        assertEquals("otp not in 6 digit...", Host.alert());
        ShadowDialog.reset();
        JsonObject owner = Host.server.store().find("users", "user_name", user);
        String otp = Store.str(Host.server.store().find("otps", "user_id", Store.str(owner, "id")), "otp");
        // Picks a six-digit code sure to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(activity, R.id.et_otp, otp.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.submit_bt).performClick();
        assertEquals("Invalid OTP", Host.alert());
        assertTrue(Host.shown(activity) instanceof VerifyOtpFragment);
    }

    @Test
    public void changedPasswordSignsIn() {
        String user = newUser();
        Activity home = login(user, "first1");
        Host.await(() -> Host.shown(home) instanceof HomeFragment);
        Activity activity = drawer(home, "Change Password");
        assertTrue(Host.shown(activity) instanceof ChangePasswordFragment);
        type(activity, R.id.password, "third3");
        // A mismatching confirmation must be rejected on the screen before the matching one is
        // sent.
        type(activity, R.id.confirm_password, "thirds");
        activity.findViewById(R.id.change_password_button).performClick();
        assertEquals("password and confirm password mismatch", Host.alert());
        type(activity, R.id.confirm_password, "third3");
        activity.findViewById(R.id.change_password_button).performClick();
        Host.await(() -> Host.shown(activity) instanceof HomeFragment);

        // The server's store must hold the new password after the change.
        assertEquals("third3", Store.str(Host.server.store().find("users", "user_name", user), "password"));
    }

    @Test
    public void drawerOpensItsScreensAndLogoutEndsTheSession() {
        Activity home = Host.signIn("admin", "admin123");

        Activity settings = drawer(home, "Setting");
        ListView list = settings.findViewById(R.id.list);
        // Reads the first settings row's secondary text, clicks the row, reopens Setting and reads
        // the text again. The two readings must differ, showing the click changed the value the
        // list shows.
        String before = ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity again = drawer(settings, "Setting");
        ListView listAgain = again.findViewById(R.id.list);
        String after = ((TextView) listAgain.getAdapter().getView(0, null, listAgain).findViewById(android.R.id.text2)).getText().toString();
        assertFalse(before.equals(after));

        Activity about = drawer(again, "About");
        assertTrue(Host.shown(about) instanceof AboutFragment);
        // The About screen must load its fixed page into the web view.
        assertEquals("https://www.product.example/", ((WebView) about.findViewById(R.id.webview)).getUrl());

        Activity loggedOut = drawer(about, "Logout");
        assertTrue(Host.shown(loggedOut) instanceof LoginFragment);
        // Logout clears the stored session id, so a fresh launch also shows sign-in.
        assertNull(Util.getSessionId(loggedOut));
        assertTrue(Host.shown(Host.launch(MainActivity.class)) instanceof LoginFragment);
        // On the signed-out drawer, the Application entry must lead to a screen holding the
        // register button.
        assertTrue(drawer(loggedOut, "Application").findViewById(R.id.registerBtn) != null);
    }

    @Test
    public void aRestartKeepsWhatSignInStored() {
        JsonObject customer = Host.server.store().find("customers", "10");
        // The feature flag is turned off only for this sign-in. The finally block restores it so
        // later tests see the seeded value even if sign-in throws.
        customer.addProperty("feature_radhakripa", "N");
        try {
            Host.signIn("admin", "admin123");
        } finally {
            customer.addProperty("feature_radhakripa", "Y");
        }
        // Wipes the in-memory globals, so the values asserted next can only come from what sign-in
        // stored.
        GlobalData.getInstance().deleteVariables();
        Activity activity = Host.launch(MainActivity.class);
        Host.await(() -> Host.shown(activity) instanceof HomeFragment);
        assertEquals("N", GlobalData.getInstance().getRadhaKripaFeature());
        assertEquals("2", GlobalData.getInstance().getUser_id());
        // With the stored flag at N, the home must not show the feature's entry.
        assertFalse(Host.screen(activity).contains("Radhakripa"));
    }

    @Test
    public void codeAndResetScreensSurviveTheScreenBeingRecreatedAndKeepTheUser() {
        String user = newUser();
        // The code fragment must come back after recreation and still know its user, since the
        // reset below must change that user's password.
        Activity code = Host.recreate(askCode(user));
        assertTrue(Host.shown(code) instanceof VerifyOtpFragment);
        JsonObject owner = Host.server.store().find("users", "user_name", user);
        type(code, R.id.et_otp, Store.str(Host.server.store().find("otps", "user_id", Store.str(owner, "id")), "otp"));
        code.findViewById(R.id.submit_bt).performClick();
        Host.await(() -> Host.shown(code) instanceof ResetPasswordFragment);

        Activity reset = Host.recreate(code);
        assertTrue(Host.shown(reset) instanceof ResetPasswordFragment);
        type(reset, R.id.password, "second2");
        type(reset, R.id.confirm_password, "second2");
        reset.findViewById(R.id.submit_bt).performClick();
        Host.await(() -> Host.shown(reset) instanceof LoginFragment);
        assertEquals("second2", Store.str(Host.server.store().find("users", "user_name", user), "password"));
    }
}
