/*
 * Lists visitor log entries fetched with exit status IN and lets the user filter them by text or
 * by a date range. process clears the search box, loads the full IN list, and attaches a query
 * listener: submitting non-empty text posts a VISITOR-SEARCH request with exit_status IN, and
 * emptying the box reloads everything. It also wires the context's date picker button, which
 * dismisses the context's alert dialog and posts a VISITOR-SEARCH-BY-DATE request built from the
 * from and to day, month and year held in the context. All three fetch methods post to the
 * server's "request" resource, decode the response into VisitorLog objects with Gson and put a new
 * VisitorStatusAdapter on the list view; failures show a "Message" alert.
 */
package application.action.handler.visitorlog;

import android.view.View;
import android.widget.Toast;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.VisitorStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GetINVisitorLogActionHandler extends BaseActionHandler {
    public GetINVisitorLogActionHandler() {
        super("In Visitor");
    }

    /**
     * Adapter from whichever of the three fetches succeeded last; each success replaces it along
     * with the list view's adapter.
     */
    VisitorStatusAdapter adapter;


    @Override
    public boolean isSearchRequired() {
        return true;
    }

    /**
     * Returns true where the base value is overridden, and process wires the date picker button to
     * match.
     */
    @Override
    public boolean isDateSearchRequired() {
        return true;
    }

    @Override
    public void process(ActionContext context) {
        // Resets the search text without submitting; the listener is attached afterwards, so this
        // reset does not run this handler's change callback and trigger a second fetch.
        context.getSearch_filter().setQuery(null, false);
        fetch_in_visitor(context);
        context.getSearch_filter().setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Non-empty text runs the text search and empty text reloads the full IN list.
                // Returning false keeps SearchView's default submit handling.
                if (!Util.isEmpty(s) && s != null) {
                    Toast.makeText(context.getActivity(), s, Toast.LENGTH_SHORT).show();
                    // For an Android Handler a null token removes every pending callback and
                    // message; this runs before the search request goes out.
                    handler.removeCallbacksAndMessages(null);

                    fetch_in_visitor_query(context, s);
                } else {
                    fetch_in_visitor(context);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only an emptied box fetches here, so typing does not search until submit;
                // clearing "Sam" to "" reloads the full IN list.
                if (Util.isEmpty(s) || s == null) {
                    fetch_in_visitor(context);
                }
                return false;
            }


        });


        // Any exception while getting or wiring the date button, such as a null button, is caught
        // and ignored, so process still finishes and text search keeps working.
        try {
            context.getSelect_date_picker_bt().setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before fetching; the date fields are read from the
                    // context at click time, so whatever it holds then goes into the request.
                    context.getAlertDialog().dismiss();
                    fetch_in_visitor_queryByDate(context);

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sends only the IN-VISITOR intent name with no slots and shows the full result.
     */
    public void fetch_in_visitor(ActionContext context) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;
        request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "IN-VISITOR"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // Gson decodes the JSON as a list of VisitorLog and returns null for empty
                // response text, so list can be null here.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                // Both branches install a new adapter, so an empty result still replaces what the
                // list view showed before.
                if (list != null && !list.isEmpty()) {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String responseErr) {
                // On failure only the alert is shown; the previous adapter stays on the list view.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }

    public void fetch_in_visitor_query(ActionContext context, String s) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;

        request = new Request();
        // The raw query goes out as search_query together with exit_status "IN".
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH");
        intent.addArgument(new Slot("search_query", s));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // Decoded like the unfiltered fetch, including a null list when the response text
                // is empty.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String responseErr) {
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }

    /**
     * Builds the date-range request from the six date values stored on the context plus
     * exit_status IN, then shows the result the same way as the other fetches.
     */
    public void fetch_in_visitor_queryByDate(ActionContext context) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(context.getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request;

        request = new Request();
        // Sends the to date and then the from date, each as separate day, month and year slots, in
        // the form the context getters return them.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH-BY-DATE");
        intent.addArgument(new Slot("to_log_day", context.getTo_log_day()));
        intent.addArgument(new Slot("to_log_month", context.getTo_log_month()));
        intent.addArgument(new Slot("to_log_year", context.getTo_log_year()));
        intent.addArgument(new Slot("from_log_day", context.getFrom_log_day()));
        intent.addArgument(new Slot("from_log_month", context.getFrom_log_month()));
        intent.addArgument(new Slot("from_log_year", context.getFrom_log_year()));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {
                // The result is decoded as a list of VisitorLog, or null when the response text is
                // empty.
                list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String responseErr) {
                // A failed date search leaves the list showing its earlier contents and only
                // raises the alert.
                Util.showAlertDialog(context.getActivity(), responseErr, "Message");
            }
        });
    }


}
