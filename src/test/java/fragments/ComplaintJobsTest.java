/*
 * Robolectric tests of the complaint screens. They cover adding through the form, refusing a
 * category with no service staff, staff closing and a resident reopening, deleting from the open
 * list, chat, modifying only the priority, and keeping the complaint across recreation.
 * complaint() seeds a stored complaint with fixed unit, category, type and assignee ids, and
 * addForm opens the add form and waits for its spinners to load. The forms fetch their lists
 * asynchronously, so tests poll with Host.await and call Host.settle so late server answers land
 * within the test that caused them. Assertions read the JsonObject the store returned, which the
 * polls show the server updates in place.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import application.resources.BaseResource;
import stubs.server.Store;
import support.Host;

@RunWith(RobolectricTestRunner.class)
public class ComplaintJobsTest {

    @Before
    public void startServer() throws Exception {
        Host.server();
    }

    /** A stored complaint on unit A-101, category Plumbing, assigned to Imran Shaikh. */
    private static JsonObject complaint(String description, String status) {
        // The ids pair with the names beside them; type 231 is the one the add test expects to be
        // selected once Plumbing is picked.
        JsonObject complaint = new JsonObject();
        complaint.addProperty("unit_id", "40");
        complaint.addProperty("unit_name", "A-101");
        complaint.addProperty("complaint_category_id", "221");
        complaint.addProperty("complaint_category_name", "Plumbing");
        complaint.addProperty("complaint_type_id", "231");
        complaint.addProperty("assign_to_id", "71");
        complaint.addProperty("assign_to_name", "Imran Shaikh");
        complaint.addProperty("service_men_mobile_no", "9876500071");
        complaint.addProperty("description", description);
        complaint.addProperty("status", status);
        complaint.addProperty("priority", "LOW");
        // Stored as epoch milliseconds at the moment the test seeds it.
        complaint.addProperty("creation_time", System.currentTimeMillis());
        // The object the store returns is the one later assertions poll for status and priority
        // changes.
        return Host.server.store().add("complaints", complaint);
    }

    /** Opens the add form and waits until the default (last) category Lift has loaded its lists. */
    private static Spinner addForm(Activity activity) {
        Host.command(activity, "add complaint");
        Host.await(() -> Host.shown(activity) instanceof ComplaintAddFragment);
        Spinner category = activity.findViewById(R.id.comp_cat);
        Spinner type = activity.findViewById(R.id.complaint_type);
        // The form is ready when the category spinner holds three entries, the unit field is
        // filled and the type spinner has selected 232, the default category's type.
        Host.await(() -> category.getCount() == 3 && ((TextView) activity.findViewById(R.id.unit)).length() > 0
                && type.getCount() > 0 && "232".equals(((BaseResource) type.getSelectedItem()).getId()));
        // After the lists load, a fixed half-second wait lets further selection callbacks and
        // fetches finish before the test changes the category.
        long settled = System.currentTimeMillis() + 500;
        Host.await(() -> System.currentTimeMillis() > settled);
        return category;
    }

    @Test
    public void addingAComplaintStoresItOpen() {
        Activity activity = Host.signIn("resident", "resident123");
        // Position 1 is the category whose type 231 the next wait expects; picking it reloads the
        // type and staff spinners.
        addForm(activity).setSelection(1);
        Spinner type = activity.findViewById(R.id.complaint_type);
        Spinner staff = activity.findViewById(R.id.assign);
        Host.await(() -> staff.getCount() > 0 && type.getCount() > 0 && "231".equals(((BaseResource) type.getSelectedItem()).getId()));
        Host.await(() -> true);
        ((TextView) activity.findViewById(R.id.desc)).setText("kitchen tap leaking");
        activity.findViewById(R.id.save).performClick();
        Host.await(() -> Host.server.store().find("complaints", "description", "kitchen tap leaking") != null);
        JsonObject stored = Host.server.store().find("complaints", "description", "kitchen tap leaking");
        assertEquals("OPEN", Store.str(stored, "status"));
        assertEquals("A-101", Store.str(stored, "unit_name"));
        // The stored record carries the name of type 231 and of the staff member, so the saved ids
        // match the picked entries.
        assertEquals("Water leak", Store.str(stored, "complaint_type_name"));
        assertEquals("Imran Shaikh", Store.str(stored, "assign_to_name"));
    }

    @Test
    public void aCategoryWithoutServiceStaffIsRefusedAlsoAfterOneWithStaff() {
        Activity activity = Host.signIn("resident", "resident123");
        Spinner category = addForm(activity);
        // Saving on the default category, which has no staff, must be refused with a toast before
        // anything is sent.
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please Select service staff", ShadowToast.getTextOfLatestToast());
        Spinner staff = activity.findViewById(R.id.assign);
        // Picking position 1 loads staff. The test then moves to position 2, whose staff list is
        // empty, to prove that staff loaded for the earlier pick is not kept.
        category.setSelection(1);
        Host.await(() -> staff.getCount() > 0);
        // Robolectric reports a pick at once and again at layout, so each pick fetches twice;
        // none of Plumbing's answers may land after Lift's.
        Host.settle();
        category.setSelection(2);
        // Waits until the second pick has emptied the staff spinner.
        Host.await(() -> staff.getCount() == 0);
        Host.settle();
        ((TextView) activity.findViewById(R.id.desc)).setText("lift door jams");
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please Select service staff", ShadowToast.getTextOfLatestToast());
        Host.settle();
        // Settling first lets any request the save could have started finish, so a missing record
        // means nothing was stored.
        assertNull(Host.server.store().find("complaints", "description", "lift door jams"));
    }

    @Test
    public void staffClosesAComplaintAndTheResidentReopensIt() {
        JsonObject complaint = complaint("bathroom pipe burst", "OPEN");
        Activity staff = Host.signIn("gate", "gate123");
        TicketJobsTest.tapRow(staff, "open complaint", "bathroom pipe burst");
        staff.findViewById(R.id.call_button).performClick();
        // The call button starts an activity whose data is a tel: URI built from the complaint's
        // stored staff mobile number.
        assertEquals("tel:9876500071", shadowOf(staff).getNextStartedActivity().getDataString());
        staff.findViewById(R.id.close_button).performClick();
        Host.await(() -> "CLOSE".equals(Store.str(complaint, "status")));

        // Signs the staff user out and the resident in through TicketJobsTest's helper, returning
        // the resident's screen.
        Activity resident = TicketJobsTest.switchUser(staff, "resident", "resident123");
        // The closed complaint is now reached through the close complaint command.
        TicketJobsTest.tapRow(resident, "close complaint", "bathroom pipe burst");
        resident.findViewById(R.id.reopen_button).performClick();
        Host.await(() -> "OPEN".equals(Store.str(complaint, "status")));
        resident.findViewById(R.id.log_button).performClick();
        // The log must show both the close and the reopen entries.
        Host.await(() -> Host.screen(resident).contains("Complaint reopened")
                && Host.screen(resident).contains("Complaint closed"));
        // The reopen's own answer may still be out; it lands here, not in the next test.
        Host.settle();
    }

    @Test
    public void theOpenListHasNoDeadSearchAndARowDeletesItsComplaint() {
        JsonObject complaint = complaint("balcony drain blocked", "OPEN");
        Activity activity = Host.signIn("admin", "admin123");
        Host.command(activity, "open complaint");
        ListView list = activity.findViewById(R.id.list);
        // One-element array so the lambda can hand the matching row out to the code after the
        // wait.
        View[] row = new View[1];
        Host.await(() -> {
            // The adapter is null until the list has loaded, which the loop condition checks on
            // every poll.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                row[0] = list.getAdapter().getView(i, null, list);
                if (row[0].findViewById(R.id.delete) != null && Host.texts(row[0]).contains("balcony drain blocked")) {
                    return true;
                }
            }
            return false;
        });
        // The search panel must be hidden on the open list.
        assertEquals(View.GONE, activity.findViewById(R.id.search_filter_panel).getVisibility());
        row[0].findViewById(R.id.delete).performClick();
        // Polls the store until the complaint's id no longer resolves, which shows the delete
        // reached the server.
        Host.await(() -> Host.server.store().find("complaints", Store.str(complaint, "id")) == null);
    }

    @Test
    public void chatOnAComplaintIsKeptAndShownAndTheResidentClosesIt() {
        JsonObject complaint = complaint("corridor light flickers", "OPEN");
        Activity activity = Host.signIn("resident", "resident123");
        TicketJobsTest.tapRow(activity, "open complaint", "corridor light flickers");
        Host.settle();
        ((TextView) activity.findViewById(R.id.message_text)).setText("flickering since monday");
        activity.findViewById(R.id.send_button).performClick();
        RecyclerView chat = activity.findViewById(R.id.list);
        Host.await(() -> {
            // The RecyclerView binds no rows until it is measured and laid out, so each poll lays
            // it out again before reading the screen.
            chat.measure(0, 0);
            chat.layout(0, 0, 1000, 1000);
            return Host.screen(activity).contains("flickering since monday")
                    && ((TextView) activity.findViewById(R.id.message_text)).getText().length() == 0;
        });
        assertEquals(Store.str(complaint, "id"),
                Store.str(Host.server.store().find("complaint_chats", "message", "flickering since monday"), "complaint_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_button).getVisibility());
        activity.findViewById(R.id.close_button).performClick();
        Host.await(() -> "CLOSE".equals(Store.str(complaint, "status")));
    }

    @Test
    public void modifyingKeepsWhatTheFormDidNotChange() {
        JsonObject complaint = complaint("garage gate squeaks", "OPEN");
        Activity activity = Host.signIn("resident", "resident123");
        TicketJobsTest.tapRow(activity, "open complaint", "garage gate squeaks");
        activity.findViewById(R.id.modify_button).performClick();
        Host.await(() -> Host.shown(activity) instanceof ComplaintModifyFragment);
        ((Spinner) activity.findViewById(R.id.priority)).setSelection(3);
        Host.await(() -> true);
        activity.findViewById(R.id.save).performClick();
        // Waits for both the stored priority and the return to the detail screen.
        Host.await(() -> "HIGH".equals(Store.str(complaint, "priority")) && Host.shown(activity) instanceof ComplaintDetailFragment);
        assertEquals("garage gate squeaks", Store.str(complaint, "description"));
        assertEquals("garage gate squeaks", ((TextView) activity.findViewById(R.id.comp_dec)).getText().toString());
        // Fields the form did not touch keep their values: the description is unchanged and
        // close_comment is still absent.
        assertNull(Store.str(complaint, "close_comment"));
    }

    @Test
    public void theComplaintScreensKeepTheirComplaintWhenRecreated() {
        JsonObject complaint = complaint("laundry drain gurgles", "OPEN");
        // One log entry that repeats the description, so each of the three screens shows it.
        JsonObject entry = new JsonObject();
        entry.addProperty("complaint_id", Store.str(complaint, "id"));
        entry.addProperty("log_description", "laundry drain gurgles");
        // Stored before sign-in, so the log screen loads this entry on first open.
        Host.server.store().add("complaint_logs", entry);
        Activity activity = Host.signIn("resident", "resident123");
        TicketJobsTest.tapRow(activity, "open complaint", "laundry drain gurgles");
        Host.settle();
        activity = Host.recreate(activity);
        // Compares exact classes, so a subclass of the detail fragment would not pass.
        assertEquals(ComplaintDetailFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("laundry drain gurgles"));

        activity.findViewById(R.id.log_button).performClick();
        Host.settle();
        activity = Host.recreate(activity);
        assertEquals(ComplaintLogFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("laundry drain gurgles"));

        // Back returns from the log to the detail screen, where the modify button lives.
        activity.onBackPressed();
        Host.settle();
        activity.findViewById(R.id.modify_button).performClick();
        Host.settle();
        activity = Host.recreate(activity);
        assertEquals(ComplaintModifyFragment.class, Host.shown(activity).getClass());
        assertTrue(Host.screen(activity).contains("laundry drain gurgles"));
    }
}
