/*
 * Shows parking records in the list view and reloads them when the search text is cleared or
 * submitted empty. process first clears the search query, then fetches, then attaches a query
 * listener. fetch_parking_data posts the parking intent; its success callback parses Parking
 * objects, rebuilds the adapter, wires taps to a detail fragment and, when the result is
 * non-empty, opens the first entry's detail at once. Errors show an alert dialog.
 */
package application.action.handler.parking;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.parking.ParkingStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Parking;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.ParkingDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

public class GetParkingActionHandler extends BaseActionHandler {
    /**
     * Written by each success callback and read by the tap listener, so taps always use the
     * adapter from the latest fetch.
     */
    ParkingStatusAdapter adapter;

    public GetParkingActionHandler() {
        super("Parking Detail");
    }

    @Override
    public void process(ActionContext context) {
        // Clears leftover search text before loading; submit is false so the query is not
        // submitted.
        context.getSearch_filter().setQuery(null, false);
        fetch_parking_data(context);

        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A non-empty submitted query only shows it in a toast and removes pending
                // callbacks and messages from handler; it neither filters nor refetches. An empty
                // submit reloads the full list.
                if (!Util.isEmpty(s) && !(s == null)) {
                    Toast.makeText(context.getActivity(), s, Toast.LENGTH_SHORT).show();

                    handler.removeCallbacksAndMessages(null);
                }
                else {
                    fetch_parking_data(context);

                }

                // Returning false leaves the SearchView to perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing "A" and then deleting it calls this with "" and triggers a fresh fetch;
                // any non-empty text is ignored here.
                if (Util.isEmpty(s) || (s == null)) {
                    fetch_parking_data(context);

                }
                return false;
            }
        });

    }

    /**
     * Returns true so this action is marked as needing search, matching process's use of the
     * context's search filter.
     */
    @Override
    public boolean isSearchRequired() {
        return true;
    }

    void fetch_parking_data(ActionContext context) {
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        Request request = new Request();
        // Selects parking data from the shared "request" resource; only this second string differs
        // from the other handlers.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-PARKING");
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Type type = new TypeToken<List<Parking>>(){}.getType();
                list = new Gson().fromJson(response.getResponse_text(), type);
                if (!(list == null) && !list.isEmpty())
                {

                    //Adapter Create
                    adapter = new ParkingStatusAdapter(context.getActivity(), list, context.getListView());
                    context.getListView().setAdapter(adapter);

                }
                else {
                    //Adapter Create
                    adapter = new ParkingStatusAdapter(context.getActivity(), list, context.getListView());
                    context.getListView().setAdapter(adapter);

                }
                // The listener is replaced after every fetch and casts each tapped element to
                // Parking.
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Parking bList = (Parking) adapter.getData().get(i);
                        ParkingDetailFragment _detail = new ParkingDetailFragment(bList);
                        context.getActivity().switchFragment(_detail, R.id.fragmentHolder, true);

                    }
                });

                // Open the first parking entry's detail right away
                if (!(list == null) && !list.isEmpty()) {
                    // This local named list shadows the callback's list field and holds the first
                    // Parking; with an empty or null result no detail opens and the list stays
                    // shown.
                    Parking list = (Parking) adapter.getData().get(0);
                    ParkingDetailFragment _detail = new ParkingDetailFragment(list);
                    context.getActivity().switchFragment(_detail, R.id.fragmentHolder, true);
                }

            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(context.getActivity(), errorMessage, "Message");

            }
        });
    }

}
