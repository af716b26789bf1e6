/*
 * Robolectric tests of the launcher. With no stored session it lands on the sign-in fragment
 * inside CommunityHomeActivity. Signing in against the freshly started server reaches the home
 * fragment and stores the session values. A refused password leaves an alert and stays on sign-in.
 * Later launches read the stored session and its site list to decide whether sign-in is skipped.
 * Every test depends on Host.server() having run in the @Before method, and on Host helpers that
 * launch, sign in and wait for asynchronous answers.
 */
package com.torlalin.bot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.login;
import static support.Host.menu;
import static support.Host.shown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import application.handlers.Util;
import fragments.HomeFragment;
import fragments.LoginFragment;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test so every launch and sign-in in that test talks to a freshly started
     * server.
     */
    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void withoutSessionTheLauncherShowsSignIn() {
        Activity activity = Host.launch(MainActivity.class);
        // Launching MainActivity must end on CommunityHomeActivity, so the launcher hands off
        // instead of showing a screen itself.
        assertTrue(activity instanceof CommunityHomeActivity);
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void signingInReachesTheHomeWithTheServersMenu() {
        Activity activity = login("admin", "admin123");
        // The menu is filled from the server's answer after the fragment swap, so both conditions
        // are polled together rather than asserted right after login.
        Host.await(() -> shown(activity) instanceof HomeFragment
                && menu(activity).contains("Home|"));
        assertNotNull(Util.getLocalStringVariable(activity, "session_id"));
        assertEquals("CUSTOMER-ADMIN", Util.getLocalStringVariable(activity, "user_type"));
        // Sign-in also subscribes to a messaging topic for the user's site, and this is the topic
        // the seeded admin must be subscribed to.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("greenpark"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnSignIn() {
        Activity activity = login("admin", "wrong");
        // The refusal comes back asynchronously from the server, so the test polls until a dialog
        // exists before reading its message view.
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid user name or password",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void storedSessionOpensTheHomeDirectly() {
        Activity first = login("admin", "admin123");
        Host.await(() -> shown(first) instanceof HomeFragment);
        // This second launch after a successful sign-in types no credentials, so reaching the home
        // can only come from the stored session.
        Activity activity = Host.launch(MainActivity.class);
        assertTrue(activity instanceof CommunityHomeActivity);
        Host.await(() -> menu(activity).contains("Home|"));
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void storedSessionWithNoSiteShowsSignInAndWithTwoSitesOpensOneHome() {
        Activity first = Host.signIn("admin", "admin123");
        // An empty JSON array of site short names means the stored session has no site, and the
        // launch must then fall back to sign-in.
        Util.setLocalStringVariable(first, "customer_shortname", "[]");
        Activity none = Host.launch(MainActivity.class);
        assertTrue(none instanceof CommunityHomeActivity);
        assertTrue(shown(none) instanceof LoginFragment);

        Util.setLocalStringVariable(first, "customer_shortname", "[\"greenpark\",\"bluepark\"]");
        // Drains the started-activity queue so that only the intents started by the next launch
        // are counted below.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before this launch
        }
        // Builds MainActivity directly and idles the looper, so the intents it starts stay queued
        // for counting.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int homes = 0;
        // Counts started intents whose component is CommunityHomeActivity. With two sites stored,
        // exactly one home must start; for example, two intents of which one is the home give
        // homes = 1.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            homes += CommunityHomeActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }
}
