/*
 * Robolectric tests that drive the notice board and discussion forum through the same commands,
 * taps and typing a user would make, then check both the screen and the server's Store. Each test
 * signs in through Host, issues a home command, and moves between fragments with tapRow, backHome
 * and freshHome, all of which wait on Host.await so that asynchronous work can finish between
 * steps. Records the screens should find are put straight into the Store by notice(). Titles carry
 * System.nanoTime() so each lookup by title matches only the test's own record. Dialog and toast
 * text is read through Robolectric shadows, which report only the latest dialog or toast.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Host.click;
import static support.Host.texts;
import static support.Host.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import support.Host;

/** The notice board and the discussion forum, each job started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDiscussionJobsTest {

    /**
     * The server's Store, fetched again before each test; tests both seed records into it and read
     * back what the screens wrote.
     */
    private Store store;

    @Before
    public void start() throws Exception {
        store = Host.server().store();
    }

    @Test
    public void adminAddsNotice() {
        // The nanoTime suffix makes the title unique, so store.find by title cannot hit a notice
        // left by another test.
        String title = "Lift service " + System.nanoTime();
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "add notice");
        // The command must open the add form before typing, because the field ids are looked up in
        // whatever the activity currently shows.
        assertTrue(Host.shown(home) instanceof NoticeBoardAddFragment);
        type(home, R.id.notice_title, title);
        type(home, R.id.notice_description, "Lift A stops at 10:00");
        home.findViewById(R.id.save).performClick();
        // The save reaches the Store asynchronously, so the lookup is polled; awaitStore counts a
        // ConcurrentModificationException during the lookup as not yet.
        awaitStore(() -> store.find("notices", "notice_title", title) != null);
        assertEquals("Lift A stops at 10:00", Store.str(store.find("notices", "notice_title", title), "notice_description"));
    }

    @Test
    public void residentReadsNoticeAndComments() {
        JsonObject notice = notice("Pool closed " + System.nanoTime());
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "View Notice Board");
        // tapRow waits for the seeded title to appear in the list and then performs the item click
        // that opens its detail.
        tapRow(home, Store.str(notice, "notice_title"));
        assertTrue(Host.shown(home) instanceof NoticeBoardDetailFragment);
        // A resident sees the detail without any Delete control.
        assertFalse(Host.screen(home).contains("Delete"));
        // Lets the detail screen finish its pending work before the comment is typed into
        // message_text.
        Host.settle();
        type(home, R.id.message_text, "Until when?");
        home.findViewById(R.id.send_button).performClick();
        // The comment shows only after the post completes, so the test polls the list inside the
        // shown fragment's own view.
        Host.await(() -> texts(Host.shown(home).getView().findViewById(R.id.list)).contains("Until when?"));
        // The posted row also carries the signed-in resident's display name.
        assertTrue(texts(Host.shown(home).getView().findViewById(R.id.list)).contains("Asha Verma"));
    }

    @Test
    public void adminModifiesThenDeletesNotice() {
        JsonObject notice = notice("Gym rules " + System.nanoTime());
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "View Notice Board");
        tapRow(home, Store.str(notice, "notice_title"));
        click(home, R.id.modify_button);
        type(home, R.id.notice_title, "Gym rules changed");
        home.findViewById(R.id.save).performClick();
        Host.await(() -> Host.shown(home) instanceof NoticeBoardDetailFragment);
        // These read the JsonObject that notice() returned, so they check that the saved change
        // landed on that stored record; the description, untouched in the form, keeps its seeded
        // value.
        assertEquals("Gym rules changed", Store.str(notice, "notice_title"));
        assertEquals("Maintenance", Store.str(notice, "notice_description"));
        assertTrue(Host.screen(home).contains("Gym rules changed"));
        // Delete asks for confirmation first; yes() presses the dialog's positive button and the
        // toast then confirms the removal.
        home.findViewById(R.id.delete_button).performClick();
        yes();
        Host.await(() -> "Notice Board Log Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        // The two-argument find looks the notice up by its id.
        assertNull(store.find("notices", Store.str(notice, "id")));
    }

    @Test
    public void refusalsAreShown() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "add notice");
        // Saving the empty form is refused with an alert dialog rather than a toast.
        home.findViewById(R.id.save).performClick();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Notice title is required", message());
        // The notice is seeded only after the refusal; backHome then pops the add form so the
        // board can be opened.
        JsonObject notice = notice("Fire drill " + System.nanoTime());
        Host.command(backHome(home), "View Notice Board");
        tapRow(home, Store.str(notice, "notice_title"));
        // No await before the check: the empty-message toast is expected at once, before any
        // request is made.
        home.findViewById(R.id.send_button).performClick();
        assertEquals("message cannot be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminStartsDiscussionAndPosts() {
        String topic = "Parking for guests " + System.nanoTime();
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Discussion Forum");
        type(home, R.id.topic, topic);
        home.findViewById(R.id.save).performClick();
        // A dialog, not a toast, reports a successful submission.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Discussion Forum Submitted Successfully..", message());
        // After submitting, the app returns to a new home; freshHome waits until it reports its
        // connection before the next command is issued.
        Host.command(freshHome(home), "Get Discussion Forum");
        tapRow(home, topic);
        // Gives the discussion detail time to finish its pending work before typing.
        Host.settle();
        type(home, R.id.message_text, "Two slots would do");
        home.findViewById(R.id.send_button).performClick();
        Host.await(() -> texts(Host.shown(home).getView().findViewById(R.id.list)).contains("Two slots would do"));
    }

    @Test
    public void creatorEditsThenDeletesDiscussion() {
        String topic = "Diwali lights " + System.nanoTime();
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Discussion Forum");
        type(home, R.id.topic, topic);
        home.findViewById(R.id.save).performClick();
        Host.command(freshHome(home), "Get Discussion Forum");
        tapRow(home, topic);
        click(home, R.id.modify_button);
        type(home, R.id.topic, topic + " and sweets");
        home.findViewById(R.id.save).performClick();
        // Saving the modify form returns to the discussion detail, which then shows the changed
        // topic.
        Host.await(() -> Host.shown(home) instanceof DiscussionDetailFragment);
        assertEquals("Discussion Forum Modified Successfully..", message());
        assertTrue(Host.screen(home).contains(topic + " and sweets"));
        // The record is fetched while it still exists so that its id is at hand for the check
        // after deletion.
        JsonObject stored = store.find("discussions", "topic", topic + " and sweets");
        home.findViewById(R.id.delete_button).performClick();
        yes();
        Host.await(() -> "Discussion Forum Log Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.find("discussions", Store.str(stored, "id")));
    }

    @Test
    public void othersTopicHasNoEditOrDelete() {
        // The topic is seeded as created by user id 2 with a different role, so the signed-in
        // resident is not its creator.
        JsonObject topic = new JsonObject();
        topic.addProperty("topic", "Admin's topic " + System.nanoTime());
        topic.addProperty("created_by", "2");
        topic.addProperty("created_by_role", "CUSTOMER-ADMIN");
        store.add("discussions", topic);
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "Get Discussion Forum");
        tapRow(home, Store.str(topic, "topic"));
        // A user who is not the creator gets neither Delete nor Modify on the topic's detail.
        assertFalse(Host.screen(home).contains("Delete"));
        assertFalse(Host.screen(home).contains("Modify"));
    }

    @Test
    public void theNoticeAndDiscussionScreensKeepTheirRecordWhenRecreated() {
        // The notice is seeded first and only its title is kept for the row lookup and the screen
        // checks.
        String title = Store.str(notice("Water cut " + System.nanoTime()), "notice_title");
        String topic = "Roof garden " + System.nanoTime();
        Activity activity = Host.signIn("admin", "admin123");
        Host.command(activity, "View Notice Board");
        tapRow(activity, title);
        // Host.recreate returns a new activity, so the variable must be reassigned; further
        // lookups on the old one would miss the recreated screen.
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof NoticeBoardDetailFragment);
        assertTrue(Host.screen(activity).contains(title));
        click(activity, R.id.modify_button);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof NoticeModifyFragment);
        assertTrue(Host.screen(activity).contains(title));
        // backHome leaves the modify form, freshHome waits for the connected home, and only then
        // is the discussion form opened.
        Host.command(freshHome(backHome(activity)), "Add Discussion Forum");
        type(activity, R.id.topic, topic);
        activity.findViewById(R.id.save).performClick();
        Host.command(freshHome(activity), "Get Discussion Forum");
        tapRow(activity, topic);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof DiscussionDetailFragment);
        assertTrue(Host.screen(activity).contains(topic));
        click(activity, R.id.modify_button);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof DiscussionForumModifyFragment);
        assertTrue(Host.screen(activity).contains(topic));
    }

    /**
     * Seeds a notice with a fixed description and the current time; the object that store.add
     * returns is used later for its title and its id.
     */
    private JsonObject notice(String title) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_title", title);
        notice.addProperty("notice_description", "Maintenance");
        notice.addProperty("creation_time", System.currentTimeMillis());
        return store.add("notices", notice);
    }

    /** Waits for the home's list to show a row with the text and taps it. */
    static void tapRow(Activity home, String text) {
        // Host.row waits until a row with this text is shown in the home's list.
        View row = Host.row(home, text);
        ListView list = home.findViewById(R.id.list);
        // performItemClick wants an adapter position, but indexOfChild counts only visible
        // children, so the first visible position is added: first visible 3, child index 2 gives
        // position 5.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
        // A condition that is already true, so the call only does whatever processing Host.await
        // performs before it checks.
        Host.await(() -> true);
    }

    /** Goes back until the home shows. */
    static Activity backHome(Activity activity) {
        // Each back press pops one screen; the loop relies on repeated presses eventually reaching
        // the HomeFragment.
        while (!(Host.shown(activity) instanceof HomeFragment)) {
            activity.onBackPressed();
            Host.await(() -> true);
        }
        return activity;
    }

    /** Waits until the new home that a form opens has connected the application. */
    static Activity freshHome(Activity activity) {
        // Both the HomeFragment and its Connected to text must be present, so the wait outlasts
        // the home merely being shown.
        Host.await(() -> Host.shown(activity) instanceof HomeFragment && Host.screen(activity).contains("Connected to"));
        return activity;
    }

    /** Waits until the store shows the condition; the stand-in's thread may be writing it meanwhile. */
    static void awaitStore(BooleanSupplier condition) {
        Host.await(() -> {
            try {
                // A lookup that overlaps a write of the Store can throw
                // ConcurrentModificationException.
                return condition.getAsBoolean();
            } catch (ConcurrentModificationException e) {
                // Treated as not yet, so Host.await simply asks again.
                return false;
            }
        });
    }

    /** Confirms the latest dialog. */
    static void yes() {
        // A dialog must have been shown already, since the latest dialog is used without a null
        // check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The message of the latest dialog, or null. */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow's message is turned into a String with String.valueOf, so equals checks
        // against string literals work.
        return dialog == null ? null : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
