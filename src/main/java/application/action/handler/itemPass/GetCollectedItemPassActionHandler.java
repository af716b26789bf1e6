/*
 * Shows collected item passes in the context's list view and lets the user narrow them by text or
 * by date range. process() clears the search box, loads the full collected list, then wires the
 * search box and the date-picker button to the other fetch methods. Each fetch builds one request,
 * posts it through ServerRequestHandler and, on success, rebuilds the adapter field from the JSON
 * reply and sets it on the list view; on failure it shows an alert. Each success replaces the rows
 * on screen, so the list shows whichever reply was handled last.
 */
package application.action.handler.itemPass;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.itempass.ItemPassStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.ItemPass;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lists collected item passes. The search box and the date picker narrow the list, and both of
 * those requests send item_status COLLECTED.
 */
public class GetCollectedItemPassActionHandler extends BaseActionHandler {
    /**
     * Shared by all three fetch methods; each successful reply overwrites it.
     */
    ItemPassStatusAdapter adapter;

    public GetCollectedItemPassActionHandler() {
        super("Collected Item Pass");
    }

    @Override
    public void process(ActionContext context) {

        // Clears leftover query text without submitting it. This happens before the full list is
        // loaded and before the new listener is attached.
        context.getSearch_filter().setQuery(null, false);
        fetch_collected_item_pass(context);
        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting an empty query reloads the full collected list. Any other text is
                // echoed in a toast and sent as a text search.
                if (Util.isEmpty(query) || query == null) {
                    fetch_collected_item_pass(context);
                } else {
                    Toast.makeText(context.getActivity(), query, Toast.LENGTH_SHORT).show();
                    // Called on the handler inherited from the base class, with a null token, just
                    // before the text search request is built.
                    handler.removeCallbacksAndMessages(null);
                    fetch_collected_item_pass_query(context, query);
                }

                // Returning false leaves the SearchView free to run its own default submit
                // behaviour as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Emptying the box, for example by deleting the last character, reloads the full
                // list. Typing text sends no request; only a submit does.
                if (Util.isEmpty(newText) || newText == null) {
                    fetch_collected_item_pass(context);
                }
                return false;
            }
        });
        // If fetching the date-picker button or attaching its listener throws, the exception is
        // caught and ignored. process() still returns with the list and search box already set up.
        try {
            context.getSelect_date_picker_bt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed before the request is built; the range values are read
                    // from the context inside the fetch method, so they reflect what was picked up
                    // to the click.
                    context.getAlertDialog().dismiss();
                    fetch_collected_item_pass_query_by_date(context);

                }
            });
        } catch (Exception ex) {

        }

    }


    /**
     * Searches COLLECTED passes in a date range. Both ends are sent as separate day, month and year
     * slots read from the context at click time.
     */
    public void fetch_collected_item_pass_query_by_date(final ActionContext context) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ITEM-PASS-SEARCH-BY-DATE");

        // The "to" end of the range is added before the "from" end, and day, month and year each
        // travel as their own slot, six in all.
        intent_model.addArgument(new Slot("to_log_day", context.getTo_log_day()));
        intent_model.addArgument(new Slot("to_log_month", context.getTo_log_month()));
        intent_model.addArgument(new Slot("to_log_year", context.getTo_log_year()));

        intent_model.addArgument(new Slot("from_log_day", context.getFrom_log_day()));
        intent_model.addArgument(new Slot("from_log_month", context.getFrom_log_month()));
        intent_model.addArgument(new Slot("from_log_year", context.getFrom_log_year()));

        // This status slot is what separates this date search from the pending handler's, which
        // sends the same intent with PENDING.
        intent_model.addArgument(new Slot("item_status", "COLLECTED"));

        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                // Gson builds ItemPass objects from the reply text; a null or empty reply gives a
                // null list.
                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                // Both branches build the same adapter, so an empty or null result still replaces
                // the rows on screen. The adapter is also handed the list view and the search box.
                if (list != null && !list.isEmpty()) {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String error_message) {

                // On failure the list keeps its previous rows and only an alert appears.
                Util.showAlertDialog(context.getActivity(), error_message, "Message");
            }
        });


    }

    /**
     * Sends the submitted text as search_query together with item_status COLLECTED.
     */
    public void fetch_collected_item_pass_query(final ActionContext context, final String query) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VEHICLE-SEARCH");

        // The query is sent exactly as submitted; nothing here trims it or changes its case.
        intent_model.addArgument(new Slot("search_query", query));
        intent_model.addArgument(new Slot("item_status", "COLLECTED"));
        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                // Same handling as the other fetches: the adapter is rebuilt whether or not the
                // search found anything.
                if (list != null && !list.isEmpty()) {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String error_message) {

                Util.showAlertDialog(context.getActivity(), error_message, "Message");
            }
        });


    }


    public void fetch_collected_item_pass(final ActionContext context) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        // The unfiltered load sends the intent with no slots at all.
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-COLLECTED-ITEM-PASS");
        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                // Rebuilt in both branches, so an empty reply clears any earlier search or date
                // results.
                if (list != null && !list.isEmpty()) {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String error_message) {

                Util.showAlertDialog(context.getActivity(), error_message, "Message");
            }
        });


    }

    @Override
    public boolean isSearchRequired() {
        return true;
    }

    @Override
    public boolean isDateSearchRequired() {
        return true;
    }
}
