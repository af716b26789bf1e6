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
 * from one server request. The product list goes straight to CustomAdapter, with null as the third
 * argument.
 */
public class BMSCustomerAdminDashboard extends CustomAdapter {
    private BaseActivity activity;

    public BMSCustomerAdminDashboard(BaseActivity activity, List<BaseResource> mProductList) {
        super(activity, mProductList, null);
        this.activity = activity;
    }

    /**
     * Only the name is lowercased, not text, so matching ignores case only when the caller passes
     * lowercase text. For example, "Tower A" matches "tower" but not "Tower". A null name throws
     * here.
     */
    protected boolean _filter(BaseResource resource, String text) {
        C4tObject product = (C4tObject) resource;
        if (product.getName().toLowerCase().contains(text)) {
            return true;
        }
        return false;

    }

    void edit(C4tObject product) {

    }

    /**
     * Posts one request and fills the inflated view when the reply arrives. Every reply slot is
     * optional: a missing slot leaves its view as the layout defines it. The view is final so the
     * callback can write into it after this method has returned.
     */
    void fetch_data(final View view) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request req = new Request();
        Intent mIntent = new Intent("TSI", "TSI-TEXT-REQUEST");
        // The text argument is the only part of the request that differs from the gate staff
        // dashboard. The reply's slots depend on it.
        mIntent.addArgument(new Slot("text", "Customer Admin Dashboard"));
        req.setIntent(mIntent);
        requestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Each block below looks up one slot by key and writes "Label\nvalue", which puts
                // the label on the first line and the value below it. For example, total_recharge
                // = 500 shows "Recharge" above "500".
                Slot loadslot = response.getSlot("total_opening");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.opening_bal);
                    qualityofServiceView.setText("Opening Balance" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_recharge");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.recharge);
                    qualityofServiceView.setText("Recharge" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_consumption");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.consumption);
                    qualityofServiceView.setText("Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("balance_amount");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.current_bal);
                    qualityofServiceView.setText("Current Balance" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_gateway");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_gateways);
                    qualityofServiceView.setText("GateWayes" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_meter");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_meter);
                    qualityofServiceView.setText("Meters" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_meter_cut");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_meter_cut);
                    qualityofServiceView.setText("Cut Meters" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_meter_cut_warning");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_meter_cut_warning);
                    qualityofServiceView.setText("Cut Warning" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("grid_load_tampered");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.grid_load_tampered);
                    qualityofServiceView.setText("Grid Load Tampered" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("dg_load_tampered");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.dg_load_tampered);
                    qualityofServiceView.setText("DG Load Tampered" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("dg_mode_tampered");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.dg_mode_tampered);
                    qualityofServiceView.setText("DG Mode Tampered" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("tampered_meters");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.tampered_meters);
                    qualityofServiceView.setText("Tampered Meters" + "\n" + loadslot.getValue());
                }

                // Slots ending in _eb fill the views ending in _grid. The labels here are the same
                // as in the _dg group below.
                loadslot = response.getSlot("total_flat_consumption_eb");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_flat_consumption_grid);
                    qualityofServiceView.setText("Flat Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_shop_consumption_eb");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_shop_consumption_grid);
                    qualityofServiceView.setText("Shop Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_common_area_consumption_eb");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_common_area_consumption_grid);
                    qualityofServiceView.setText("Common Area" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_audit_consumption_eb");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_audit_consumption_grid);
                    qualityofServiceView.setText("Audit Consumption" + "\n" + loadslot.getValue());
                }

                // The _dg slots use the same four labels as the _eb group above. Only the target
                // view ids tell the two groups apart.
                loadslot = response.getSlot("total_flat_consumption_dg");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_flat_consumption_dg);
                    qualityofServiceView.setText("Flat Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_shop_consumption_dg");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_shop_consumption_dg);
                    qualityofServiceView.setText("Shop Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_common_area_consumption_dg");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_common_area_consumption_dg);
                    qualityofServiceView.setText("Common Area" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_audit_consumption_dg");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_audit_consumption_dg);
                    qualityofServiceView.setText("Audit Consumption" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("last_controller_data_update");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.controll_update);
                    qualityofServiceView.setText("Controller Update" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("last_meter_data_update");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.meter_update);
                    qualityofServiceView.setText("Meter Update" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("last_invoice_update");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.invoice_update);
                    qualityofServiceView.setText("Invoice Update" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("last_recharge_update");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.last_recharge_update);
                    qualityofServiceView.setText("Last Recharge" + "\n" + loadslot.getValue());
                }

                // The heading row is looked up whatever slots arrive, because the feature flag
                // below hides it either way. Each count view stays null unless its slot arrived,
                // so hiding needs the null checks.
                TableRow ticket_summery = view.findViewById(R.id.ticket_summery_heading);
                loadslot = response.getSlot("ticket_open");
                TextView open_ticket = null;
                if(loadslot != null) {
                    open_ticket = view.findViewById(R.id.open_ticket);
                    open_ticket.setText("Open" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("ticket_in_progress");
                TextView ip_ticket = null;
                if(loadslot != null) {
                    ip_ticket = view.findViewById(R.id.in_progress_ticket);
                    ip_ticket.setText("IN-Progress" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("ticket_pending");
                TextView p_ticket = null;
                if(loadslot != null) {
                    p_ticket = view.findViewById(R.id.pending_ticket);
                    p_ticket.setText("Pending" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("ticket_waiting");
                TextView w_ticket = null;
                if(loadslot != null) {
                    w_ticket = view.findViewById(R.id.waiting_ticket);
                    w_ticket.setText("Waiting" + "\n" + loadslot.getValue());
                }

                // hide the ticket summary when the feature is disabled
                loadslot = response.getSlot("ticket_feature");
                // Only the value "N", in either case, hides the section. An absent slot or any
                // other value, such as "Y", leaves it visible.
                if(loadslot != null && loadslot.getValue().equalsIgnoreCase("N")) {
                	if (open_ticket != null) open_ticket.setVisibility(View.GONE);
                	if (ip_ticket != null) ip_ticket.setVisibility(View.GONE);
                	if (p_ticket != null) p_ticket.setVisibility(View.GONE);
                	if (w_ticket != null) w_ticket.setVisibility(View.GONE);
                	// The heading row is hidden even when none of the four count slots were in the
                	// reply.
                	ticket_summery.setVisibility(View.GONE);
                }

                // Same pattern as the ticket section: counts first, then the feature flag decides
                // visibility.
                TableRow complaint_summery = view.findViewById(R.id.complaint_summery_heading);
                loadslot = response.getSlot("complaint_open");
                TextView open_complaint = null;
                if(loadslot != null) {
                    open_complaint = view.findViewById(R.id.open_complaint);
                    open_complaint.setText("Open" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("complaint_in_progress");
                TextView ip_complaint = null;
                if(loadslot != null) {
                    ip_complaint = view.findViewById(R.id.in_progress_complaint);
                    ip_complaint.setText("IN-Progress" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("complaint_pending");
                TextView p_complaint = null;
                if(loadslot != null) {
                    p_complaint = view.findViewById(R.id.pending_complaint);
                    p_complaint.setText("Pending" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("complaint_waiting");
                TextView w_complaint = null;
                if(loadslot != null) {
                    w_complaint = view.findViewById(R.id.waiting_complaint);
                    w_complaint.setText("Waiting" + "\n" + loadslot.getValue());
                }

                // hide the complaint summary when the feature is disabled
                loadslot = response.getSlot("complaint_feature");
                // As for tickets, only "N" in either case hides the complaint section.
                if(loadslot != null && loadslot.getValue().equalsIgnoreCase("N")) {
                	if (open_complaint != null) open_complaint.setVisibility(View.GONE);
                	if (ip_complaint != null) ip_complaint.setVisibility(View.GONE);
                	if (p_complaint != null) p_complaint.setVisibility(View.GONE);
                	if (w_complaint != null) w_complaint.setVisibility(View.GONE);
                	complaint_summery.setVisibility(View.GONE);
                }

                // In each health group, down counts are coloured red, up counts green and totals
                // dark blue. The colour is set only together with the text, so a missing slot
                // keeps the layout's colour.
                loadslot = response.getSlot("total_gateway_down");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.igw_unhealthy);
                    qualityofServiceView.setText("Un-Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                loadslot = response.getSlot("total_gateway_up");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.igw_healthy);
                    qualityofServiceView.setText("Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                // total_gateway is read a second time. It fills igw_total here as well as
                // total_gateways above.
                loadslot = response.getSlot("total_gateway");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.igw_total);
                    qualityofServiceView.setText("Total" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                loadslot = response.getSlot("total_meter_down");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.meter_unhealthy);
                    qualityofServiceView.setText("Un-Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                loadslot = response.getSlot("total_meter_up");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.meter_healthy);
                    qualityofServiceView.setText("Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                // total_meter is read a second time. It fills meter_total here as well as
                // total_meter above.
                loadslot = response.getSlot("total_meter");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.meter_total);
                    qualityofServiceView.setText("Total" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                loadslot = response.getSlot("total_dg_down");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.dg_active);
                    qualityofServiceView.setText("Un-Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                loadslot = response.getSlot("total_dg_up");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.dg_de_active);
                    qualityofServiceView.setText("Healthy" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                loadslot = response.getSlot("total_dg");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.dg_total);
                    qualityofServiceView.setText("Total" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                }

                loadslot = response.getSlot("total_balance");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_bal);
                    qualityofServiceView.setText("Total Balance" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_positive_balance");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.pos_bal);
                    qualityofServiceView.setText("Positive Balance" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_negative_balance");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.neg_bal);
                    qualityofServiceView.setText("Negative Balance" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_negative_balance_count");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_neg_bal);
                    qualityofServiceView.setText("Total Negative" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_negative_balance_cut");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.cut_bal);
                    qualityofServiceView.setText("Cut" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_negative_balance_not_cut");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.not_cut_bal);
                    qualityofServiceView.setText("Not Cut" + "\n" + loadslot.getValue());
                }
                // total_positive_balance is read a second time. It fills total_pos_bal here as
                // well as pos_bal above.
                loadslot = response.getSlot("total_positive_balance");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_pos_bal);
                    qualityofServiceView.setText("Total Positive" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_positive_balance_not_cut");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.pos_not_cut_bal);
                    qualityofServiceView.setText("Total Not Cut" + "\n" + loadslot.getValue());
                }
                loadslot = response.getSlot("total_positive_balance_cut");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.pos_cut_bal);
                    qualityofServiceView.setText("Total Cut" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("facility_staff_active");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.facility_staff_active);
                    qualityofServiceView.setText("Active" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                loadslot = response.getSlot("facility_staff_in_active");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.facility_staff_in_active);
                    qualityofServiceView.setText("IN-Active" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                loadslot = response.getSlot("gate_staff_active");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.gate_staff_active);
                    qualityofServiceView.setText("Active" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.green_color));
                }

                loadslot = response.getSlot("gate_staff_in_active");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.gate_staff_in_active);
                    qualityofServiceView.setText("IN-Active" + "\n" + loadslot.getValue());
                    qualityofServiceView.setTextColor(activity.getResources().getColor(R.color.red_color));
                }

                loadslot = response.getSlot("total_dgs");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_dgs);
                    qualityofServiceView.setText("Total DGs" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_dg_on");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_dg_on);
                    qualityofServiceView.setText("Total DG ON" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_dg_off");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_dg_off);
                    qualityofServiceView.setText("Total DG OFF" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_meter_dg_on");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_meter_dg_on);
                    qualityofServiceView.setText("Total Meters DG ON" + "\n" + loadslot.getValue());
                }

                loadslot = response.getSlot("total_meter_dg_off");
                if(loadslot != null) {
                    TextView qualityofServiceView = view.findViewById(R.id.total_meter_dg_off);
                    qualityofServiceView.setText("Total Meters DG OFF" + "\n" + loadslot.getValue());
                }
            }

            @Override
            public void error(String error) {
                // On failure only a dialog titled "Message" appears. Every view keeps its inflated
                // text.
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Ignores position and convertView: every call inflates a fresh layout and sends a new
     * request, so each relayout or scroll that asks for the row repeats the server call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no activity there is nothing to inflate from or to colour with. The method returns
        // null instead of a view.
        if (activity == null)
            return null;
        // attachToRoot is false because AdapterView does not support addView. The parent is passed
        // only so the layout gets its parameters.
        View view = LayoutInflater.from(activity).inflate(R.layout.bms_customer_admin_dashboard, parent, false);

        fetch_data(view);

        return view;

    }
}
