/*
 * Tests the ticket jobs of raising, closing, reopening, chatting on, modifying and recreating a
 * ticket under Robolectric, against the stub server that Host starts before each test. Most tests
 * seed a ticket straight into the server's store, sign in, reach the ticket through tapRow, and
 * check the result by reading the stored object with Store.str, polling it because the server
 * changes that same object later. switchUser changes the signed-in role within a test, and
 * Host.settle lets pending answers land before a test ends or a screen is recreated.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Host.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import application.handlers.Util;
import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {

    @Before
    public void startServer() throws Exception {
        // Host.server() starts the stub server; the tests reach its store through the Host.server
        // field.
        Host.server();
    }

    /** A stored ticket of the seeded category Billing / type Wrong bill. */
    static JsonObject ticket(String description, String status) {
        // The category and type ids are given with their names, so the ticket screens show Billing
        // and Wrong bill; the engineer's mobile is what the call button dials.
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticket_category_id", "200");
        ticket.addProperty("ticket_category_name", "Billing");
        ticket.addProperty("ticket_type_id", "210");
        ticket.addProperty("ticket_type_name", "Wrong bill");
        ticket.addProperty("description", description);
        ticket.addProperty("status", status);
        ticket.addProperty("priority", "LOW");
        ticket.addProperty("support_engg_mobile_no", "9876500004");
        // The object that store.add returns is the one later tests poll, since the server's
        // updates show up in it, and it carries the id the store assigned.
        return Host.server.store().add("tickets", ticket);
    }

    /** Signs out and in as another user; the stored role is cleared so the sign-in waits for the new one. */
    static Activity switchUser(Activity from, String user, String password) {
        // Logout runs on the old activity first; the role is cleared after it, before the new
        // sign-in starts.
        Util.logout(from);
        Util.setLocalStringVariable(from, "user_type", null);
        return Host.signIn(user, password);
    }

    /** Types the list command and taps the row that shows the text. */
    static void tapRow(Activity activity, String command, String text) {
        // The list fills asynchronously, so the wait polls until a row shows the text, and the
        // position is looked up again after the wait rather than taken from inside it.
        Host.command(activity, command);
        Host.await(() -> row(activity, text) >= 0);
        ListView list = activity.findViewById(R.id.list);
        int position = row(activity, text);
        // The row is built by the adapter, so its Delete visibility is the one the adapter chose
        // for this command: hidden for any command containing "ticket".
        View shown = list.getAdapter().getView(position, null, list);
        // Only the complaint lists wire a row's Delete.
        assertEquals(command.contains("ticket") ? View.GONE : View.VISIBLE, shown.findViewById(R.id.delete).getVisibility());
        // performItemClick with the row's own view runs the list's item click listener; the wait
        // holds until the home fragment has been replaced by the ticket screen.
        list.performItemClick(shown, position, position);
        Host.await(() -> !(Host.shown(activity) instanceof HomeFragment));
    }

    private static int row(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.list);
        // The adapter null check lets polling start before the list has an adapter; a row matches
        // when any text in its built view contains the text, and -1 means no match yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the first row of a recycler view once it shows one. */
    private static void pick(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out, so each poll
        // lays it out in a 1000 by 1000 box before counting children.
        Host.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.getChildCount() > 0;
        });
        list.getChildAt(0).findViewById(R.id.root_rl).performClick();
    }

    @Test
    public void raisingATicketStoresItOpen() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "Add Ticket");
        Host.await(() -> Host.shown(activity) instanceof AddTicketFragment);
        // The category button opens a dialog with two recycler lists: picking the first group
        // fills the second list, whose first item is then picked, giving Billing and Wrong bill.
        activity.findViewById(R.id.ticket_cat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.unit_group_list));
        Host.await(() -> ((RecyclerView) dialog.findViewById(R.id.unit_list)).getAdapter().getItemCount() > 0);
        pick(dialog.findViewById(R.id.unit_list));
        ((TextView) activity.findViewById(R.id.desc)).setText("bill doubled in june");
        activity.findViewById(R.id.save).performClick();
        // Saving reaches the server asynchronously, so the test waits for a stored ticket with
        // this description before reading it.
        Host.await(() -> Host.server.store().find("tickets", "description", "bill doubled in june") != null);
        JsonObject stored = Host.server.store().find("tickets", "description", "bill doubled in june");
        // A newly raised ticket is stored with status OPEN and the category and type chosen in the
        // dialog.
        assertEquals("OPEN", Store.str(stored, "status"));
        assertEquals("Billing", Store.str(stored, "ticket_category_name"));
        assertEquals("Wrong bill", Store.str(stored, "ticket_type_name"));
    }

    @Test
    public void savingWithoutACategoryIsRefused() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "Add Ticket");
        Host.await(() -> Host.shown(activity) instanceof AddTicketFragment);
        activity.findViewById(R.id.save).performClick();
        // The toast is read at once, with no wait, since the save is refused without a category
        // being picked.
        assertEquals("Please Select Category Id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffClosesAnOpenTicketAndTheResidentReopensIt() {
        JsonObject ticket = ticket("lift meter stuck", "OPEN");
        Activity staff = Host.signIn("gate", "gate123");
        // The gate account sees the seeded ticket in the open ticket list.
        tapRow(staff, "open ticket", "lift meter stuck");
        staff.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(staff).getNextStartedActivity();
        // The call button starts a dial intent for the support engineer's mobile stored on the
        // ticket.
        assertEquals("tel:9876500004", dial.getDataString());
        staff.findViewById(R.id.close_button).performClick();
        // Closing changes the stored status to CLOSE.
        Host.await(() -> "CLOSE".equals(Store.str(ticket, "status")));

        Activity resident = switchUser(staff, "resident", "resident123");
        // The resident now finds the ticket in the close ticket list, and reopening sets it back
        // to OPEN.
        tapRow(resident, "close ticket", "lift meter stuck");
        resident.findViewById(R.id.reopen_button).performClick();
        Host.await(() -> "OPEN".equals(Store.str(ticket, "status")));
        resident.findViewById(R.id.log_button).performClick();
        // The log is expected to show both the close and the reopen entries the server wrote.
        Host.await(() -> Host.screen(resident).contains("Ticket reopened")
                && Host.screen(resident).contains("Ticket closed"));
        // The reopen's own answer may still be out; it lands here, not in the next test.
        Host.settle();
    }

    @Test
    public void closingATicketTheServerNoLongerHasShowsItsMessage() {
        JsonObject ticket = ticket("boiler meter offline", "OPEN");
        Activity staff = Host.signIn("gate", "gate123");
        tapRow(staff, "open ticket", "boiler meter offline");
        // Removing the ticket after its detail has opened makes the close request name an id the
        // store no longer has, and the server's refusal is shown in a dialog.
        Host.server.store().remove("tickets", Store.str(ticket, "id"));
        staff.findViewById(R.id.close_button).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message is the server's text, "Unknown id: " followed by the removed
        // ticket's id.
        assertEquals("Unknown id: " + Store.str(ticket, "id"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void chatOnATicketIsKeptAndShown() {
        JsonObject ticket = ticket("hallway meter sparks", "OPEN");
        Activity activity = Host.signIn("resident", "resident123");
        tapRow(activity, "open ticket", "hallway meter sparks");
        // Lets the detail screen's pending loads finish before the message is typed and sent.
        Host.settle();
        ((TextView) activity.findViewById(R.id.message_text)).setText("still sparking today");
        activity.findViewById(R.id.send_button).performClick();
        RecyclerView chat = activity.findViewById(R.id.list);
        // Each poll lays out the chat list so its rows exist for Host.screen; the cleared message
        // box shows the send completed.
        Host.await(() -> {
            chat.measure(0, 0);
            chat.layout(0, 0, 1000, 1000);
            return Host.screen(activity).contains("still sparking today")
                    && ((TextView) activity.findViewById(R.id.message_text)).getText().length() == 0;
        });
        // The stored chat line carries the opened ticket's id.
        assertEquals(Store.str(ticket, "id"), Store.str(Host.server.store().find("ticket_chats", "message", "still sparking today"), "ticket_id"));
    }

    @Test
    public void modifyingKeepsWhatTheFormDidNotChange() {
        JsonObject ticket = ticket("water meter reads zero", "OPEN");
        Activity activity = Host.signIn("resident", "resident123");
        tapRow(activity, "open ticket", "water meter reads zero");
        activity.findViewById(R.id.modify_button).performClick();
        // The modify screen is opened from the ticket detail and shows the stored values.
        Host.await(() -> Host.shown(activity) instanceof TicketModifyFragment);
        ((Spinner) activity.findViewById(R.id.priority)).setSelection(3);
        Host.await(() -> true);
        activity.findViewById(R.id.save).performClick();
        // The save must set the priority to HIGH while the description, left unchanged in the
        // form, keeps its stored text.
        Host.await(() -> "HIGH".equals(Store.str(ticket, "priority")));
        assertEquals("water meter reads zero", Store.str(ticket, "description"));
    }

    @Test
    public void theTicketScreensKeepTheirTicketWhenRecreated() {
        JsonObject ticket = ticket("gas meter ticks backwards", "OPEN");
        // One log entry that repeats the description, so each of the three screens shows it.
        JsonObject entry = new JsonObject();
        entry.addProperty("ticket_id", Store.str(ticket, "id"));
        entry.addProperty("log_description", "gas meter ticks backwards");
        // The log entry belongs to the ticket through its ticket_id.
        Host.server.store().add("ticket_logs", entry);
        Activity activity = Host.signIn("resident", "resident123");
        tapRow(activity, "open ticket", "gas meter ticks backwards");
        Host.settle();
        // After each recreation the same fragment class must come back and still show the ticket,
        // so each screen keeps which ticket it shows.
        activity = Host.recreate(activity);
        assertEquals(TicketDetailFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("gas meter ticks backwards"));

        activity.findViewById(R.id.log_button).performClick();
        Host.settle();
        activity = Host.recreate(activity);
        assertEquals(TicketLogFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("gas meter ticks backwards"));

        // Back from the log returns to the ticket detail, where modify opens the third screen.
        activity.onBackPressed();
        Host.settle();
        activity.findViewById(R.id.modify_button).performClick();
        Host.settle();
        activity = Host.recreate(activity);
        assertEquals(TicketModifyFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("gas meter ticks backwards"));
    }
}
