/*
 * Lists vehicle log entries fetched with exit status OUT and lets the user narrow them by text
 * search. process clears the search box, loads the full OUT list, then attaches a query listener.
 * Submitting non-empty text posts a VEHICLE-SEARCH request with the query and exit_status OUT,
 * while emptying the box reloads the full list. Both fetch methods post to the server's "request"
 * resource, decode the response text into VehicleLog objects with Gson and give the context's list
 * view a new VehicleLogStatusAdapter, kept in the shared adapter field; failures raise a "Message"
 * alert.
 */
package application.action.handler.vehiclelog;

import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.vehiclelog.VehicleLogStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.VehicleLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GetOutVehicleLogActionHandler extends BaseActionHandler {
    public GetOutVehicleLogActionHandler() {
        super("out Vehicle Log");
    }

    /**
     * Holds the adapter from whichever fetch succeeded last; a later success from either method
     * overwrites it and the list view.
     */
    VehicleLogStatusAdapter adapter;


    @Override
    public boolean isSearchRequired() {
        return true;
    }

    @Override
    public void process(ActionContext context) {
        // Empties the search box without submitting; because the listener is set only after this,
        // the reset does not run this handler's change callback and cause an extra fetch.
        context.getSearch_filter().setQuery(null, false);
        fetch_out_vehicle_log(context);

        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Non-empty text triggers the OUT search and anything else reloads the full OUT
                // list. Returning false keeps SearchView's default submit behaviour.
                if (!Util.isEmpty(s) && s != null) {
                    Toast.makeText(context.getActivity(), s, Toast.LENGTH_SHORT).show();
                    // With a null token an Android Handler drops all pending callbacks and
                    // messages; this is done before the search request is sent.
                    handler.removeCallbacksAndMessages(null);

                    fetch_out_vehicle_log_query(context, s);
                } else {
                    fetch_out_vehicle_log(context);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing by itself does not search; only emptying the box, for example from "XY"
                // to "", reloads the unfiltered OUT list.
                if (Util.isEmpty(s) || s == null) {
                    fetch_out_vehicle_log(context);
                }
                return false;
            }


        });
    }

    public void fetch_out_vehicle_log_query(ActionContext context, String s) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;

        request = new Request();
        // Sends the raw query as search_query and "OUT" as exit_status, the only difference from
        // the IN vehicle search.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VEHICLE-SEARCH");
        intent.addArgument(new Slot("search_query", s));
        intent.addArgument(new Slot("exit_status", "OUT"));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // The response text is decoded as a list of VehicleLog; Gson returns null when
                // that text is empty, so list may be null.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VehicleLog>>() {
                }.getType());

                // Each branch installs a new adapter, so an empty result also replaces the
                // previous contents of the list view.
                if (list != null && !list.isEmpty()) {
                    adapter = new VehicleLogStatusAdapter(context.getActivity(), "vehicle_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new VehicleLogStatusAdapter(context.getActivity(), "vehicle_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String responseErr) {
                // A failed request only shows the alert; the current adapter and list stay as they
                // were.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }

    public void fetch_out_vehicle_log(ActionContext context) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;
        request = new Request();
        // This request carries no slots, only the GET-OUT-VEHICLE-LOG intent name.
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-OUT-VEHICLE-LOG"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // Parsed the same way as the search result, including a null list for empty
                // response text.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VehicleLog>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    adapter = new VehicleLogStatusAdapter(context.getActivity(), "vehicle_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new VehicleLogStatusAdapter(context.getActivity(), "vehicle_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String responseErr) {
                // Errors leave whatever list was shown before in place.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }


}
