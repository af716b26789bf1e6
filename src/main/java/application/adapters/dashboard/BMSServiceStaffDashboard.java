/*
 * Builds one dashboard row for service staff. getView inflates the layout and passes it to
 * fetch_data, which posts a text request to the server. When the reply arrives, up to six
 * complaint counters are written into that row; a counter whose slot is absent keeps the layout's
 * own text. The success callback remembers which counter views it filled, so that a
 * complaint_feature value of "N" hides the heading row and exactly those views. A failed request
 * shows its message in an alert dialog.
 */
package application.adapters.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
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

public class BMSServiceStaffDashboard extends CustomAdapter {
    /**
     * Held so that getView can return null instead of inflating when the adapter was built without
     * an activity. Requests and dialogs use getBaseActivity() instead.
     */
    private BaseActivity activity;


    public BMSServiceStaffDashboard(BaseActivity context, List<BaseResource> items) {
        super(context, items, null);
        activity = context;
    }

    /**
     * Keeps an item when its lowercased name contains the query. The query itself is not
     * lowercased, so a query with capitals such as "Pump" cannot match. Every item must be a
     * C4tObject or the cast throws.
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
     * The view must be the inflated bms_service_staff_dashboard layout, since the callback looks
     * up every complaint ID inside it. The request carries only the dashboard name as a text slot.
     */
    void fetch_data(final View view) {
        ServerRequestHandler srh = new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "Service Staff Admin Dashboard"));
        request.setIntent(intent);

        // The counters are written only inside success, so a failed request changes nothing in the
        // row; error shows the message instead.
        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The heading row is looked up before the counters so the hide step at the end can
                // reach it. It is changed only when complaint_feature is "N".
                final TableRow dashboard_row = view.findViewById(R.id.complaint_summery_heading);
                Slot complaintTotal = response.getSlot("complaint_total");
                TextView ticket_total ;
                // Each counter follows one pattern. When the slot exists, the code finds the
                // TextView and sets a label, a newline and the raw value, e.g. a complaint_total
                // of 12 shows "Total" above "12". When the slot is absent, the local is set to
                // null to mark the view as not filled.
                if (complaintTotal != null) {  //complaint_total
                    ticket_total = view.findViewById(R.id.complaint_total);
                    ticket_total.setText("Total\n" + complaintTotal.getValue());
                }
                else {
                    ticket_total = null;
                }
                Slot ticketClosed = response.getSlot("complaint_close");
                TextView ticket_close ;
                if (ticketClosed != null) { //complaint_close
                    ticket_close = view.findViewById(R.id.complaint_close);
                    ticket_close.setText("Close\n" + ticketClosed.getValue());
                }
                else {
                    ticket_close = null;
                }
                Slot ticketOpen = response.getSlot("complaint_open");
                TextView ticket_open ;
                if (ticketOpen != null) { //complaint_open
                    ticket_open = view.findViewById(R.id.complaint_open);
                    ticket_open.setText("Open\n" + ticketOpen.getValue());
                }
                else {
                    ticket_open = null;
                }
                Slot ticketInProgress = response.getSlot("complaint_in_progress");
                TextView ticket_in_progress ;
                if (ticketInProgress != null) { //complaint_in_progress
                    ticket_in_progress = view.findViewById(R.id.complaint_in_progress);
                    ticket_in_progress.setText("IN-Progress\n" + ticketInProgress.getValue());
                }
                else {
                    ticket_in_progress = null;
                }
                Slot ticketPending = response.getSlot("complaint_pending"); //complaint_pending
                TextView ticket_pending ;
                if (ticketPending != null) {
                    ticket_pending = view.findViewById(R.id.complaint_pending);
                    ticket_pending.setText("Pending\n" + ticketPending.getValue());
                }
                else {
                    ticket_pending = null;
                }
                Slot ticketWaiting = response.getSlot("complaint_waiting");
                TextView ticket_waiting;
                if (ticketWaiting != null) {  //complaint_waiting
                    ticket_waiting = view.findViewById(R.id.complaint_waiting);
                    ticket_waiting.setText("Waiting Response\n" + ticketWaiting.getValue());
                }
                else {
                    ticket_waiting = null;
                }

                // hide the complaint summary when the complaint feature is disabled
                Slot ticketFeatureN = response.getSlot("complaint_feature");
                // The flag is compared ignoring case, so "N" and "n" both hide; any other value,
                // or a missing slot, leaves everything visible. Only counters filled above are
                // hidden, so one whose slot was absent keeps the layout's visibility.
                if (ticketFeatureN != null) {
                    if (ticketFeatureN.getValue().equalsIgnoreCase("N")) {
                        dashboard_row.setVisibility(View.GONE);
                        if (ticket_total != null) {
                            ticket_total.setVisibility(View.GONE);
                        }
                        if (ticket_close != null) {
                            ticket_close.setVisibility(View.GONE);
                        }
                        if (ticket_open != null) {
                            ticket_open.setVisibility(View.GONE);
                        }
                        if (ticket_in_progress != null) {
                            ticket_in_progress.setVisibility(View.GONE);
                        }
                        if (ticket_pending != null) {
                            ticket_pending.setVisibility(View.GONE);
                        }
                        if (ticket_waiting != null) {
                            ticket_waiting.setVisibility(View.GONE);
                        }
                    }
                }

            }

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
        View rowView = inflater.inflate(R.layout.bms_service_staff_dashboard, parent, false);

        fetch_data(rowView);


        return rowView;
    }
}
