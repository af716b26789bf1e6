package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import support.Host;

/** The notice board and the discussion forum (issue 14), each job started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDiscussionJobsTest {

    private Store store;

    @Before
    public void start() throws Exception {
        store = Host.server().store();
    }

    @Test
    public void adminAddsNotice() {
        Activity home = Host.signIn("admin", "admin123");
        Host.command(home, "add notice");
        assertTrue(Host.shown(home) instanceof NoticeBoardAddFragment);
        type(home, R.id.notice_title, "Lift service " + System.nanoTime());
        String title = ((EditText) home.findViewById(R.id.notice_title)).getText().toString();
        type(home, R.id.notice_description, "Lift A stops at 10:00");
        home.findViewById(R.id.save).performClick();
        Host.await(() -> store.find("notices", "notice_title", title) != null);
        assertEquals("Lift A stops at 10:00", Store.str(store.find("notices", "notice_title", title), "notice_description"));
    }

    @Test
    public void residentReadsNoticeAndComments() {
        JsonObject notice = notice("Pool closed " + System.nanoTime());
        Activity home = Host.signIn("resident", "resident123");
        Host.command(home, "View Notice Board");
        tapRow(home, Store.str(notice, "notice_title"));
        assertTrue(Host.shown(home) instanceof NoticeBoardDetailFragment);
        assertFalse(Host.screen(home).contains("Delete"));
        type(home, R.id.message_text, "Until when?");
        home.findViewById(R.id.send_button).performClick();
        Host.await(() -> textOf(Host.shown(home).getView().findViewById(R.id.list)).contains("Until when?"));
        assertTrue(textOf(Host.shown(home).getView().findViewById(R.id.list)).contains("Asha Verma"));
    }

    private JsonObject notice(String title) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_title", title);
        notice.addProperty("notice_description", "Maintenance");
        notice.addProperty("creation_time", System.currentTimeMillis());
        return store.add("notices", notice);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the home's list to show a row with the text and taps it. */
    private static void tapRow(Activity home, String text) {
        ListView list = home.findViewById(R.id.list);
        Host.await(() -> Host.screen(home).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.screen(home).contains(text) && list.getChildAt(i).toString() != null
                    && support.Host.class != null && textOf(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String textOf(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
