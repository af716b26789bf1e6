/*
 * Lists vehicle log entries fetched with exit status IN and lets the user narrow them by text
 * search. process clears the search box, loads the full IN list, then attaches a query listener. A
 * submitted non-empty query posts a VEHICLE-SEARCH request with the query and exit_status IN, and
 * clearing the text reloads the full list. Both fetch methods post to the server's "request"
 * resource, parse the response text into VehicleLog objects with Gson and put a new
 * VehicleLogStatusAdapter on the context's list view, sharing the adapter field; failures show a
 * "Message" alert.
 */
package application.action.handler.vehiclelog;

import android.widget.Toast;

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

public class GetINVehicleLogActionHandler extends BaseActionHandler {
    public GetINVehicleLogActionHandler() {
        super("In Vehicle Log");
    }

    /**
     * Adapter built from the latest successful response of either fetch method; each success
     * replaces it, so the response handled last decides what the list shows.
     */
    VehicleLogStatusAdapter adapter;


    @Override
    public boolean isSearchRequired() {
        return true;
    }

    @Override
    public void process(ActionContext context) {
        // Resets the search text without submitting it; the listener is attached afterwards, so
        // this reset does not run this handler's change callback and cause a second fetch.
        context.getSearch_filter().setQuery(null, false);
        fetch_in_vehicle_log(context);

        context.getSearch_filter().setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Non-empty text runs the filtered search and empty text falls back to the full IN
                // list. Returning false leaves SearchView's default submit handling in place.
                if (!Util.isEmpty(s) && s != null) {
                    Toast.makeText(context.getActivity(), s, Toast.LENGTH_SHORT).show();
                    // For an Android Handler a null token removes all pending callbacks and
                    // messages; this happens before the search request is posted.
                    handler.removeCallbacksAndMessages(null);

                    fetch_in_vehicle_log_query(context, s);
                } else {
                    fetch_in_vehicle_log(context);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only an emptied box causes a fetch here, so typing alone never searches;
                // deleting "AB" down to "" reloads the full IN list.
                if (Util.isEmpty(s) || s == null) {
                    fetch_in_vehicle_log(context);
                }
                return false;
            }
        });
    }

    public void fetch_in_vehicle_log_query(ActionContext context, String s) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;

        request = new Request();
        // The query text goes out unchanged in the search_query slot, with exit_status "IN" as a
        // second slot.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VEHICLE-SEARCH");
        intent.addArgument(new Slot("search_query", s));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // Gson reads the JSON as a list of VehicleLog and returns null for empty response
                // text, so list can be null here.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VehicleLog>>() {
                }.getType());

                // Both branches build and install a new adapter, so an empty result still replaces
                // what the list view showed before.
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
                // On failure the adapter and list view are left as they were; only the alert is
                // shown.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }


    public void fetch_in_vehicle_log(ActionContext context) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;
        request = new Request();
        // No slots are added; the request carries only the GET-IN-VEHICLE-LOG intent name.
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-IN-VEHICLE-LOG"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // Same parsing as the search path: Gson gives null for empty response text, which
                // is passed on to the adapter.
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
                // Errors leave the list showing whatever adapter was set before.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }


}
