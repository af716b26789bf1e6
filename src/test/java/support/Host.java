package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.torlalin.bot.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fragments.HomeFragment;
import stubs.server.ServerStandIn;

/**
 * The host's part for tests and the start: the server stand-in, the launcher, waiting for answers,
 * and reading what a screen shows.
 */
public class Host {

    public static ServerStandIn server;

    /**
     * Starts the stand-in once per JVM and points the app's server setting at it. GlobalData is
     * kept: a request that an earlier test's screen still sends goes with a known session.
     */
    public static ServerStandIn server() throws Exception {
        if (server == null) {
            server = ServerStandIn.start(0);
        }
        System.setProperty("server.url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, while answers arrive on other threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until every request the app has sent has come back and its answer has run: a load
     * still out could otherwise land after a later search or post and replace what it shows.
     */
    public static void settle() {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> java.util.Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith("application.handlers.ServerRequestHandler"))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app's activity that the given one asked Android to start, as Android would; the
     * system's own screens (permission requests) are passed over.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, then each activity it starts, until one stays. */
    public static Activity launch(Class<? extends Activity> launcher) {
        Activity current = Robolectric.buildActivity(launcher).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = follow(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    /** The texts of the shown text views, buttons and fields, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The fragment that the activity shows in its fragment holder. */
    public static Fragment shown(Activity activity) {
        return ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /**
     * Signs in on the launcher's sign-in screen and waits until the home has connected the
     * application (its menu shows Home) and set the building role; a page the home then opens (a subscriber's meter
     * dashboard) is left with back, so the home shows.
     */
    public static Activity signIn(String user, String password) {
        Activity activity = login(user, password);
        await(() -> shown(activity) instanceof HomeFragment ? connected(activity)
                : shown(activity) != null && !(shown(activity) instanceof fragments.LoginFragment));
        shadowOf(Looper.getMainLooper()).idle();
        while (!(shown(activity) instanceof HomeFragment)) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page left with back may still have a load out; it lands here, not after the test.
        settle();
        return activity;
    }

    /** Types the user and password on the launcher's sign-in screen and taps sign in, without waiting. */
    public static Activity login(String user, String password) {
        Activity activity = launch(MainActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    /** Whether the home's menu bar shows the connected application's entries (its Home button). */
    private static boolean connected(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.navigationLayout);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            if ("Home".equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Types a command into the home's command field and sends it. */
    public static void command(Activity activity, String text) {
        ((android.widget.EditText) activity.findViewById(R.id.query_text)).setText(text);
        activity.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the home's menu bar buttons, each closed by a bar: |Home|<-|...|. */
    public static String menu(Activity activity) {
        LinearLayout bar = activity.findViewById(R.id.navigationLayout);
        StringBuilder names = new StringBuilder("|");
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.append(((Button) bar.getChildAt(i)).getText()).append('|');
        }
        return names.toString();
    }

    /** Types the text into the activity's field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the field with this id under the root view. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps the activity's view with this id and runs the main looper. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await(() -> true);
    }

    /** Taps the view with this id under the root view and runs the main looper. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        await(() -> true);
    }

    /** The message of the latest dialog, once one shows. */
    public static String alert() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts a view shows, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts of every row of the list, as its adapter binds them. */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Recreates the activity, as a rotation does, and returns the new one once it has settled. */
    public static Activity recreate(Activity activity) {
        Activity[] created = new Activity[1];
        android.app.Application.ActivityLifecycleCallbacks callbacks = new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity made, android.os.Bundle state) { created[0] = made; }
            @Override public void onActivityStarted(Activity made) { }
            @Override public void onActivityResumed(Activity made) { }
            @Override public void onActivityPaused(Activity made) { }
            @Override public void onActivityStopped(Activity made) { }
            @Override public void onActivitySaveInstanceState(Activity made, android.os.Bundle state) { }
            @Override public void onActivityDestroyed(Activity made) { }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        activity.recreate();
        settle();
        activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        return created[0];
    }

    /** The shown row of the home's list that shows the text, once the screen shows it. */
    public static View row(Activity home, String text) {
        await(() -> screen(home).contains(text));
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
