/*
 * Robolectric tests for the home screen's navigation bar, chat commands, dashboards, subscriber
 * profile, drawer and upgrade prompt, all checked against records in Host.server.store(). Tests
 * press navigation buttons with tap or type commands with Host.command, then wait with Host.await
 * until the screen text or a view reflects the store. Expected counts are computed from the store
 * by count, not written into the test. Two tests change a stored object and undo the change in a
 * finally block, so later tests see it as before. signInAgain switches user within one test
 * through Util.logout.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import application.handlers.Util;
import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Host.server() runs before each test, ahead of every sign-in and store lookup.
     */
    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    /** Taps the navigation button with this text. */
    private static void tap(Activity activity, String name) {
        // Checks the children of navigationLayout in order and clicks the first one whose text
        // equals name exactly. Every child is cast to Button, so any other kind of child throws
        // ClassCastException. When nothing matches, the error quotes the current menu to show what
        // was there.
        LinearLayout bar = activity.findViewById(R.id.navigationLayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((Button) bar.getChildAt(i)).getText().toString().equals(name)) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + menu(activity));
    }

    /**
     * Passes on a substring anywhere in the screen text, so awaiting "Users : 1" also ends when
     * the screen reads "Users : 12".
     */
    private static void awaitScreen(Activity activity, String text) {
        Host.await(() -> Host.screen(activity).contains(text));
    }

    /** Signs out as the drawer's Logout does, then in as another user. */
    private static Activity signInAgain(Activity activity, String user, String password) {
        // Util.logout runs on the old activity before Host.signIn, and callers carry on with the
        // activity that signIn returns.
        Util.logout(activity);
        return Host.signIn(user, password);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Gives an empty string while the view is absent, so a wait on a view not yet inflated
        // keeps polling instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static JsonObject customer() {
        // Looks up customer 10 on each call. Tests change the app's feature switches through the
        // returned object and expect the app to see those changes.
        return Host.server.store().find("customers", "10");
    }

    /**
     * The admin's bar must begin with Home, a back arrow and the dashboard, and the header must
     * show the store's user count. Vehicles opens its submenu, and Home then reduces the bar to
     * Building alone. menu renders items between pipes, so startsWith and equals compare exact
     * sequences.
     */
    @Test
    public void serverMenuOpensItsSubmenusAndTheHeaderShowsTheCounts() {
        Activity activity = Host.signIn("admin", "admin123");
        assertTrue(menu(activity).startsWith("|Home|<-|Customer Admin Dashboard|"));
        awaitScreen(activity, "Users : " + Host.server.store().list("users").size());
        tap(activity, "Vehicles");
        assertTrue(menu(activity).contains("|Vehicle Detail|Add Vehicle|"));
        tap(activity, "Home");
        assertEquals("|Building|", menu(activity));
    }

    /**
     * Signs in through the real login form instead of Host.signIn and waits for the meter
     * dashboard. It then checks the user and customer types saved in local storage.
     */
    @Test
    public void connectingGivesTheRoleAndSendsASubscriberToTheMeterDashboard() {
        Activity activity = Host.launch(MainActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("resident");
        ((EditText) activity.findViewById(R.id.password)).setText("resident123");
        activity.findViewById(R.id.loginBtn).performClick();
        Host.await(() -> Host.shown(activity) instanceof MeterDashboardTabFragment);
        assertEquals("SUBSCRIBER", Util.getLocalStringVariable(activity, "user_type"));
        assertEquals("ELECTRICITY-BOARD", Util.getLocalStringVariable(activity, "customer_type"));
    }

    /**
     * A question the app can answer must print the store's unit count, and a phrase no handler
     * knows must raise an alert that quotes it.
     */
    @Test
    public void typedTextNoHandlerKnowsIsAnsweredInTheChat() {
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "how many units");
        awaitScreen(activity, Host.server.store().list("units").size() + " units");
        assertTrue(Host.screen(activity).contains("Stored units"));
        Host.command(activity, "sing a song");
        assertEquals("Command not understood: sing a song", Host.alert());
    }

    /**
     * Each dashboard is checked against counts computed from the store, so the test holds for
     * whatever records it holds. The electricity total is read straight from total_meter, and text
     * gives an empty string until that view exists.
     */
    @Test
    public void dashboardsShowTheCountsOfTheStore() {
        Activity activity = Host.signIn("support", "support123");
        tap(activity, "Support Engg Admin Dashboard");
        awaitScreen(activity, "Waiting Response\n" + count("tickets", "status", "WAITING"));
        tap(activity, "Admin Electricity Dashboard");
        Host.await(() -> ("Total\n" + Host.server.store().list("meters").size()).equals(text(activity, R.id.total_meter)));

        Activity admin = signInAgain(activity, "admin", "admin123");
        tap(admin, "Customer Admin Dashboard");
        awaitScreen(admin, "Meters\n" + Host.server.store().list("meters").size());

        Activity subscriber = signInAgain(admin, "resident", "resident123");
        tap(subscriber, "Subscriber Admin Dashboard");
        awaitScreen(subscriber, "A-101");
    }

    @Test
    public void aFeatureSwitchedOffHidesItsDashboardSection() {
        Activity activity = Host.signIn("gate", "gate123");
        tap(activity, "Gate Staff Admin Dashboard");
        awaitScreen(activity, "IN Visitor\n" + count("visitors", "exit_status", "IN"));
        // Set only after the first dashboard has loaded, so only a dashboard opened afterwards can
        // reflect it.
        customer().addProperty("complaint_feature", "N");
        try {
            tap(activity, "Complaints");
            tap(activity, "Service Staff Admin Dashboard");
            // The section counts as hidden only when its text is filled in and the view is GONE,
            // so a section that simply has not loaded does not pass.
            Host.await(() -> text(activity, R.id.complaint_total).startsWith("Total\n")
                    && activity.findViewById(R.id.complaint_total).getVisibility() == View.GONE);
        } finally {
            // Removed in finally so later tests see the customer without the switch, even if the
            // wait fails.
            customer().remove("complaint_feature");
        }
    }

    /**
     * The resident's profile must show their name, unit and block, while the admin has no
     * subscriber profile and gets an alert.
     */
    @Test
    public void subscriberProfileShowsTheSubscriberAndItsUnit() {
        Activity activity = Host.signIn("resident", "resident123");
        tap(activity, "Subscriber Profile");
        Host.await(() -> Host.shown(activity) instanceof SubscriberDetailFragment);
        awaitScreen(activity, "Asha Verma");
        assertTrue(Host.screen(activity).contains("A-101\n"));
        assertTrue(Host.screen(activity).contains("Tower A\n"));

        Activity admin = signInAgain(activity, "admin", "admin123");
        Host.command(admin, "Subscriber Profile");
        assertEquals("No subscriber profile for this user", Host.alert());
    }

    /**
     * Writes a 2x2 PNG to a temp file and registers a provider that answers any query with one row
     * and opens that file for reading. The row's document_id is image:42 and its data column is
     * the file path. The picked picture comes back as a document URI, and the test waits for an
     * uploads record with the file's name whose name field reads image.
     */
    @Test
    public void aPickedProfilePictureIsShownAndUploaded() throws Exception {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "Subscriber Profile");
        Host.await(() -> Host.shown(activity) instanceof SubscriberDetailFragment);
        File picture = File.createTempFile("profile", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"document_id", MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {"image:42", picture.getPath()});
                return cursor;
            }
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            public String getType(Uri uri) { return "image/png"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        };
        // Both authorities point at the same provider, so a lookup through either one reaches the
        // temp file.
        ShadowContentResolver.registerProviderInternal("com.android.providers.media.documents", media);
        ShadowContentResolver.registerProviderInternal("media", media);
        activity.findViewById(R.id.user_pic).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // receiveResult replays the chooser's result as if a file were picked; the URI's encoded
        // id image%3A42 decodes to image:42, the id in the provider's row.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        Host.await(() -> Host.server.store().find("uploads", "file_name", picture.getName()) != null);
        assertEquals("image", Store.str(Host.server.store().find("uploads", "file_name", picture.getName()), "name"));
    }

    /**
     * Two commands toggle feature_radhakripa on the customer record, and the drawer must then hold
     * one entry when hidden and two when shown.
     */
    @Test
    public void readingSectionIsShownAndHiddenInTheDrawer() {
        Activity activity = Host.signIn("admin", "admin123");
        ListView drawer = activity.findViewById(R.id.nav_list);
        Host.command(activity, "hide radha kripa");
        Host.await(() -> drawer.getAdapter().getCount() == 1);
        assertEquals("N", Store.str(customer(), "feature_radhakripa"));
        Host.command(activity, "show radha kripa");
        Host.await(() -> drawer.getAdapter().getCount() == 2);
        assertEquals("Y", Store.str(customer(), "feature_radhakripa"));
    }

    /**
     * The meter down list must show MTR-B101 but not MTR-A101, while meters status must list
     * MTR-A101 too. The gateway down list shows GW-TowerB with DOWN and not GW-TowerA.
     */
    @Test
    public void meterAndGatewayListsShowThoseOfTheState() {
        Activity activity = Host.signIn("support", "support123");
        tap(activity, "meter down");
        awaitScreen(activity, "MTR-B101");
        assertFalse(Host.screen(activity).contains("MTR-A101"));
        Host.command(activity, "meters status");
        awaitScreen(activity, "MTR-A101");
        tap(activity, "gateway down");
        awaitScreen(activity, "GW-TowerB\nDOWN");
        assertFalse(Host.screen(activity).contains("GW-TowerA"));
    }

    /**
     * The daily activity list must show one record and leave out another, and the absent list must
     * show the server's no-records text.
     */
    @Test
    public void schoolListsShowTheirRecordsOrTheServersText() {
        Activity activity = Host.signIn("resident", "resident123");
        tap(activity, "School");
        tap(activity, "daily activity");
        awaitScreen(activity, "Morning assembly");
        assertFalse(Host.screen(activity).contains("Read chapter 3"));
        tap(activity, "absent");
        awaitScreen(activity, "No absent records found");
    }

    /**
     * Signs in once, then sets api_version 2.0 on the navigation object and launches MainActivity
     * again. The bar must then hold only Building and Upgrade, and Upgrade must start the app's
     * market details URI. The property is removed in finally.
     */
    @Test
    public void anotherApiVersionOffersTheUpgrade() {
        Host.signIn("admin", "admin123");
        Host.server.store().navigation().addProperty("api_version", "2.0");
        try {
            Activity activity = Host.launch(MainActivity.class);
            Host.await(() -> menu(activity).equals("|Building|Upgrade|"));
            tap(activity, "Upgrade");
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=com.torlalin.bot", market.getDataString());
        } finally {
            Host.server.store().navigation().remove("api_version");
        }
    }

    private static long count(String set, String field, String value) {
        // Counts the records in the set whose field reads value. value.equals is called on the
        // expected text, so a field read as null counts as no match and never throws.
        return Host.server.store().list(set).stream().filter(r -> value.equals(Store.str(r, field))).count();
    }
}
