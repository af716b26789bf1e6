/*
 * Builds an electricity dashboard inside a list adapter. getView inflates the dashboard layout and
 * hands it to fetch_data. fetch_data posts a text intent to the server and, when the response
 * arrives, writes each returned slot value into its matching TextView. Slots missing from the
 * response leave their view as inflated. The activity given to the constructor is kept for
 * inflation, and without it getView returns null. _filter tests a resource's lower-cased name
 * against a query string.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class BMSAdminElectricityDashboardAdapter extends CustomAdapter {

    /**
     * Context used by getView to inflate the dashboard; when it is null, getView returns null and
     * no request is sent.
     */
    private BaseActivity activity;

    /**
     * The list goes to the superclass with a null third argument; getView never reads the list, so
     * every position shows the same dashboard.
     */
    public BMSAdminElectricityDashboardAdapter(BaseActivity activity, List<BaseResource> baseResources) {
        super(activity, baseResources, null);

        this.activity = activity;
    }

    void edit(final C4tObject C4tObject) {

    }

    /**
     * Matches when the lower-cased name contains the query as a substring. The query itself is not
     * lower-cased here, so a name "Tower A" matches "tower" but not "Tower". The cast requires
     * every item to be a C4tObject, and a null name throws.
     */
    protected boolean _filter(BaseResource baseResource, String query) {
        C4tObject C4tObject = (C4tObject) baseResource;

        String text = C4tObject.getName().toLowerCase();

        if (text.contains(query)) {
            return true;
        }
        return false;
    }

    /**
     * Sends one request per call and fills the given view later from the callback. The view must
     * therefore be the inflated dashboard layout holding every id looked up below. Each slot is
     * optional: only TextViews whose slot is present are changed.
     */
    void fetch_data(final View view) {

        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        // The request goes to the resource named "request" under the server URL held by
        // GlobalData.
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        // The dashboard is requested by text: a TSI text-request intent carrying one "text" slot
        // with the fixed phrase below.
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");

        intent.addArgument(new Slot("text", "admin electricity dashboard"));

        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(final Response response) {

                // Most labels put the value on a second line, e.g. a total_opening value of 120
                // shows as "Opening" above "120".
                Slot slot1 = response.getSlot("total_opening");
                if (slot1 != null) {
                    TextView total_opening = view.findViewById(R.id.total_opening);
                    total_opening.setText("Opening\n" + slot1.getValue());
                }

                Slot slot2 = response.getSlot("total_closing");
                if (slot2 != null) {
                    TextView total_closing = view.findViewById(R.id.total_closing);
                    total_closing.setText("Closing\n" + slot2.getValue());
                }

                Slot slot3 = response.getSlot("total_consumption");
                if (slot3 != null) {
                    TextView total_consumption = view.findViewById(R.id.total_consumption);
                    total_consumption.setText("Consumption\n" + slot3.getValue());
                }
                Slot slot4 = response.getSlot("total_recharge");
                if (slot4 != null) {
                    TextView total_recharge = view.findViewById(R.id.total_recharge);
                    total_recharge.setText("Recharge\n" + slot4.getValue());
                }
                // The gateway and meter groups both use the labels "Total" and "Down"; only their
                // position in the layout tells total_gateway apart from total_meter.
                Slot slot5 = response.getSlot("total_gateway");
                if (slot5 != null) {
                    TextView total_gateway = view.findViewById(R.id.total_gateway);
                    total_gateway.setText("Total\n" + slot5.getValue());
                }
                Slot slot6 = response.getSlot("total_gateway_down");
                if (slot6 != null) {
                    TextView total_gateway_down = view.findViewById(R.id.total_gateway_down);
                    total_gateway_down.setText("Down\n" + slot6.getValue());
                }
                Slot slot7 = response.getSlot("total_meter");
                if (slot7 != null) {
                    TextView total_meter = view.findViewById(R.id.total_meter);
                    total_meter.setText("Total\n" + slot7.getValue());
                }
                Slot slot8 = response.getSlot("total_meter_down");
                if (slot8 != null) {
                    TextView total_meter_down = view.findViewById(R.id.total_meter_down);
                    total_meter_down.setText("Down\n" + slot8.getValue());
                }
                Slot slot9 = response.getSlot("total_meter_cut");
                if (slot9 != null) {
                    TextView total_meter_cut = view.findViewById(R.id.total_meter_cut);
                    total_meter_cut.setText("Cut\n" + slot9.getValue());
                }
                Slot slot10 = response.getSlot("total_meter_cut_warning");
                if (slot10 != null) {
                    TextView total_meter_cut_warning = view.findViewById(R.id.total_meter_cut_warning);
                    total_meter_cut_warning.setText("Cut Warning\n" + slot10.getValue());
                }
                // The EB summary lines differ in format: the consumption title and the loss line
                // keep label and value on one line, e.g. a loss_eb of 5 shows "EB Loss : 5".
                Slot slot11 = response.getSlot("total_consumption_eb");
                if (slot11 != null) {
                    TextView grid_consumption_title = view.findViewById(R.id.grid_consumption_title);
                    grid_consumption_title.setText("EB Consumption : " + slot11.getValue());
                }
                Slot slot12 = response.getSlot("total_flat_consumption_eb");
                if (slot12 != null) {
                    TextView total_flat_consumption_eb = view.findViewById(R.id.total_flat_consumption_eb);
                    total_flat_consumption_eb.setText("Flat\n" + slot12.getValue());
                }
                Slot slot13 = response.getSlot("total_shop_consumption_eb");
                if (slot13 != null) {
                    TextView total_shop_consumption_eb = view.findViewById(R.id.total_shop_consumption_eb);
                    total_shop_consumption_eb.setText("Shop\n" + slot13.getValue());
                }
                Slot slot14 = response.getSlot("total_common_area_consumption_eb");
                if (slot14 != null) {
                    TextView total_common_area_consumption_eb = view.findViewById(R.id.total_common_area_consumption_eb);
                    total_common_area_consumption_eb.setText("Common Area\n" + slot14.getValue());
                }
                Slot slot15 = response.getSlot("total_audit_consumption_eb");
                if (slot15 != null) {
                    TextView total_audit_consumption_eb = view.findViewById(R.id.total_audit_consumption_eb);
                    total_audit_consumption_eb.setText("Audit\n" + slot15.getValue());
                }
                Slot slot16 = response.getSlot("loss_eb");
                if (slot16 != null) {
                    TextView grid_loss = view.findViewById(R.id.grid_loss);
                    grid_loss.setText("EB Loss : " + slot16.getValue());
                }


                // The DG figures mirror the EB block slot for slot, with the _dg suffix in place
                // of _eb and the same one-line format for title and loss.
                Slot slot17 = response.getSlot("total_consumption_dg");
                if (slot17 != null) {
                    TextView dg_consumption_title = view.findViewById(R.id.dg_consumption_title);
                    dg_consumption_title.setText("DG Consumption : " + slot17.getValue());
                }
                Slot slot18 = response.getSlot("total_flat_consumption_dg");
                if (slot18 != null) {
                    TextView total_flat_consumption_dg = view.findViewById(R.id.total_flat_consumption_dg);
                    total_flat_consumption_dg.setText("Flat\n" + slot18.getValue());
                }
                Slot slot19 = response.getSlot("total_shop_consumption_dg");
                if (slot19 != null) {
                    TextView total_shop_consumption_dg = view.findViewById(R.id.total_shop_consumption_dg);
                    total_shop_consumption_dg.setText("Shop\n" + slot19.getValue());
                }
                Slot slot20 = response.getSlot("total_common_area_consumption_dg");
                if (slot20 != null) {
                    TextView total_common_area_consumption_dg = view.findViewById(R.id.total_common_area_consumption_dg);
                    total_common_area_consumption_dg.setText("Common Area\n" + slot20.getValue());
                }
                Slot slot21 = response.getSlot("total_audit_consumption_dg");
                if (slot21 != null) {
                    TextView total_audit_consumption_dg = view.findViewById(R.id.total_audit_consumption_dg);
                    total_audit_consumption_dg.setText("Audit\n" + slot21.getValue());
                }
                Slot slot22 = response.getSlot("loss_dg");
                if (slot22 != null) {
                    TextView dg_loss = view.findViewById(R.id.dg_loss);
                    dg_loss.setText("DG Loss : " + slot22.getValue());
                }
            }

            // A failed request leaves the dashboard as inflated and passes the error text to
            // Util.showAlertDialog with "Message" as the other text.
            @Override
            public void error(final String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Ignores convertView and position. Every call inflates a fresh dashboard and starts a new
     * server request, so each redraw of the list costs one round trip.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if(activity == null) return null;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated against parent without attaching, so the list itself adds the returned view.
        view = inflater.inflate(R.layout.fragment_bms_admin_electricity_dashboard, parent, false);

        fetch_data(view);

        return view;
    }
}
