/*
 * Robolectric tests for item passes and collection logs as the resident and the gate user handle
 * them: creating, listing, searching, verifying by pass code, modifying, deleting and recreating
 * screens. visitor and pending put records straight into Host.server.store(). Their names are made
 * unique by unique, so each test finds its own rows among others, and stored reads results back.
 * row, awaitRow and awaitLoad poll ListViews by building rows from their adapters. enterCode
 * drives the pass code dialog, and pick clicks items in the unit picker's lists once they are
 * drawn.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import application.adapters.VisitorAddAdapter;
import application.resources.ItemPass;
import application.resources.Utils;
import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ItemPassJobsTest {

    /**
     * Shared by every test in the class and never reset, so each use within one run gives a new
     * value for names and mobile numbers.
     */
    private static int made;

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    private static String unique(String name) {
        // Appends the next counter value and then the last three digits of System.nanoTime with no
        // space between them, so counter 3 and remainder 457 turn Name into "Name 3457".
        return name + " " + (++made) + System.nanoTime() % 1000;
    }

    /** A visitor the gate has seen before, in Pune, under a unique name, which is returned. */
    private static String visitor(String mobile, String name, String address) {
        String unique = unique(name);
        JsonObject visit = new JsonObject();
        visit.addProperty("mobile_no", mobile);
        visit.addProperty("name", unique);
        visit.addProperty("address", address);
        visit.addProperty("city", "Pune");
        visit.addProperty("state", "Maharashtra");
        // Stored so that typing this mobile on a form can look the visitor up and fill in its
        // name.
        Host.server.store().add("visitors", visit);
        return unique;
    }

    private static JsonObject stored(String set, String field, String value) {
        // Null when nothing matches, which tests use to check that nothing was saved.
        return Host.server.store().find(set, field, value);
    }

    /** A pending record as the stand-in stores it for the resident's unit, with pass code 1234. */
    private static JsonObject pending(String set, String nameField, String name) {
        // The set decides the status field: item_passes gets item_status, and any other set gets
        // collection_status.
        boolean pass = set.equals("item_passes");
        JsonObject record = new JsonObject();
        record.addProperty(nameField, name);
        record.addProperty(pass ? "item_status" : "collection_status", "PENDING");
        record.addProperty("pass_code", "1234");
        record.addProperty("unit_id", "40");
        record.addProperty("unit_name", "A-101");
        // Passes get a description and numeric times, with collection_time 0; collection logs get
        // collection_time as a string of milliseconds.
        if (pass) {
            record.addProperty("item_description", "Old sofa");
            record.addProperty("creation_time", System.currentTimeMillis());
            record.addProperty("collection_time", 0L);
        } else {
            record.addProperty("collection_time", String.valueOf(System.currentTimeMillis()));
        }
        // Returns the stored record itself, and tests later watch its status change through this
        // reference as the app acts on it.
        return Host.server.store().add(set, record);
    }

    /** The shown row of the list whose view textId reads text, or null. */
    private static View row(ListView list, int textId, String text) {
        // The adapter is checked on every round, so a list without one yet gives null instead of
        // throwing. Each row is built fresh with getView and no convertView, so rows off screen
        // are checked too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row == null ? null : row.findViewById(textId);
            if (shown != null && text.equals(shown.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View awaitRow(ListView list, int textId, String text) {
        // Waits until the row exists, then builds it once more and returns that newest view.
        Host.await(() -> row(list, textId, text) != null);
        return row(list, textId, text);
    }

    /** Waits until the list shows the row whose view textId reads text with view id reading shows. */
    private static void awaitRow(ListView list, int textId, String text, int id, String shows) {
        // Each poll builds the row twice: once to see that it exists, and once to read the other
        // view's text.
        Host.await(() -> row(list, textId, text) != null
                && shows.equals(((TextView) row(list, textId, text).findViewById(id)).getText().toString()));
    }

    /** Signs in as the resident, lists the pending passes and opens the one for this receiver. */
    private static Activity openPending(String receiver) {
        Activity activity = Host.signIn("resident", "resident123");
        // The list is taken before the command, so it is the same list that the command then
        // fills.
        ListView list = activity.findViewById(R.id.list);
        Host.command(activity, "Pending Item Pass");
        View row = awaitRow(list, R.id.receiver_name, receiver);
        Host.await(() -> Host.shown(activity) instanceof ItemPassDetailFragment);
        int position = 0;
        // Finds the adapter position of the receiver's pass, so performItemClick gets that
        // position and uses it as the id too.
        while (!receiver.equals(((ItemPass) list.getAdapter().getItem(position)).getReceiver_name())) {
            position++;
        }
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the action and waits until the list gets its next adapter. */
    private static void awaitLoad(ListView list, Runnable action) {
        // The wait ends only when the list holds a different adapter object; new data inside the
        // old adapter does not count.
        Object before = list.getAdapter();
        action.run();
        Host.await(() -> list.getAdapter() != before);
    }

    /** Types the code into the latest pass code dialog and presses OK. */
    private static void enterCode(String code) {
        // Acts on the latest dialog, so it must follow the click that opened the pass code dialog.
        // The looper is drained so the check's toast is shown before the caller asserts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pass_code)).setText(code);
        dialog.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void frames() {
        // Moves the main looper clock on by 100 ms, so delayed posts such as RecyclerView layout
        // passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the item of the shown unit dialog's list whose view textId reads text, once it has loaded. */
    private static void pick(int listId, int textId, String text) {
        // The list is taken from the latest dialog once, and each poll advances frames and then
        // scans only the children laid out so far. The click goes to root_rl inside the matching
        // item, and the looper is drained afterward so the dialog's response has run.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        Host.await(() -> {
            frames();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                    list.getChildAt(i).findViewById(R.id.root_rl).performClick();
                    return true;
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the form's refusals in order: an empty receiver, then a short mobile, then a full
     * form. The confirm dialog's OK sends the pass, which must be stored PENDING with the
     * resident's subscriber name and a pass code.
     */
    @Test
    public void addItemPassStoresAPendingPassWithItsCode() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "Add Item Pass");
        assertTrue(Host.shown(activity) instanceof AddItemPassFragment);
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please Enter receiver name", ShadowToast.getTextOfLatestToast());
        String receiver = unique("Ramesh");
        // The whole window is searched by id, since the form lives in the shown fragment.
        type(activity.getWindow().getDecorView(), R.id.receiver_name, receiver);
        type(activity.getWindow().getDecorView(), R.id.receiver_mobile, "98765");
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please Enter Mobile No.", ShadowToast.getTextOfLatestToast());
        type(activity.getWindow().getDecorView(), R.id.receiver_mobile, "9876543210");
        type(activity.getWindow().getDecorView(), R.id.item, "Old sofa");
        activity.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Host.await(() -> stored("item_passes", "receiver_name", receiver) != null);
        JsonObject pass = stored("item_passes", "receiver_name", receiver);
        assertEquals("PENDING", Store.str(pass, "item_status"));
        assertEquals("Asha Verma", Store.str(pass, "subscriber_name"));
        assertNotNull(Store.str(pass, "pass_code"));
    }

    /**
     * A seeded pass must show its code 1234 to the resident, and searching its unique name must
     * leave exactly that pass in the adapter.
     */
    @Test
    public void pendingPassesListShowTheCodeToTheResidentAndSearchByText() {
        String receiver = unique("Suresh");
        JsonObject pass = pending("item_passes", "receiver_name", receiver);
        Activity activity = Host.signIn("resident", "resident123");
        ListView list = activity.findViewById(R.id.list);
        SearchView search = activity.findViewById(R.id.search_filter);
        Host.command(activity, "Pending Item Pass");
        View row = awaitRow(list, R.id.receiver_name, receiver);
        assertEquals("1234", ((TextView) row.findViewById(R.id.pass_code)).getText().toString());
        Host.await(() -> Host.shown(activity) instanceof ItemPassDetailFragment);
        // Settling first keeps an earlier load from counting as the adapter change that awaitLoad
        // waits for.
        Host.settle();
        awaitLoad(list, () -> search.setQuery(receiver, true));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Store.str(pass, "id"), ((ItemPass) list.getAdapter().getItem(0)).getId());
    }

    /**
     * A wrong code must give the mismatch toast, and 1234 must mark the pass COLLECTED along with
     * the gate user's name. The collected list must then show it, and a search must find it alone.
     */
    @Test
    public void theGateVerifiesAPassByItsCodeAndItIsThenCollectedAndFoundByText() {
        String receiver = unique("Dinesh");
        JsonObject pass = pending("item_passes", "receiver_name", receiver);
        Activity activity = Host.signIn("gate", "gate123");
        ListView list = activity.findViewById(R.id.list);
        Host.command(activity, "Pending Item Pass");
        awaitRow(list, R.id.receiver_name, receiver).findViewById(R.id.verified_bt).performClick();
        enterCode("9999");
        assertEquals("Pass Code Not Match", ShadowToast.getTextOfLatestToast());
        enterCode("1234");
        // Polls the seeded record itself, which the app's verification changes in the store.
        Host.await(() -> "COLLECTED".equals(Store.str(pass, "item_status")) && "Mohan Singh".equals(Store.str(pass, "gate_user_name")));
        activity.onBackPressed();
        Host.command(activity, "Collected Item Pass");
        awaitRow(list, R.id.receiver_name, receiver, R.id.item_status, "COLLECTED");
        SearchView search = activity.findViewById(R.id.search_filter);
        Host.settle();
        awaitLoad(list, () -> search.setQuery(receiver, true));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Store.str(pass, "id"), ((ItemPass) list.getAdapter().getItem(0)).getId());
    }

    /**
     * Seeds two collected passes, one made now and one three days earlier, and the earlier row
     * must show its date as Utils.getDate formats it. Each date picker is accepted on the date it
     * opens with, and the filtered list must keep the new pass and drop the old one.
     */
    @Test
    public void collectedPassesAreFoundByTheDayTheyWereMade() {
        String today = unique("Today");
        String earlier = unique("Earlier");
        pending("item_passes", "receiver_name", today).addProperty("item_status", "COLLECTED");
        JsonObject old = pending("item_passes", "receiver_name", earlier);
        old.addProperty("item_status", "COLLECTED");
        // 3 * 86400000 ms is 72 hours, which puts this pass outside a range that covers only the
        // current day.
        old.addProperty("creation_time", System.currentTimeMillis() - 3 * 86400000L);
        Activity activity = Host.signIn("gate", "gate123");
        ListView list = activity.findViewById(R.id.list);
        Host.command(activity, "Collected Item Pass");
        TextView made = awaitRow(list, R.id.receiver_name, earlier).findViewById(R.id.creation_time);
        assertEquals(Utils.getDate(old.get("creation_time").getAsLong()), made.getText().toString());
        // Opening the date dialog and each date picked reload the full list.
        activity.findViewById(R.id.date_img_bt).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // From and to are set the same way: open that field's picker, then press its positive
        // button.
        for (int field : new int[] {R.id.fromDate, R.id.toDate}) {
            dates.findViewById(field).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        Host.settle();
        // select_date_picker_bt sends the chosen range, and awaitLoad waits for the list that the
        // range produces.
        awaitLoad(list, () -> dates.findViewById(R.id.select_date_picker_bt).performClick());
        assertNotNull(row(list, R.id.receiver_name, today));
        assertNull(row(list, R.id.receiver_name, earlier));
    }

    /**
     * Opens a pass's detail, changes its description and checks the store, goes back, then deletes
     * it and checks that it is gone.
     */
    @Test
    public void aPassIsModifiedAndDeletedFromItsDetail() {
        String receiver = unique("Mahesh");
        JsonObject pass = pending("item_passes", "receiver_name", receiver);
        Activity activity = openPending(receiver);
        activity.findViewById(R.id.modify_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity.getWindow().getDecorView(), R.id.desc, "Two chairs");
        activity.findViewById(R.id.save).performClick();
        Host.await(() -> "Item Pass Modified Successfully..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Two chairs", Store.str(pass, "item_description"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete_bt).performClick();
        Host.await(() -> "Item Pass Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored("item_passes", "receiver_name", receiver));
    }

    /**
     * Recreating the activity on the detail screen, and again on the modify screen, must keep the
     * same fragment with the pass's receiver and description on screen.
     */
    @Test
    public void theItemPassScreensKeepTheirPassWhenRecreated() {
        String receiver = unique("Rakesh");
        String item = unique("Rocking chair");
        pending("item_passes", "receiver_name", receiver).addProperty("item_description", item);
        Activity activity = openPending(receiver);
        Activity again = Host.recreate(activity);
        assertTrue(Host.shown(again) instanceof ItemPassDetailFragment);
        assertTrue(Host.screen(again).contains(receiver));
        again.findViewById(R.id.modify_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again = Host.recreate(again);
        assertTrue(Host.shown(again) instanceof ItemPassModifyFragment);
        assertTrue(Host.screen(again).contains(item));
    }

    /**
     * Typing a known mobile must fill in the stored visitor's name. The unit is picked as group
     * and then unit, and the saved log must be PENDING for A-102 with a pass code.
     */
    @Test
    public void addCollectionStoresAPendingParcelForTheUnit() {
        String name = visitor("9123400000", "Courier", "Shop 4");
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Collection");
        View form = Host.shown(activity).getView();
        type(form, R.id.et_mob, "9123400000");
        // Waits for the name that the mobile lookup fills in before touching the unit picker.
        Host.await(() -> name.equals(((TextView) form.findViewById(R.id.name)).getText().toString()));
        form.findViewById(R.id.unit).performClick();
        pick(R.id.unit_group_list, R.id.unit_group, "Tower A");
        pick(R.id.unit_list, R.id.unit, "A-102");
        type(form, R.id.cc_item, "Parcel");
        type(form, R.id.no_item, "2");
        form.findViewById(R.id.save).performClick();
        Host.await(() -> stored("collection_logs", "name", name) != null);
        JsonObject log = stored("collection_logs", "name", name);
        assertEquals("A-102", Store.str(log, "unit_name"));
        assertEquals("PENDING", Store.str(log, "collection_status"));
        assertNotNull(Store.str(log, "pass_code"));
    }

    /**
     * A wrong code 1111 must be refused, and 1234 must collect the seeded log, which the collected
     * list then shows and a search finds alone.
     */
    @Test
    public void aPendingParcelIsHandedOverByItsCodeAndThenFoundByText() {
        String name = unique("Bluedart");
        JsonObject log = pending("collection_logs", "name", name);
        Activity activity = Host.signIn("gate", "gate123");
        ListView list = activity.findViewById(R.id.list);
        Host.command(activity, "Get Pending Collection");
        awaitRow(list, R.id.name, name).findViewById(R.id.bt).performClick();
        enterCode("1111");
        assertEquals("Pass Code Not Match", ShadowToast.getTextOfLatestToast());
        enterCode("1234");
        Host.await(() -> "COLLECTED".equals(Store.str(log, "collection_status")));
        Host.command(activity, "Get Collected Collection");
        awaitRow(list, R.id.name, name, R.id.collection_status, "COLLECTED");
        Host.settle();
        awaitLoad(list, () -> ((SearchView) activity.findViewById(R.id.search_filter)).setQuery(name, true));
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(row(list, R.id.name, name));
    }

    /**
     * Checks two forms: the separate collection screen and the collection row inside the home
     * list. For each, a save without a unit must be refused, and a saved log must get unit A-101.
     * Building the home row a second time must give its unit spinner the same number of choices.
     */
    @Test
    public void theCollectionScreenAndTheHomeFormStoreTheSameRecord() {
        Activity home = Host.signIn("gate", "gate123");
        ListView list = home.findViewById(R.id.list);
        // A new VisitorAddAdapter over an empty list is set so that row 0 offers add_collection,
        // whose click starts the collection screen.
        list.setAdapter(new VisitorAddAdapter((BaseActivity) home, new ArrayList<>()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_collection).performClick();
        Activity screen = Host.follow(home);
        Host.command(home, "Add Collection Log");
        frames();
        // After the command, the list's first child is the home collection form used below.
        View row = list.getChildAt(0);
        Spinner shown = row.findViewById(R.id.unit);
        Host.await(() -> shown.getCount() > 1);
        Host.settle();
        int count = shown.getAdapter().getCount();
        // getView with no convertView builds a second row, whose unit spinner is compared with the
        // first row's.
        View again = list.getAdapter().getView(0, null, list);
        Host.settle();
        assertNotNull(again);
        assertEquals(count, ((Spinner) again.findViewById(R.id.unit)).getAdapter().getCount());
        for (View form : new View[] {screen.getWindow().getDecorView(), row}) {
            // "91" plus an eight-digit counter value gives ten digits, such as 9110000005 when
            // made is 5; the counter moves on, so each form uses a new number.
            String mobile = "91" + (10000000 + made++);
            type(form, R.id.et_mob, mobile);
            Spinner units = form.findViewById(R.id.unit);
            Host.await(() -> units.getCount() > 1);
            form.findViewById(R.id.save).performClick();
            assertEquals("Please Select Unit", ShadowToast.getTextOfLatestToast());
            // Position 0 is the choice that must come back as unit_name A-101 in the stored log.
            units.setSelection(0);
            frames();
            type(form, R.id.cc_item, "Letter");
            type(form, R.id.no_item, "1");
            form.findViewById(R.id.save).performClick();
            Host.await(() -> stored("collection_logs", "mobile_no", mobile) != null);
            assertEquals("A-101", Store.str(stored("collection_logs", "mobile_no", mobile), "unit_name"));
        }
        // The collection screen must finish once its log has been saved.
        Host.await(screen::isFinishing);
    }

    /**
     * Fills a complete collection and then retypes the mobile with its last digit dropped. Save
     * must give the ten-digit message, and no log may exist for either number.
     */
    @Test
    public void aCollectionWhoseNumberLostADigitIsRefused() {
        Activity home = Host.signIn("gate", "gate123");
        Host.command(home, "Visitor Module");
        ListView panel = home.findViewById(R.id.list);
        panel.getAdapter().getView(0, null, panel).findViewById(R.id.add_collection).performClick();
        Activity screen = Host.follow(home);
        String mobile = "91" + (10000000 + made++);
        type(screen, R.id.et_mob, mobile);
        Spinner units = screen.findViewById(R.id.unit);
        Host.await(() -> units.getCount() > 1);
        units.setSelection(0);
        frames();
        type(screen, R.id.cc_item, "Letter");
        type(screen, R.id.no_item, "1");
        // Keeps the first nine digits, such as 911000000 from 9110000005.
        type(screen, R.id.et_mob, mobile.substring(0, 9));
        screen.findViewById(R.id.save).performClick();
        assertEquals("Mobile No. Must be 10 digit no.", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(stored("collection_logs", "mobile_no", mobile));
        assertNull(stored("collection_logs", "mobile_no", mobile.substring(0, 9)));
    }

    /**
     * Removes collection_time from a seeded pass; opening its detail from mrl must still show the
     * receiver, with an empty collect time.
     */
    @Test
    public void thePendingPassDetailOpensWithoutACollectionTime() {
        String receiver = unique("Naresh");
        pending("item_passes", "receiver_name", receiver).remove("collection_time");
        Activity activity = Host.signIn("gate", "gate123");
        ListView list = activity.findViewById(R.id.list);
        Host.command(activity, "Pending Item Pass");
        awaitRow(list, R.id.receiver_name, receiver).findViewById(R.id.mrl).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(receiver, ((TextView) detail.findViewById(R.id.receiver_name)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.collect_time)).getText().toString());
    }

    /**
     * Unit and item are filled in before the mobile, and the lookup that the mobile starts must
     * leave them in place. The stored log must keep the typed item and A-102.
     */
    @Test
    public void aCollectionKeepsTheItemTypedBeforeTheNumber() {
        String name = visitor("9123400001", "Porter", "Shop 5");
        Activity activity = Host.signIn("gate", "gate123");
        Host.command(activity, "Add Collection");
        View form = Host.shown(activity).getView();
        form.findViewById(R.id.unit).performClick();
        pick(R.id.unit_group_list, R.id.unit_group, "Tower A");
        pick(R.id.unit_list, R.id.unit, "A-102");
        type(form, R.id.cc_item, "Bicycle");
        type(form, R.id.no_item, "1");
        type(form, R.id.et_mob, "9123400001");
        Host.await(() -> name.equals(((TextView) form.findViewById(R.id.name)).getText().toString()));
        form.findViewById(R.id.save).performClick();
        Host.await(() -> stored("collection_logs", "name", name) != null);
        JsonObject log = stored("collection_logs", "name", name);
        assertEquals("Bicycle", Store.str(log, "collection_item"));
        assertEquals("A-102", Store.str(log, "unit_name"));
    }
}
