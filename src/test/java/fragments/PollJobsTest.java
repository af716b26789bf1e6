/*
 * Robolectric tests for poll questions, their answer options, residents' votes and the results
 * shown for open and closed polls, driven through home commands and taps with the helpers imported
 * from NoticeDiscussionJobsTest. question, answer and vote seed records into the Store and link
 * them by the id the Store gives each added question and answer, so a question must be added
 * before its answers and votes. count reads poll_selections back to check what a vote through the
 * screens wrote. The class runs on a 1600dp-tall screen configuration. Statuses are the stored
 * strings OPEN and CLOSE.
 */
package fragments;

import static fragments.NoticeDiscussionJobsTest.awaitStore;
import static fragments.NoticeDiscussionJobsTest.backHome;
import static fragments.NoticeDiscussionJobsTest.freshHome;
import static fragments.NoticeDiscussionJobsTest.message;
import static fragments.NoticeDiscussionJobsTest.tapRow;
import static fragments.NoticeDiscussionJobsTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Host.click;
import static support.Host.row;
import static support.Host.texts;
import static support.Host.type;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import support.Host;

/** Polls: questions, their answer options, votes and results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PollJobsTest {

    /**
     * The server's Store, fetched before each test; seeded through the helpers and read back to
     * verify saves.
     */
    private Store store;

    @Before
    public void start() throws Exception {
        store = Host.server().store();
    }

    @Test
    public void adminAsksQuestion() {
        String name = "New bins? " + System.nanoTime();
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Add Poll Question");
        type(home, R.id.name, name);
        home.findViewById(R.id.save).performClick();
        // The question is saved asynchronously, so the lookup is polled through awaitStore before
        // its fields are read.
        awaitStore(() -> store.find("poll_questions", "name", name) != null);
        // A question added through the form is stored with status OPEN.
        assertEquals("OPEN", Store.str(store.find("poll_questions", "name", name), "status"));
    }

    @Test
    public void openAndClosedQuestionsAreListedApart() {
        JsonObject open = question("Open one " + System.nanoTime(), "OPEN");
        JsonObject closed = question("Closed one " + System.nanoTime(), "CLOSE");
        Activity home = Host.signIn("admin", "admin123");
        // The Close Poll Question list shows the question seeded as CLOSE; its detail offers no
        // Modify.
        Host.command(home, "Close Poll Question");
        tapRow(home, Store.str(closed, "name"));
        assertTrue(Host.shown(home) instanceof PollQuestionDetailFragment);
        assertFalse(Host.screen(home).contains("Modify"));
        Host.command(backHome(home), "Open Poll Question");
        tapRow(home, Store.str(open, "name"));
        assertTrue(Host.screen(home).contains("Modify"));
        // The open question's detail screen does not show the closed question's name, so the two
        // lists are kept apart.
        assertFalse(Host.screen(home).contains(Store.str(closed, "name")));
    }

    @Test
    public void answerOptionsAreAddedCountedEditedAndDeleted() {
        JsonObject question = question("Gate colour? " + System.nanoTime(), "OPEN");
        // Red gets one vote, by user 4, and Green none, so the list rows must read 1 and 0.
        JsonObject red = answer(question, "Red");
        vote(question, red, "4");
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Open Poll Question");
        tapRow(home, Store.str(question, "name"));
        // add_bt opens the answer form for this question; saving returns to the question's detail.
        click(home, R.id.add_bt);
        type(home, R.id.ans, "Green");
        home.findViewById(R.id.save).performClick();
        Host.await(() -> Host.shown(home) instanceof PollQuestionDetailFragment);
        // answer_bt shows the question's answers, each row holding the text followed by its vote
        // count.
        click(home, R.id.answer_bt);
        ListView answers = home.findViewById(R.id.get_answer_list);
        Host.await(() -> texts(answers).contains("Green"));
        assertTrue(texts(answers).contains("Red\n 1\n"));
        assertTrue(texts(answers).contains("Green\n 0\n"));
        // Child 1 is the second visible row, which is Green here because it was added after Red.
        answers.getChildAt(1).findViewById(R.id.modify_bt).performClick();
        Host.await(() -> Host.shown(home) instanceof PollAnswerModifyFragment);
        type(home, R.id.ans, "Dark green");
        home.findViewById(R.id.save).performClick();
        Host.await(() -> Host.shown(home) instanceof PollAnswerDetailFragment);
        JsonObject green = store.find("poll_answers", "answer", "Dark green");
        // After the edit the answer is still tied to the question's id.
        assertEquals(Store.str(question, "id"), Store.str(green, "question_id"));
        // Deleting an answer needs no confirmation, unlike the question delete below.
        click(home, R.id.delete);
        Host.await(() -> "Answer Log Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.find("poll_answers", Store.str(green, "id")));
    }

    @Test
    public void questionIsEditedInActivityOrFormAndDeleted() {
        JsonObject question = question("Lawn day " + System.nanoTime(), "OPEN");
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "Open Poll Question");
        tapRow(home, Store.str(question, "name"));
        // From the detail screen, Modify opens a separate activity; Host.follow returns it and the
        // wait ends once it finishes after saving.
        click(home, R.id.modify_bt);
        Activity edit = Host.follow(home);
        type(edit, R.id.name, "Lawn day: Sunday");
        edit.findViewById(R.id.save).performClick();
        Host.await(edit::isFinishing);
        assertEquals("Lawn day: Sunday", Store.str(question, "name"));
        Host.command(backHome(home), "Open Poll Question");
        tapRow(home, "Lawn day: Sunday");
        // Add then cancel must come back to the question's detail, where Modify is pressed again
        // and this time the form is read from the home activity.
        click(home, R.id.add_bt);
        click(home, R.id.cancel);
        click(home, R.id.modify_bt);
        ((Spinner) home.findViewById(R.id.sel_status)).setSelection(1);
        // Spinner position 1 selected CLOSE, which the store check after the save confirms.
        home.findViewById(R.id.save).performClick();
        Host.await(() -> Host.shown(home) instanceof PollQuestionDetailFragment);
        assertEquals("CLOSE", Store.str(question, "status"));
        // The now closed question is found only under Close Poll Question.
        Host.command(backHome(home), "Close Poll Question");
        tapRow(home, "Lawn day: Sunday");
        // A separate question is seeded for deletion so the renamed one is left alone.
        JsonObject other = question("Remove me " + System.nanoTime(), "OPEN");
        Host.command(backHome(home), "Open Poll Question");
        tapRow(home, Store.str(other, "name"));
        click(home, R.id.delete);
        yes();
        // Deleting a question is confirmed with yes(), and its removal from the Store is polled.
        awaitStore(() -> store.find("poll_questions", Store.str(other, "id")) == null);
    }

    @Test
    public void residentVotesAndTheCountComesFromTheStore() {
        JsonObject question = question("Play area? " + System.nanoTime(), "OPEN");
        answer(question, "Swings");
        JsonObject slide = answer(question, "Slide");
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "Open Poll Selection");
        // Each row of Open Poll Selection has its own modify_bt that opens the vote form for that
        // question.
        row(home, Store.str(question, "name")).findViewById(R.id.modify_bt).performClick();
        Host.await(() -> Host.shown(home) instanceof PollSelectionModifyFragment);
        Spinner answers = home.findViewById(R.id.sel_ans);
        // The answer spinner fills asynchronously; both seeded answers must be loaded before one
        // is chosen.
        Host.await(() -> answers.getCount() == 2);
        // Position 1 is Slide, the second answer seeded.
        answers.setSelection(1);
        click(home, R.id.save);
        // Submitting a vote asks for confirmation first.
        yes();
        Host.await(() -> "Poll Submitted Successfully ..".equals(ShadowToast.getTextOfLatestToast()));
        // The vote count is taken from the Store, not from the screen.
        assertEquals(1, count(slide));
        Host.command(backHome(home), "Open Poll Selection");
        Host.await(() -> texts(row(home, Store.str(question, "name"))).contains("Slide"));
        // Once voted, the row shows the chosen answer and its modify_bt is hidden, so the same
        // user cannot vote again from the list.
        assertEquals(View.GONE, row(home, Store.str(question, "name")).findViewById(R.id.modify_bt).getVisibility());
    }

    @Test
    public void closedSelectionsShowTheirResult() {
        JsonObject question = question("Old poll " + System.nanoTime(), "CLOSE");
        // One vote is seeded for the only answer, so the closed row has a result to show.
        vote(question, answer(question, "Agreed"), "1");
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "Close Poll Selection");
        assertTrue(texts(row(home, Store.str(question, "name"))).contains("Agreed"));
    }

    @Test
    public void refusalsAreShown() {
        // A question with no answers leaves the vote form's spinner empty.
        JsonObject question = question("No options yet " + System.nanoTime(), "OPEN");
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "Open Poll Selection");
        row(home, Store.str(question, "name")).findViewById(R.id.modify_bt).performClick();
        Host.await(() -> Host.shown(home) instanceof PollSelectionModifyFragment);
        click(home, R.id.save);
        yes();
        // The confirmation dialog comes first, so the wait holds until the latest dialog's message
        // starts with Select; the null check stops message() from returning null into startsWith.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().startsWith("Select"));
        assertEquals("Select an answer of this poll", message());
        // Cancel leaves the vote form straight for the home.
        click(home, R.id.cancel);
        assertTrue(Host.shown(home) instanceof HomeFragment);
        Host.command(home, "Add Poll Question");
        home.findViewById(R.id.save).performClick();
        // An empty question form is refused with this message in a dialog.
        Host.await(() -> "Question is required".equals(message()));
    }

    @Test
    public void thePollScreensKeepTheirRecordWhenRecreated() {
        JsonObject question = question("Bike stands? " + System.nanoTime(), "OPEN");
        String name = Store.str(question, "name");
        answer(question, "Near gate");
        Activity activity = Host.signIn("admin", "admin123");
        Host.command(activity, "Open Poll Question");
        tapRow(activity, name);
        // Each recreate returns a new activity, which must replace the old one before the next
        // lookup.
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollQuestionDetailFragment);
        assertTrue(Host.screen(activity).contains(name));
        click(activity, R.id.add_bt);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollAnswerAddFragment);
        // Cancelling the recreated add form still returns to the detail of the same question.
        click(activity, R.id.cancel);
        assertTrue(Host.shown(activity) instanceof PollQuestionDetailFragment);
        assertTrue(Host.screen(activity).contains(name));
        click(activity, R.id.modify_bt);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollQuestionModifyFragment);
        assertTrue(Host.screen(activity).contains(name));
        Host.command(freshHome(backHome(activity)), "Open Poll Question");
        tapRow(activity, name);
        click(activity, R.id.answer_bt);
        ListView answers = activity.findViewById(R.id.get_answer_list);
        Host.await(() -> texts(answers).contains("Near gate"));
        // The click helper is given the row view itself, so it finds the modify_bt inside that
        // row.
        click(answers.getChildAt(0), R.id.modify_bt);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollAnswerModifyFragment);
        assertTrue(Host.screen(activity).contains("Near gate"));
        type(activity, R.id.ans, "By the gate");
        click(activity, R.id.save);
        // The toast shows the save has finished before the activity is recreated.
        Host.await(() -> "Poll Answer Modified Successfully..".equals(ShadowToast.getTextOfLatestToast()));
        // The answer's detail reached after saving must also survive recreation with the new text.
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollAnswerDetailFragment);
        assertTrue(Host.screen(activity).contains("By the gate"));
        Host.command(freshHome(backHome(activity)), "Open Poll Selection");
        click(row(activity, name), R.id.modify_bt);
        activity = Host.recreate(activity);
        assertTrue(Host.shown(activity) instanceof PollSelectionModifyFragment);
        assertTrue(Host.screen(activity).contains(name));
    }

    /**
     * Seeds a question with the given status and a creator name; the returned object supplies its
     * id to answer and vote.
     */
    private JsonObject question(String name, String status) {
        JsonObject question = new JsonObject();
        question.addProperty("name", name);
        question.addProperty("status", status);
        question.addProperty("g_created_by_name", "Ravi Kumar");
        return store.add("poll_questions", question);
    }

    /**
     * Links the answer to its question by the id the Store gave the question.
     */
    private JsonObject answer(JsonObject question, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("question_id", Store.str(question, "id"));
        answer.addProperty("answer", text);
        return store.add("poll_answers", answer);
    }

    /**
     * Records one user's selection of an answer; user ids are strings.
     */
    private void vote(JsonObject question, JsonObject answer, String user) {
        JsonObject selection = new JsonObject();
        selection.addProperty("question_id", Store.str(question, "id"));
        selection.addProperty("user_id", user);
        selection.addProperty("select_ans_id", Store.str(answer, "id"));
        store.add("poll_selections", selection);
    }

    private int count(JsonObject answer) {
        // Counts the selections naming this answer's id: with two votes for Slide and one for
        // Swings, count(slide) gives 2.
        return (int) store.list("poll_selections").stream()
                .filter(selection -> Store.str(answer, "id").equals(Store.str(selection, "select_ans_id"))).count();
    }
}
