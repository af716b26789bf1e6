/*
 * Lists collection-log entries whose status is pending and lets the user narrow them by keyword or
 * by date range. process clears the search box, loads the unfiltered pending list, then attaches
 * search listeners and a date-button listener that call the two filtered fetches. Each of the
 * three fetches posts its own request through a new ServerRequestHandler. Each turns the JSON
 * reply into CollectionLog objects and puts a fresh adapter on the shared list view, so the latest
 * successful reply decides what is shown. Errors surface the server's message in an alert.
 */
package application.action.handler.deliveryItem;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.CollectionLogStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.CollectionLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetPendingDeliveryItemActionHandler extends BaseActionHandler
{
    /**
     * Replaced by every successful fetch callback and set on the list view at once, so it tracks
     * what the last callback displayed.
     */
    CollectionLogStatusAdapter adapter;

    public GetPendingDeliveryItemActionHandler()
    {
        super("Get Pending Collection");
    }

    @Override
    public void process(final ActionContext context)
    {
        // Clearing the old query without submitting comes before the unfiltered load, so the box
        // and the list agree; the listeners attached below then handle every later search.
        context.getSearch_filter().setQuery(null, false);
        fetch_pending_delivery_item(context);

        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // A non-empty submitted query clears anything queued on the inherited handler and
                // runs the keyword search; an empty submit reloads the whole pending list.
                if (!Util.isEmpty(s) && s != null)
                {
                    Toast.makeText(context.getActivity(), s, Toast.LENGTH_SHORT).show();
                    handler.removeCallbacksAndMessages(null);
                    fetch_pending_delivery_item_query(context, s);
                }
                else
                {
                    fetch_pending_delivery_item(context);
                }

                // Returning false keeps the SearchView's default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Text changes do not search by themselves; only an emptied box triggers a reload,
                // e.g. erasing "x" brings back every pending entry.
                if (Util.isEmpty(s) || s == null)
                {
                    fetch_pending_delivery_item(context);
                }

                return false;
            }
        });

        // Exceptions while wiring the date button are ignored, so the load and search listeners
        // above remain active even without a usable date button in the context.
        try
        {
            context.getSelect_date_picker_bt().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog closes before the search, which then reads whatever range the
                    // context holds.
                    context.getAlertDialog().dismiss();
                    fetch_pending_delivery_item_query_by_date(context);
                }
            });
        }

        catch (Exception e)
        {
        }
    }

    /**
     * Returns true to report that this action supports a date-range search.
     */
    @Override
    public boolean isDateSearchRequired()
    {
        return true;
    }

    /**
     * Returns true to report that this action supports a keyword search.
     */
    @Override
    public boolean isSearchRequired()
    {
        return true;
    }

    /**
     * Searches pending entries inside a date range given as six day/month/year slots from the
     * context, e.g. day 2 to day 9 of month 4 sends from_log_day=2, from_log_month=4,
     * to_log_day=9, to_log_month=4 plus both years.
     */
    public void fetch_pending_delivery_item_query_by_date(final ActionContext context)
    {
        final ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        final Request request = new Request();
        final application.resources.intent.Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "DELIVERY-ITEM-SEARCH-BY-DATE");

        intent.addArgument(new Slot("to_log_day", context.getTo_log_day()));
        intent.addArgument(new Slot("to_log_month", context.getTo_log_month()));
        intent.addArgument(new Slot("to_log_year", context.getTo_log_year()));

        intent.addArgument(new Slot("from_log_day", context.getFrom_log_day()));
        intent.addArgument(new Slot("from_log_month", context.getFrom_log_month()));
        intent.addArgument(new Slot("from_log_year", context.getFrom_log_year()));

        // The PENDING status slot is what separates this call from the collected screen's
        // identical search-by-date intent.
        intent.addArgument(new Slot("collection_status", "PENDING"));
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback()
        {
            // Holds the parsed reply for this request alone, since each fetch builds its own
            // callback.
            List<BaseResource> list;

            @Override
            public void success(Response response)
            {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass preserves the List<CollectionLog> element type
                // at runtime, so Gson creates CollectionLog objects, which are held through the
                // BaseResource-typed list.
                Type type = new TypeToken<List<CollectionLog>>()
                {
                }.getType();

                // Gson gives null for an empty response text; both branches below act identically,
                // so null, empty and filled results all reach a new adapter.
                list = gson.fromJson(response.getResponse_text(), type);
                if (list != null && !list.isEmpty())
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
                else
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String response)
            {
                // The failure text appears in an alert titled "Message", and the adapter already
                // on the list view is kept.
                Util.showAlertDialog(context.getActivity(), response, "Message");
            }
        });
    }

    /**
     * Keyword search among pending entries: the query is sent as search_query with the PENDING
     * status, and the reply replaces the list like the other fetches.
     */
    public void fetch_pending_delivery_item_query(final ActionContext context, String query)
    {
        final ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        final Request request = new Request();
        final application.resources.intent.Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "COLLECTION-LOG-SEARCH");
        intent.addArgument(new Slot("search_query", query));
        intent.addArgument(new Slot("collection_status", "PENDING"));
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback()
        {
            List<BaseResource> list;

            @Override
            public void success(Response response)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<List<CollectionLog>>()
                {
                }.getType();

                list = gson.fromJson(response.getResponse_text(), type);
                if (list != null && !list.isEmpty())
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
                else
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String response)
            {
                Util.showAlertDialog(context.getActivity(), response, "Message");
            }
        });

    }

    /**
     * Loads all pending entries with no slots, since this intent already implies the status. Runs
     * on first display and whenever the search box is emptied.
     */
    void fetch_pending_delivery_item(final ActionContext context)
    {
        final ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        final Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-COLLECTION-LOG-PENDING"));

        handler.postDataRequest(request, new PostTSICallback()
        {
            List<BaseResource> list;

            @Override
            public void success(Response response)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<List<CollectionLog>>()
                {
                }.getType();

                list = gson.fromJson(response.getResponse_text(), type);
                if (list != null && !list.isEmpty())
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
                else
                {
                    adapter = new CollectionLogStatusAdapter(context.getActivity(), "collection_log", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String response)
            {
                Util.showAlertDialog(context.getActivity(), response, "Message");
            }
        });
    }
}
