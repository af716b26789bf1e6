/*
 * Robolectric tests for the resident's invoice lists and downloads, the recharge flow, and the
 * meter dashboard tabs, including charts, notifications and recreation. Each test signs in as the
 * resident, opens a screen by command or menu button, and waits with Host.await for values from
 * the store to appear. started drains the application's started-activity queue to find an intent
 * by its action. bars flattens the consumption chart's entries into one string, so chart contents
 * can be compared in a single assert.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torlalin.bot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import support.Host;

/** Invoices, their download, recharge and the meter dashboard. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceMeterJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    /** Waits for the next started activity with this action, passing over the others. */
    private static Intent started(String action) {
        // Each poll takes intents off the application's started-activity queue and drops each one
        // whose action differs, until one matches. Dropped intents are gone for later calls. The
        // one-element array carries the match out of the lambda, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        Host.await(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Both of the resident's invoices must be listed, and another unit's invoice must not be.
     */
    @Test
    public void allInvoiceDetailListsTheSubscribersInvoices() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "All Invoice Detail");
        Host.await(() -> Host.rows(activity.findViewById(R.id.list)).contains("INV-2026-11-A101"));
        assertTrue(Host.rows(activity.findViewById(R.id.list)).contains("INV-2026-10-A101"));
        assertFalse(Host.rows(activity.findViewById(R.id.list)).contains("INV-2026-11-B101"));
    }

    /**
     * The first row's download button must start a chooser wrapping a view of the invoice URL. A
     * chat command naming an invoice must start ACTION_VIEW directly, with the Excel MIME type.
     */
    @Test
    public void invoiceDownloadOpensTheInvoiceFileAndTheChatTextToo() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "Invoice Download");
        Host.await(() -> Host.rows(activity.findViewById(R.id.list)).contains("Invoice No. :  INV-2026-10-A101"));
        ListView list = activity.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.download_bt).performClick();
        // started skips any intent with another action that was started before the chooser.
        Intent view = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Host.server.url() + "/invoice?110", view.getDataString());

        Host.command(activity, "invoice download INV-2026-11-A101");
        Intent excel = started(Intent.ACTION_VIEW);
        assertEquals(Host.server.url() + "/invoice?111", excel.getDataString());
        assertEquals("application/vnd.ms-excel", excel.getType());
    }

    /**
     * Opening recharge first toasts that no recharge URL exists, and pressing recharge with no
     * amount shows an alert. An amount of 750 leaves the fragment and stores an UNPAID recharge
     * for meter 80. After going back home, recharging again must open the pay page for that
     * recharge's id.
     */
    @Test
    public void rechargeRecordsTheAmountAndThenOpensItsPaymentPage() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "recharge");
        Host.await(() -> Host.shown(activity) instanceof RechargeFragment);
        assertEquals("Recharge URL Not Found..", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.recharge_button).performClick();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Enter the recharge amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) activity.findViewById(R.id.amount)).setText("750");
        activity.findViewById(R.id.recharge_button).performClick();
        Host.await(() -> !(Host.shown(activity) instanceof RechargeFragment));
        // Found by the text 750.0, so the typed 750 must end up stored in decimal form.
        JsonObject recharge = Host.server.store().find("recharges", "amount", "750.0");
        assertEquals("UNPAID", Store.str(recharge, "status"));
        assertEquals("80", Store.str(recharge, "meter_id"));

        Host.await(() -> Host.shown(activity) instanceof MeterDashboardTabFragment);
        // Presses back and drains the main looper each round until HomeFragment is shown, so the
        // second recharge command starts from home.
        while (!(Host.shown(activity) instanceof HomeFragment)) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host.command(activity, "recharge");
        assertEquals(Host.server.url() + "/pay?" + Store.str(recharge, "id"), started(Intent.ACTION_VIEW).getDataString());
    }

    /**
     * Checks the figures on each dashboard tab: readings, consumption and balance, then bill
     * totals, then the last recharge, then consumption with its chart. The daily and hourly
     * buttons must each replace the chart's bars.
     */
    @Test
    public void meterDashboardTabsShowTheMetersComputedFigures() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "meter dashboard");
        Host.await(() -> Host.screen(activity).contains("Unit\nA-101"));
        String dashboard = Host.screen(activity);
        assertTrue(dashboard, dashboard.contains("EB Reading\n1520.5") && dashboard.contains("EB Consumption\n120.5")
                && dashboard.contains("Balance : Rs. 845.0") && dashboard.contains("Data received from meter 2026-12-17 10:00"));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        Host.await(() -> Host.screen(activity).contains("Total\nRs. 2380.0"));
        assertTrue(Host.screen(activity).contains("EB\nRs. 800.0"));

        tabs.getTabAt(2).select();
        Host.await(() -> Host.screen(activity).contains("Last Recharge Amount\nRs. 2000.0"));

        tabs.getTabAt(3).select();
        Host.await(() -> Host.screen(activity).contains("EB Consumption\n220.5"));
        // Each pair is the integer x and the float y of one bar, so 10:100.0 is the bar at x 10
        // with height 100.0.
        assertEquals("10:100.0 11:120.5", bars(activity));
        activity.findViewById(R.id.daily_graph_button).performClick();
        Host.await(() -> bars(activity).equals("15:90.0 16:30.5"));
        assertTrue(Host.screen(activity).contains("EB Consumption\n120.5"));
        activity.findViewById(R.id.hourly_graph_button).performClick();
        Host.await(() -> bars(activity).equals("8:10.0 9:10.0 10:10.5"));
    }

    /** Taps the shown button with this text (a menu node). */
    private static void tap(View view, String text) {
        // Walks the view tree depth first and clicks every Button whose text matches; it does not
        // stop at the first, so repeated labels are all clicked.
        if (view instanceof android.widget.Button && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The bars of the EB consumption chart as "x:y", space-separated. */
    private static String bars(Activity activity) {
        BarChart chart = activity.findViewById(R.id.eb_consumption_chart);
        StringBuilder out = new StringBuilder();
        // With no chart data yet the result is an empty string, which keeps awaits polling; only
        // the first data set is read.
        if (chart.getData() != null) {
            for (BarEntry entry : chart.getData().getDataSets().get(0).getEntries()) {
                // x is cut to an int and y kept as a float, so an entry at (15, 90) adds 15:90.0,
                // with a space before every entry but the first.
                out.append(out.length() == 0 ? "" : " ").append((int) entry.getX()).append(':').append(entry.getY());
            }
        }
        return out.toString();
    }

    /**
     * Opens tab 4 and waits until the notification RecyclerView and its adapter exist. Measuring
     * it and laying it out in a 1000x1000 frame makes it create row views that Host.texts can
     * read. The recharge notice must come before the invoice notice in the text.
     */
    @Test
    public void notificationTabShowsTheLatestNotificationsFirst() {
        Activity activity = Host.signIn("resident", "resident123");
        tap(activity.getWindow().getDecorView(), "Meter Dashboard");
        Host.await(() -> Host.shown(activity) instanceof MeterDashboardTabFragment);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(4).select();
        Host.await(() -> activity.findViewById(R.id.notification_listview) != null
                && ((RecyclerView) activity.findViewById(R.id.notification_listview)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.notification_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("Rs. 2000.0 added to meter MTR-A101.") && shown.contains("2026-12-01 10:20"));
        assertTrue(shown, shown.indexOf("Recharge received") < shown.indexOf("Invoice generated"));
    }

    /**
     * Recreates the activity on the dashboard. The new activity must show the tab fragment with
     * the dashboard child in frame_container, load its figures again and still switch tabs.
     */
    @Test
    public void meterDashboardTabsSurviveTheScreenBeingRecreated() {
        Activity activity = Host.signIn("resident", "resident123");
        Host.command(activity, "meter dashboard");
        Host.await(() -> Host.screen(activity).contains("Unit\nA-101"));

        Activity again = Host.recreate(activity);
        assertTrue(Host.shown(again) instanceof MeterDashboardTabFragment);
        assertTrue(Host.shown(again).getChildFragmentManager().findFragmentById(R.id.frame_container) instanceof MeterDashboardFragment);
        Host.await(() -> Host.screen(again).contains("Unit\nA-101") && Host.screen(again).contains("Balance : Rs. 845.0"));
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.await(() -> Host.screen(again).contains("Total\nRs. 2380.0"));
    }
}
