/*
 * Builds the support-engineer dashboard row. getView inflates the layout, and fetch_data sends the
 * "Support Engg Admin Dashboard" text request, then fills up to six ticket counters from the
 * reply. Unlike the other two dashboards, this one reads no feature flag, so no counter is ever
 * hidden. A slot missing from the reply leaves its TextView untouched, and a failed request shows
 * its message in an alert dialog.
 */
package application.adapters.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class BMSSupportEnggDashboard extends CustomAdapter {
    /**
     * Held so that getView can return null instead of inflating when the adapter was built without
     * an activity.
     */
    private BaseActivity activity;


    public BMSSupportEnggDashboard(BaseActivity context, List<BaseResource> items) {
        super(context, items, null);
        activity = context;
    }

    /**
     * Compares the lowercased name against the query as given, so only a lowercase query can
     * match. Items must be C4tObject instances for the cast to succeed.
     */
    protected boolean _filter(BaseResource item, String query) {
        C4tObject row = (C4tObject) item;
        if ((row.getName().toLowerCase().contains(query)))
            return true;
        else
            return false;
    }

    void edit(C4tObject object) {

    }

    /**
     * The view must be this adapter's inflated bms_support_engg_dashboard layout, since the ticket
     * IDs are looked up within it.
     */
    void fetch_data(final View view) {
        ServerRequestHandler srh = new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "Support Engg Admin Dashboard"));
        request.setIntent(intent);

        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Keys here use the ticket_ prefix rather than complaint_. Each present slot is
                // shown as its label, a newline and the value, e.g. a ticket_open of 3 becomes
                // "Open" above "3".
                Slot ticketTotal = response.getSlot("ticket_total");
                if (ticketTotal != null) {  //ticket_total
                    final TextView ticket_total = view.findViewById(R.id.ticket_total);
                    ticket_total.setText("Total\n" + ticketTotal.getValue());
                }

                Slot ticketClosed = response.getSlot("ticket_close");
                if (ticketClosed != null) { //ticket_close
                    final TextView ticket_close = view.findViewById(R.id.ticket_close);
                    ticket_close.setText("Close\n" + ticketClosed.getValue());
                }

                Slot ticketOpen = response.getSlot("ticket_open");
                if (ticketOpen != null) { //ticket_open
                    final TextView ticket_open = view.findViewById(R.id.ticket_open);
                    ticket_open.setText("Open\n" + ticketOpen.getValue());
                }
                Slot ticketInProgress = response.getSlot("ticket_in_progress");
                if (ticketInProgress != null) { //ticket_in_progress
                    final TextView ticket_in_progress = view.findViewById(R.id.ticket_in_progress);
                    ticket_in_progress.setText("IN-Progress\n" + ticketInProgress.getValue());
                }
                Slot ticketPending = response.getSlot("ticket_pending"); //ticket_pending
                if (ticketPending != null) {
                    final TextView ticket_pending = view.findViewById(R.id.ticket_pending);
                    ticket_pending.setText("Pending\n" + ticketPending.getValue());
                }
                Slot ticketWaiting = response.getSlot("ticket_waiting");
                if (ticketWaiting != null) {  //ticket_waiting
                    final TextView ticket_waiting = view.findViewById(R.id.ticket_waiting);
                    ticket_waiting.setText("Waiting Response\n" + ticketWaiting.getValue());
                }
            }

            // A failure reaches this method as a message string, and the row keeps whatever text
            // the layout defines.
            @Override
            public void error(String err) {
                Util.showAlertDialog(getBaseActivity(), err, "Message");
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(activity== null){
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rowView = inflater.inflate(R.layout.bms_support_engg_dashboard, parent, false);

        fetch_data(rowView);


        return rowView;
    }
}
