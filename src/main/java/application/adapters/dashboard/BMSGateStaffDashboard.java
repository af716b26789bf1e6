/*
 * Shows a gate staff dashboard as an adapter row. getView inflates the layout, and fetch_data
 * posts one TSI text request and writes the total, in and out visitor counts into their tiles as
 * label, newline, value. A visitor_feature slot of "N" in any case hides the visitor heading and
 * the tiles that were filled, and errors appear in an alert dialog.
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

public class BMSGateStaffDashboard extends CustomAdapter {
    private BaseActivity activity;

    public BMSGateStaffDashboard(BaseActivity activity, List<BaseResource> rows) {
        super(activity, rows, null);
        this.activity = activity;
    }

    /**
     * Same rule as the customer dashboard: the lowercased name must contain text as passed, and
     * each resource must be a C4tObject.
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

    void fetch_data(final View view) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request req = new Request();
        Intent mIntent = new Intent("TSI", "TSI-TEXT-REQUEST");
        mIntent.addArgument(new Slot("text", "Gate Staff Admin Dashboard"));
        req.setIntent(mIntent);
        requestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Slot loadslot = response.getSlot("total_visitor");
                // The heading row is looked up before any slot check so the feature flag can hide
                // it even when no visitor slot came back.
                TableRow visitor_summery = view.findViewById(R.id.visitor_summery_heading);
                // Tile references stay null unless their slot was present, so hiding skips tiles
                // that were never filled; such tiles keep their layout visibility.
                TextView total_visitor = null;
                if(loadslot != null) {
                    total_visitor = view.findViewById(R.id.total_visitor);
                    total_visitor.setText("Total Visitor" + "\n" + loadslot.getValue());
                }

                TextView in_visitor = null;
                loadslot = response.getSlot("in_visitor");
                if(loadslot != null) {
                    in_visitor = view.findViewById(R.id.in_visitor);
                    in_visitor.setText("IN Visitor" + "\n" + loadslot.getValue());
                }

                TextView out_visitor = null;
                loadslot = response.getSlot("out_visitor");
                if(loadslot != null) {
                    out_visitor = view.findViewById(R.id.out_visitor);
                    out_visitor.setText("Out Visitor" + "\n" + loadslot.getValue());
                }

                // hide the visitor summary when the feature is disabled
                loadslot = response.getSlot("visitor_feature");
                // Only "N" or "n" hides the section. A missing visitor_feature slot or any other
                // value leaves it visible.
                if (loadslot != null && loadslot.getValue().equalsIgnoreCase("N")) {
                	visitor_summery.setVisibility(View.GONE);
                	if (total_visitor != null) total_visitor.setVisibility(View.GONE);
                	if (in_visitor != null) in_visitor.setVisibility(View.GONE);
                	if (out_visitor != null) out_visitor.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // Each call inflates a new layout and sends its own request. convertView is not reused,
        // and getView returns null when activity is null.
        View view = LayoutInflater.from(activity).inflate(R.layout.bms_gate_staff_dashboard, parent, false);

        fetch_data(view);

        return view;

    }
}
