/*
 * Shows invoice totals from the server instead of drawing a row from model data. Each getView call
 * inflates a new invoice_detail_layout and posts a "Get Invoice Detail" text request. When the
 * reply arrives, the totals it carries are written into that view. The models given to the
 * constructor only reach the CustomAdapter superclass.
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

public class InvoiceDetailAdapter extends CustomAdapter {
    private BaseActivity activity;

    public InvoiceDetailAdapter(BaseActivity activity, List<BaseResource> models) {
        super(activity, models, null);
        this.activity = activity;
    }

    /**
     * The lowercased name must contain filterText, which is used as given. A null name throws
     * NullPointerException.
     */
    protected boolean _filter(BaseResource model, String filterText) {
        C4tObject row = (C4tObject) model;
        if (row.getName().toLowerCase().contains(filterText))
            return true;
        else
            return false;
    }

    void edit(C4tObject c4tObject) {

    }

    /**
     * The callback keeps the view passed in and writes to it whenever the reply arrives. That can
     * happen after getView has returned and the list has shown the view.
     */
    void fetch_data(View view) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text" , "Get Invoice Detail"));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Each total is optional. A slot missing from the response leaves that TextView
                // with whatever text the layout gave it.
                Slot grid_total_amt = response.getSlot("grid_total_amt");
                if (grid_total_amt != null){
                    TextView grid_total_amt_tv = view.findViewById(R.id.grid_total);
                    // The label and value appear on two lines; a value of 1200 shows as "GRID
                    // Total Amount" above "1200". The maintenance, vending and invoice totals are
                    // each put on a single line.
                    grid_total_amt_tv.setText("GRID Total Amount\n" + grid_total_amt.getValue());

                }
                Slot dg_total_amt = response.getSlot("dg_total_amt");
                if (dg_total_amt != null){
                    TextView dg_total_amt_tv = view.findViewById(R.id.dg_total);
                    dg_total_amt_tv.setText("DG Total Amountt\n" + dg_total_amt.getValue());
                }
                Slot maintaince_total_charges = response.getSlot("maintaince_total_charges");
                if (maintaince_total_charges != null){
                    TextView maintaince_total_charges_tv = view.findViewById(R.id.maint_total);
                    maintaince_total_charges_tv.setText("Maintaince Total Charges " + maintaince_total_charges.getValue());

                }
                Slot vending_total_charges = response.getSlot("vending_total_charges");
                if (vending_total_charges != null){
                    TextView vending_total_charges_tv = view.findViewById(R.id.vending_total);
                    vending_total_charges_tv.setText("Vending Total Charges : " + vending_total_charges.getValue());

                }
                Slot invoice_amount = response.getSlot("invoice_amount");
                if (invoice_amount != null){
                    TextView invoice_amount_tv = view.findViewById(R.id.invoice_total);
                    invoice_amount_tv.setText("Invoice Amount : " + invoice_amount.getValue());

                }
            }

            @Override
            public void error(String response) {
                // Errors go to an alert on the base activity, and no totals are filled in.
                Util.showAlertDialog(getBaseActivity(), response, "Message");
            }
        });
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (activity == null) {
            return null;
        }

        // convertView is ignored, so every call inflates a new layout and sends its own server
        // request.
        view = LayoutInflater.from(activity).inflate(R.layout.invoice_detail_layout, parent, false);

        fetch_data(view);
        return view;
    }
}
