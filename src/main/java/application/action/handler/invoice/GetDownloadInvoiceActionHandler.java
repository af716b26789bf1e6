/*
 * Fetches the invoice-download data from the server and shows it in the context's list view.
 * process() hands off to fetch_download_invoice_data. That method posts a request carrying only an
 * intent. On success it parses the JSON reply into Invoice objects, stores a new
 * DownloadInvoiceStatusAdapter in the adapter field and sets it on the list view; on failure it
 * shows an alert.
 */
package application.action.handler.invoice;

import android.view.View;
import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.invoice.DownloadInvoiceStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Invoice;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GetDownloadInvoiceActionHandler extends BaseActionHandler {
    /**
     * Replaced on every successful reply, so it holds the adapter the list view is currently
     * showing.
     */
    DownloadInvoiceStatusAdapter adapter;

    public GetDownloadInvoiceActionHandler() {
        super("Invoice Download");
    }

    @Override
    public void process(ActionContext context) {

        fetch_download_invoice_data(context);
    }


    public void fetch_download_invoice_data(final ActionContext context) {

        // A new request handler is built on each call, pointed at the server URL held by
        // GlobalData and at the "request" resource.
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();

        // This Intent is the app's own request model, not the Android class; the two strings name
        // the system and the operation the server is asked to run.
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-INVOICE-DOWNLOAD");
        request.setIntent(intent_model);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                // The anonymous TypeToken subclass keeps the List<Invoice> element type at run
                // time, so Gson builds Invoice objects rather than generic maps. The raw list is
                // then stored in a List<BaseResource> by unchecked assignment.
                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<Invoice>>() {
                        }.getType());
                list = userlist;
                // Both branches do the same thing, so an empty or null result still installs a new
                // adapter and replaces the rows on screen.
                if (list != null && !list.isEmpty()) {
                    adapter = new DownloadInvoiceStatusAdapter(context.getActivity(), "Download invoice ", list);
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new DownloadInvoiceStatusAdapter(context.getActivity(), "Download invoice ", list);
                    context.getListView().setAdapter(adapter);
                }


                // Replaces any earlier item click listener on the list view with one that does
                // nothing, so tapping a row has no effect.
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    }
                });
            }

            @Override
            public void error(String error_message) {
                // The list view keeps its previous content; only an alert with the server's
                // message is shown.
                Util.showAlertDialog(context.getActivity(), error_message, "Error Message");
            }
        });
    }
}
