/*
 * Shows pending item passes in the context's list view, supports text and date-range searches, and
 * opens a pass's detail screen. process() clears the search box, runs the full pending load, then
 * wires the search box and the date-picker button to the search methods. Every fetch posts one
 * request and, on success, rebuilds the shared adapter field and sets it on the list view. Only
 * the full load attaches the item click listener, and it also jumps straight to the first pending
 * pass when any exist.
 */
package application.action.handler.itemPass;

import android.view.View;
import android.widget.AdapterView;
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

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.ItemPassDetailFragment;

import java.util.List;

public class GetPendingItemPassActionHandler extends BaseActionHandler {
    /**
     * Written by every fetch and read by the item click listener when a row is tapped, so taps use
     * whichever adapter was set last.
     */
    ItemPassStatusAdapter adapter;

    public GetPendingItemPassActionHandler() {
        super("Pending Item Pass");
    }

    @Override
    public void process(ActionContext context) {

        // Clears leftover query text without submitting it, before the list loads and the listener
        // is attached.
        context.getSearch_filter().setQuery(null, false);
        fetch_pending_item_pass(context);
        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submit reloads the full pending list; other text is shown in a toast
                // and sent as a text search.
                if (Util.isEmpty(query) || query == null) {
                    fetch_pending_item_pass(context);
                } else {
                    Toast.makeText(context.getActivity(), query, Toast.LENGTH_SHORT).show();
                    // Called on the inherited handler with a null token just before the search
                    // request is built.
                    handler.removeCallbacksAndMessages(null);
                    fetch_pending_item_pass_query(context, query);
                }

                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box triggers a request here; partial text waits for a submit.
                if (Util.isEmpty(newText) || newText == null) {
                    fetch_pending_item_pass(context);
                }
                return false;
            }
        });
        // Any exception while getting the date button or attaching its listener is caught and
        // ignored, so process() still completes.
        try {
            context.getSelect_date_picker_bt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker dialog is dismissed first; the chosen range is then read from the
                    // context when the request is built.
                    context.getAlertDialog().dismiss();
                    fetch_pending_item_pass_query_by_date(context);

                }
            });
        } catch (Exception ex) {

        }

    }


    public void fetch_pending_item_pass_query_by_date(final ActionContext context) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ITEM-PASS-SEARCH-BY-DATE");

        // Six slots carry the range, "to" end first, with day, month and year kept separate.
        intent_model.addArgument(new Slot("to_log_day", context.getTo_log_day()));
        intent_model.addArgument(new Slot("to_log_month", context.getTo_log_month()));
        intent_model.addArgument(new Slot("to_log_year", context.getTo_log_year()));

        intent_model.addArgument(new Slot("from_log_day", context.getFrom_log_day()));
        intent_model.addArgument(new Slot("from_log_month", context.getFrom_log_month()));
        intent_model.addArgument(new Slot("from_log_year", context.getFrom_log_year()));

        // PENDING here is what sets this date search apart from the collected handler's, which
        // uses the same intent with COLLECTED.
        intent_model.addArgument(new Slot("item_status", "PENDING"));

        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                // Gson fills ItemPass objects from the reply; a null or empty reply text gives a
                // null list.
                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                // Identical branches: the adapter and rows are replaced even when nothing matches.
                // No click listener is attached here, but the one set by the full load stays on
                // the list view.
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

                // Failure leaves the current rows in place and shows an alert.
                Util.showAlertDialog(context.getActivity(), error_message, "Message");
            }
        });


    }

    public void fetch_pending_item_pass_query(final ActionContext context, final String query) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        // The text search sends the query unchanged along with the PENDING status slot.
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ITEM-PASS-SEARCH");

        intent_model.addArgument(new Slot("search_query", query));
        intent_model.addArgument(new Slot("item_status", "PENDING"));
        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                if (list != null && !list.isEmpty()) {
                    // Replaced in both branches, so a search with no matches empties the list.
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


    public void fetch_pending_item_pass(final ActionContext context) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();

        // The unfiltered load sends only the intent, with no slots.
        Intent intent_model = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-PENDING-ITEM-PASS");
        request.setIntent(intent_model);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                List userlist = new Gson().fromJson(response.getResponse_text(),
                        new TypeToken<List<ItemPass>>() {
                        }.getType());
                list = userlist;
                // Both branches build the same adapter; an empty or null result still replaces the
                // rows.
                if (list != null && !list.isEmpty()) {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ItemPassStatusAdapter(context.getActivity(), "item_pass", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }

                // Attached after the adapter is set. Because it reads the adapter field at tap
                // time, it also works for rows later shown by a text or date search.
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // position indexes the current adapter's data, so it must match the rows
                        // the list view is showing; the cast relies on Gson having built ItemPass
                        // elements.
                        ItemPass itemPass = (ItemPass) adapter.getData().get(position);
                        ItemPassDetailFragment fragment = new ItemPassDetailFragment(itemPass);
                        context.getActivity().switchFragment(fragment, R.id.fragmentHolder, true);
                    }
                });

                // Open the first pending pass right away, if there is one
                if (list != null && !list.isEmpty()) {
                    // Runs after the click listener is in place, so the list is fully set up
                    // before this swaps in the detail screen. Index 0 is read through the adapter
                    // just built from this reply. Text and date searches never take this step.
                    ItemPass itemPass = (ItemPass) adapter.getData().get(0);
                    ItemPassDetailFragment fragment = new ItemPassDetailFragment(itemPass);
                    context.getActivity().switchFragment(fragment, R.id.fragmentHolder, true);
                }
            }

            @Override
            public void error(String error_message) {

                // On failure no detail screen opens and the rows stay as they were.
                Util.showAlertDialog(context.getActivity(), error_message, "Message");
            }
        });


    }

    @Override
    public boolean isSearchRequired() {
        // process() uses getSearch_filter() without a null check, so the context must provide a
        // search box here.
        return true;
    }

    @Override
    public boolean isDateSearchRequired() {
        // process() also wires the context's date-picker button, though an error there is ignored.
        return true;
    }
}
