/*
 * Shows a customer admin dashboard as an adapter row. getView inflates the dashboard layout and
 * hands that view to fetch_data. fetch_data posts one text request to the server, and its success
 * callback writes each returned slot into its matching tile as a label, a newline and the slot
 * value. A slot missing from the response leaves its tile as the layout defines it. Feature flags
 * in the same response can hide the ticket and complaint summaries, and health and staff tiles get
 * red, green or dark blue text. A failed request shows its error in an alert dialog instead.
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

/**
 * Adapter whose rows all show the customer admin dashboard. The layout is inflated and then filled
 * from one server request. The rows go straight to CustomAdapter, with null as the third
 * argument.
 */
public class BMSCustomerAdminDashboard extends CustomAdapter {
    /**
     * Activity passed to the constructor. getView inflates with it and returns null when it is
     * null, and the success callback reads tile colours from its resources. The request handler
     * and the error dialog use getBaseActivity() from the superclass instead.
     */
    private BaseActivity activity;

    public BMSCustomerAdminDashboard(BaseActivity activity, List<BaseResource> rows) {
        super(activity, rows, null);
        this.activity = activity;
    }

    /**
     * Matches a row when its lowercased name contains text. Text is not lowercased here, so
     * matching ignores case only if the caller passes lowercase text: name "Block A" matches text
     * "block" but not "Block". Every resource must be a C4tObject, or the cast throws
     * ClassCastException.
     */
    protected boolean _filter(BaseResource resource, String text) {
        C4tObject row = (C4tObject) resource;
        if (row.getName().toLowerCase().contains(text)) {
            return true;
        }
        return false;

    }

    void edit(C4tObject product) {

    }

    /**
     * Fills the tiles of one inflated dashboard view. The view is captured as final so the
     * callback writes into the same layout that getView inflated and returned for this row.
     */
    void fetch_data(final View view) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request req = new Request();
        // The TSI-TEXT-REQUEST intent has one argument, a "text" slot naming this dashboard. The
        // gate staff adapter sends the same intent with a different text, and the slot names read
        // in success below are the ones expected in the reply.
        Intent mIntent = new Intent("TSI", "TSI-TEXT-REQUEST");
        mIntent.addArgument(new Slot("text", "Customer Admin Dashboard"));
        req.setIntent(mIntent);
        // postDataRequest hands either a Response to success or a message string to error. Both
        // callbacks use only the captured view and the adapter's activities.
        requestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Each block below reads one slot and, only if it is present, sets its tile to
                // label, newline, value. For example, total_opening with value "1200" shows
                // "Opening Balance\n1200". An absent slot skips its tile without an error, so the
                // tile keeps its layout text.
                Slot slot = response.getSlot("total_opening");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.opening_bal);
                    tile.setText("Opening Balance" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_recharge");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.recharge);
                    tile.setText("Recharge" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_consumption");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.consumption);
                    tile.setText("Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("balance_amount");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.current_bal);
                    tile.setText("Current Balance" + "\n" + slot.getValue());
                }

                // total_gateway is read again further down to fill the igw_total tile, so both
                // tiles show the same value.
                slot = response.getSlot("total_gateway");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_gateways);
                    tile.setText("GateWayes" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_meter");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_meter);
                    tile.setText("Meters" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_meter_cut");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_meter_cut);
                    tile.setText("Cut Meters" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_meter_cut_warning");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_meter_cut_warning);
                    tile.setText("Cut Warning" + "\n" + slot.getValue());
                }

                slot = response.getSlot("grid_load_tampered");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.grid_load_tampered);
                    tile.setText("Grid Load Tampered" + "\n" + slot.getValue());
                }

                slot = response.getSlot("dg_load_tampered");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.dg_load_tampered);
                    tile.setText("DG Load Tampered" + "\n" + slot.getValue());
                }

                slot = response.getSlot("dg_mode_tampered");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.dg_mode_tampered);
                    tile.setText("DG Mode Tampered" + "\n" + slot.getValue());
                }

                slot = response.getSlot("tampered_meters");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.tampered_meters);
                    tile.setText("Tampered Meters" + "\n" + slot.getValue());
                }

                // The four *_eb slots fill the *_grid tiles, and the four *_dg slots below fill
                // the *_dg tiles. Both sets use the same labels, so only the view ids tell them
                // apart.
                slot = response.getSlot("total_flat_consumption_eb");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_flat_consumption_grid);
                    tile.setText("Flat Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_shop_consumption_eb");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_shop_consumption_grid);
                    tile.setText("Shop Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_common_area_consumption_eb");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_common_area_consumption_grid);
                    tile.setText("Common Area" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_audit_consumption_eb");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_audit_consumption_grid);
                    tile.setText("Audit Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_flat_consumption_dg");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_flat_consumption_dg);
                    tile.setText("Flat Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_shop_consumption_dg");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_shop_consumption_dg);
                    tile.setText("Shop Consumption" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_common_area_consumption_dg");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_common_area_consumption_dg);
                    tile.setText("Common Area" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_audit_consumption_dg");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_audit_consumption_dg);
                    tile.setText("Audit Consumption" + "\n" + slot.getValue());
                }

                // The four last_*_update slots are shown exactly as the response gives them; no
                // formatting is applied here.
                slot = response.getSlot("last_controller_data_update");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.controll_update);
                    tile.setText("Controller Update" + "\n" + slot.getValue());
                }

                slot = response.getSlot("last_meter_data_update");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.meter_update);
                    tile.setText("Meter Update" + "\n" + slot.getValue());
                }

                slot = response.getSlot("last_invoice_update");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.invoice_update);
                    tile.setText("Invoice Update" + "\n" + slot.getValue());
                }

                slot = response.getSlot("last_recharge_update");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.last_recharge_update);
                    tile.setText("Last Recharge" + "\n" + slot.getValue());
                }

                // The heading row is looked up unconditionally because the feature check below
                // hides it whether or not any ticket slot was present.
                TableRow ticket_summery = view.findViewById(R.id.ticket_summery_heading);
                slot = response.getSlot("ticket_open");
                // Each ticket tile reference stays null unless its slot was present, so the hide
                // step below touches only tiles that were filled. A tile whose slot was missing
                // keeps its layout visibility.
                TextView open_ticket = null;
                if(slot != null) {
                    open_ticket = view.findViewById(R.id.open_ticket);
                    open_ticket.setText("Open" + "\n" + slot.getValue());
                }

                slot = response.getSlot("ticket_in_progress");
                TextView ip_ticket = null;
                if(slot != null) {
                    ip_ticket = view.findViewById(R.id.in_progress_ticket);
                    ip_ticket.setText("IN-Progress" + "\n" + slot.getValue());
                }

                slot = response.getSlot("ticket_pending");
                TextView p_ticket = null;
                if(slot != null) {
                    p_ticket = view.findViewById(R.id.pending_ticket);
                    p_ticket.setText("Pending" + "\n" + slot.getValue());
                }

                slot = response.getSlot("ticket_waiting");
                TextView w_ticket = null;
                if(slot != null) {
                    w_ticket = view.findViewById(R.id.waiting_ticket);
                    w_ticket.setText("Waiting" + "\n" + slot.getValue());
                }

                // hide the ticket summary when the feature is disabled
                slot = response.getSlot("ticket_feature");
                // The comparison ignores case, so "N" or "n" hides the section. Any other value,
                // or no ticket_feature slot, leaves it shown.
                if(slot != null && slot.getValue().equalsIgnoreCase("N")) {
                	if (open_ticket != null) open_ticket.setVisibility(View.GONE);
                	if (ip_ticket != null) ip_ticket.setVisibility(View.GONE);
                	if (p_ticket != null) p_ticket.setVisibility(View.GONE);
                	if (w_ticket != null) w_ticket.setVisibility(View.GONE);
                	ticket_summery.setVisibility(View.GONE);
                }

                // The complaint summary follows the ticket pattern. The heading is fetched up
                // front, tile references stay null until filled, and complaint_feature "N" in any
                // case hides the heading and the filled tiles.
                TableRow complaint_summery = view.findViewById(R.id.complaint_summery_heading);
                slot = response.getSlot("complaint_open");
                TextView open_complaint = null;
                if(slot != null) {
                    open_complaint = view.findViewById(R.id.open_complaint);
                    open_complaint.setText("Open" + "\n" + slot.getValue());
                }

                slot = response.getSlot("complaint_in_progress");
                TextView ip_complaint = null;
                if(slot != null) {
                    ip_complaint = view.findViewById(R.id.in_progress_complaint);
                    ip_complaint.setText("IN-Progress" + "\n" + slot.getValue());
                }

                slot = response.getSlot("complaint_pending");
                TextView p_complaint = null;
                if(slot != null) {
                    p_complaint = view.findViewById(R.id.pending_complaint);
                    p_complaint.setText("Pending" + "\n" + slot.getValue());
                }

                slot = response.getSlot("complaint_waiting");
                TextView w_complaint = null;
                if(slot != null) {
                    w_complaint = view.findViewById(R.id.waiting_complaint);
                    w_complaint.setText("Waiting" + "\n" + slot.getValue());
                }

                // hide the complaint summary when the feature is disabled
                slot = response.getSlot("complaint_feature");
                if(slot != null && slot.getValue().equalsIgnoreCase("N")) {
                	if (open_complaint != null) open_complaint.setVisibility(View.GONE);
                	if (ip_complaint != null) ip_complaint.setVisibility(View.GONE);
                	if (p_complaint != null) p_complaint.setVisibility(View.GONE);
                	if (w_complaint != null) w_complaint.setVisibility(View.GONE);
                	complaint_summery.setVisibility(View.GONE);
                }

                // The health tiles for gateways, meters and DGs come in down, up and total
                // triples. Down is coloured red_color, up green_color and total dark_blue, and
                // each colour is set only when its slot is present.
                slot = response.getSlot("total_gateway_down");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.igw_unhealthy);
                    tile.setText("Un-Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                slot = response.getSlot("total_gateway_up");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.igw_healthy);
                    tile.setText("Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                slot = response.getSlot("total_gateway");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.igw_total);
                    tile.setText("Total" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                slot = response.getSlot("total_meter_down");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.meter_unhealthy);
                    tile.setText("Un-Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                slot = response.getSlot("total_meter_up");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.meter_healthy);
                    tile.setText("Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                // total_meter was already written to the total_meter tile above; here it also
                // fills meter_total with the same value.
                slot = response.getSlot("total_meter");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.meter_total);
                    tile.setText("Total" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                // total_dg_down fills the dg_active tile and total_dg_up fills dg_de_active. The
                // label and colour follow the slot (Un-Healthy in red, Healthy in green), not the
                // view id.
                slot = response.getSlot("total_dg_down");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.dg_active);
                    tile.setText("Un-Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                slot = response.getSlot("total_dg_up");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.dg_de_active);
                    tile.setText("Healthy" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                slot = response.getSlot("total_dg");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.dg_total);
                    tile.setText("Total" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                // The balance group shows amounts and counts from separate slots. No relation
                // between them is computed or checked here, such as a total matching positive plus
                // negative.
                slot = response.getSlot("total_balance");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_bal);
                    tile.setText("Total Balance" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_positive_balance");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.pos_bal);
                    tile.setText("Positive Balance" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_negative_balance");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.neg_bal);
                    tile.setText("Negative Balance" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_negative_balance_count");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_neg_bal);
                    tile.setText("Total Negative" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_negative_balance_cut");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.cut_bal);
                    tile.setText("Cut" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_negative_balance_not_cut");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.not_cut_bal);
                    tile.setText("Not Cut" + "\n" + slot.getValue());
                }
                // total_positive_balance is read a second time to fill total_pos_bal as well as
                // pos_bal, so both tiles show the same value.
                slot = response.getSlot("total_positive_balance");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_pos_bal);
                    tile.setText("Total Positive" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_positive_balance_not_cut");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.pos_not_cut_bal);
                    tile.setText("Total Not Cut" + "\n" + slot.getValue());
                }
                slot = response.getSlot("total_positive_balance_cut");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.pos_cut_bal);
                    tile.setText("Total Cut" + "\n" + slot.getValue());
                }

                // Staff tiles are coloured together with their text, green for active and red for
                // inactive.
                slot = response.getSlot("facility_staff_active");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.facility_staff_active);
                    tile.setText("Active" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                slot = response.getSlot("facility_staff_in_active");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.facility_staff_in_active);
                    tile.setText("IN-Active" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                slot = response.getSlot("gate_staff_active");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.gate_staff_active);
                    tile.setText("Active" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                slot = response.getSlot("gate_staff_in_active");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.gate_staff_in_active);
                    tile.setText("IN-Active" + "\n" + slot.getValue());
                    tile.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                // The DG on/off tiles for DGs and meters set text only and carry no colour, unlike
                // the health tiles above.
                slot = response.getSlot("total_dgs");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_dgs);
                    tile.setText("Total DGs" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_dg_on");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_dg_on);
                    tile.setText("Total DG ON" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_dg_off");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_dg_off);
                    tile.setText("Total DG OFF" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_meter_dg_on");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_meter_dg_on);
                    tile.setText("Total Meters DG ON" + "\n" + slot.getValue());
                }

                slot = response.getSlot("total_meter_dg_off");
                if(slot != null) {
                    TextView tile = view.findViewById(R.id.total_meter_dg_off);
                    tile.setText("Total Meters DG OFF" + "\n" + slot.getValue());
                }
            }

            // A failed request shows its error string in an alert titled "Message". No tile is
            // changed, so all of them keep their layout text.
            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Inflates a fresh dashboard layout on every call and starts a new request for it, ignoring
     * convertView and position, so each row shows the same dashboard fetched separately.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // attachToRoot is false because the parent adds the returned view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.bms_customer_admin_dashboard, parent, false);

        // fetch_data only starts the request; the tiles change when its callback runs.
        fetch_data(view);

        return view;

    }
}
