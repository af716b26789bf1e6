package com.torlalin.bot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import application.handlers.Util;
import fragments.HomeFragment;
import fragments.LoginFragment;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    private static Fragment shown(Activity activity) {
        return ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private static Activity signIn(String user, String password) {
        Activity activity = Host.launch(MainActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    private static String menu(Activity activity) {
        LinearLayout bar = activity.findViewById(R.id.navigationLayout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.append(((Button) bar.getChildAt(i)).getText()).append('|');
        }
        return names.toString();
    }

    @Test
    public void withoutSessionTheLauncherShowsSignIn() {
        Activity activity = Host.launch(MainActivity.class);
        assertTrue(activity instanceof CommunityHomeActivity);
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void signingInReachesTheHomeWithTheServersMenu() {
        Activity activity = signIn("admin", "admin123");
        Host.await(() -> shown(activity) instanceof HomeFragment
                && menu(activity).contains("Home|"));
        assertNotNull(Util.getLocalStringVariable(activity, "session_id"));
        assertEquals("CUSTOMER-ADMIN", Util.getLocalStringVariable(activity, "user_type"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("greenpark"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnSignIn() {
        Activity activity = signIn("admin", "wrong");
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid user name or password",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void storedSessionOpensTheHomeDirectly() {
        Activity first = signIn("admin", "admin123");
        Host.await(() -> shown(first) instanceof HomeFragment);
        Activity activity = Host.launch(MainActivity.class);
        assertTrue(activity instanceof CommunityHomeActivity);
        Host.await(() -> menu(activity).contains("Home|"));
        assertTrue(shown(activity) instanceof HomeFragment);
    }
}
