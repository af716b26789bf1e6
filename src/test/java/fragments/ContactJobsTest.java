/*
 * Robolectric tests of the contact directory and SIP calls. They cover the seeded contacts, search
 * and contact-type filtering answered by the server, a contact's SIP button starting the call
 * screen, and the receive screen for an incoming call. directory signs in and waits for the list
 * to load, rows flattens every bound row's direct TextView children into newline-separated text so
 * assertions can match a row's fields in order, and started skips queued intents until one of the
 * wanted class. setUp registers the default ringtone with ShadowMediaPlayer so the receive screen
 * can prepare and play it.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlalin.activity.SipCallActivity;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import application.sipcall.SipBroadcastService;
import application.sipcall.SipCallReceiveActivity;
import support.Host;

/** The contact directory, its search and type filter, and SIP calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        // The device's default ringtone, which the call screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static Activity directory() {
        Activity activity = Host.signIn("admin", "admin123");
        Host.command(activity, "contact directory");
        // The directory loads from the server, so the helper waits for a known entry before
        // returning.
        Host.await(() -> rows(activity).contains("Fire Control Room"));
        return activity;
    }

    /** The texts of every row of the home's list, as its adapter binds them. */
    private static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        // Only direct TextView children are read, so text inside nested layouts is skipped. Each
        // text, empty ones included, is followed by a newline.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView) {
                    out.append(((TextView) row.getChildAt(j)).getText()).append('\n');
                }
            }
        }
        return out.toString();
    }

    /** The next started activity of this class, passing over the others. */
    private static Intent started(Class<?> type) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        assertTrue(type.getName() + " not started", next != null);
        return next;
    }

    @Test
    public void browseListsTheSeededContacts() {
        String screen = rows(directory());
        // A row reads as its texts joined by newlines, so an empty field shows as a blank line, as
        // between the office's name and its location.
        assertTrue(screen, screen.contains("Society Office\n\nClub House\nOFFICE"));
        assertTrue(screen, screen.contains("Sunita Devi\nA-101\nTower A\nHELPER-STAFF"));
    }

    @Test
    public void searchAndContactTypeFilterAtTheServer() {
        Activity activity = directory();
        // Settles first so the list's initial load cannot overwrite the filtered answer.
        Host.settle();
        ((SearchView) activity.findViewById(R.id.search_filter)).setQuery("tower", true);
        // The query is submitted, and the test waits for a contact that does not match to drop out
        // of the list.
        Host.await(() -> !rows(activity).contains("Fire Control Room"));
        assertTrue(rows(activity).contains("Asha Verma") && rows(activity).contains("Sunita Devi"));

        activity.findViewById(R.id.contact_type_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.contact_type_select_list);
        // The dialog's RecyclerView is measured and laid out by hand so view holders exist to
        // click.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        // After picking the type at position 4, the list must lose the resident and office rows
        // and show Fire Control Room.
        types.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.root_rl).performClick();
        Host.await(() -> !rows(activity).contains("Asha Verma") && rows(activity).contains("Fire Control Room"));
        assertFalse(rows(activity).contains("Society Office"));

        // Reset clears the type filter and brings the office entry back.
        dialog.findViewById(R.id.reset_bt).performClick();
        Host.await(() -> rows(activity).contains("Society Office"));
    }

    @Test
    public void aContactsSipButtonOpensTheCallScreen() {
        Activity activity = directory();
        ListView list = activity.findViewById(R.id.list);
        // The loop runs past a match, but only the matching row's SIP button is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Fire Control Room".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.sip_no).performClick();
            }
        }
        Intent call = started(SipCallActivity.class);
        // The call intent carries the contact's SIP number and name as extras.
        assertEquals("1911", call.getStringExtra("sip_no"));
        assertEquals("Fire Control Room", call.getStringExtra("sip_name"));
        // The intent is passed to buildActivity so the call screen starts with these extras.
        Activity screen = Robolectric.buildActivity(SipCallActivity.class, call).setup().get();
        assertTrue(Host.screen(screen).contains("SIP call"));
    }

    @Test
    public void anIncomingCallOpensTheReceiveScreenAndAnswerAndHangUpShowTheState() {
        // The SIP service runs and tells the home of the call, as on a device.
        Robolectric.setupService(SipBroadcastService.class);
        // setPackage addresses the broadcast to the app's own package, where a receiver registered
        // for this action can get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HomeFragment.mBroadcastStringAction)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Idles the main looper so the broadcast is delivered and the receive screen is started
        // before the queue is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = started(SipCallReceiveActivity.class);
        Activity screen = Robolectric.buildActivity(SipCallReceiveActivity.class, next).setup().get();
        screen.findViewById(R.id.answer_bt).performClick();
        assertEquals("Call Established....", ((TextView) screen.findViewById(R.id.sip_action)).getText().toString());
        screen.findViewById(R.id.call_end_bt).performClick();
        assertEquals("Call End...", ((TextView) screen.findViewById(R.id.sip_action)).getText().toString());
    }

    @Test
    public void leavingARingingCallStopsTheRingtoneAndACallThatCannotBeTakenClosesTheScreen() {
        ShadowMediaPlayer[] ringtone = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the player the screen creates, so its state can
        // be read afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtone[0] = shadow);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Robolectric.setupService(SipBroadcastService.class);
        ActivityController<SipCallReceiveActivity> ringing = Robolectric.buildActivity(SipCallReceiveActivity.class).setup();
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone[0].getState());
        // Pausing, stopping and destroying the screen must leave its player released, which
        // ShadowMediaPlayer reports as END.
        ringing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, ringtone[0].getState());
        // With no SIP manager there is no call to take.
        SipBroadcastService.manager = null;
        // A receive screen built in this state must already be finishing once setup returns.
        assertTrue(Robolectric.buildActivity(SipCallReceiveActivity.class).setup().get().isFinishing());
    }
}
