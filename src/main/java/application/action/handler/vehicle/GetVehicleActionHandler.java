/*
 * Drives the searchable vehicle log. On start it clears the shared search box, loads the full log
 * with a BMS-VEHICLE-LOG intent and installs a query listener. That listener switches between the
 * full load and a SOCEITY-VEHICLE-SEARCH request that carries the query as a search_query slot.
 * Both requests decode the response text into Vehicle objects and replace the list view's adapter,
 * kept in the adapter field. Only the full load installs the row click listener and opens the
 * first vehicle's details; search results reuse that listener because it reads the adapter field
 * when a row is tapped.
 */
package application.action.handler.vehicle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.vehicle.VehicleStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Vehicle;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.VehicleDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

public class GetVehicleActionHandler extends BaseActionHandler {


    /**
     * Shared by both fetch callbacks and the click listener; whichever response arrived last
     * decides which data a tapped position indexes.
     */
    VehicleStatusAdapter adapter;
    public GetVehicleActionHandler() {
        super("Vehicle Detail");
    }

    @Override
    public void process(ActionContext context) {
        // Clears leftover text from the shared search view without submitting it, so the screen
        // starts unfiltered.
        context.getSearch_filter().setQuery(null,false);
        fetch_vehicle_data(context);
        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (Util.isEmpty(query) || query == null)
                {
                    // A submitted empty query reloads the full log rather than searching for
                    // nothing.
                    fetch_vehicle_data(context);
                }else
                {
                    Toast.makeText(context.getActivity(),query,Toast.LENGTH_SHORT).show();
                    handler.removeCallbacksAndMessages(null);
                    fetch_vehicle_data_query(context,query);
                }
                // Returning false lets the SearchView carry on with its default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the text triggers a reload; typing a non-empty query sends nothing
                // until it is submitted.
                if (Util.isEmpty(newText) || newText == null) {
                    fetch_vehicle_data(context);
                }
                return false;
            }
        });
    }
    public void fetch_vehicle_data_query(ActionContext context, String search_query)
    {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","SOCEITY-VEHICLE-SEARCH");

        // The raw query goes to the server unchanged; no local filtering of the current list takes
        // place.
        Slot slot_search = new Slot("search_query", search_query);
        intent.addArgument(slot_search);


        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource> list;
            @Override
            public void success(Response data) {
                Gson gson = new Gson();
                String responseText = data.getResponse_text();
                // The TypeToken keeps the element type, so Gson builds Vehicle objects instead of
                // generic maps; an empty response text yields a null list.
                Type searchType = new TypeToken<List<Vehicle>>(){}.getType();
                List list_response = gson.fromJson(responseText,searchType);
                list = list_response;
                // Both branches build the same adapter, so an empty or null result still swaps a
                // new adapter in over the previous one.
                if (list != null && !list.isEmpty())
                {
                    adapter = new VehicleStatusAdapter(context.getActivity(),"vehicle",list,context.getListView());
                    context.getListView().setAdapter(adapter);
                }else
                {
                    adapter = new VehicleStatusAdapter(context.getActivity(),"vehicle",list,context.getListView());
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(context.getActivity(),error,"Message");
            }
        });
    }

    /**
     * Returns true, marking this action as one that uses the search view that process and its
     * listener drive.
     */
    @Override
    public boolean isSearchRequired() {
        return true;
    }

    void fetch_vehicle_data(ActionContext context)
    {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-VEHICLE-LOG");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource> list;
            @Override
            public void success(Response data) {
                Gson gson = new Gson();
                String responseText = data.getResponse_text();
                Type searchType = new TypeToken<List<Vehicle>>(){}.getType();
                List list_response = gson.fromJson(responseText,searchType);
                list = list_response;
                if (list != null && !list.isEmpty())
                {
                     adapter = new VehicleStatusAdapter(context.getActivity(),"vehicle",list,context.getListView());
                    context.getListView().setAdapter(adapter);
                }else
                {
                     adapter = new VehicleStatusAdapter(context.getActivity(),"vehicle",list,context.getListView());
                    context.getListView().setAdapter(adapter);
                }

                // Installed only by the full load and replaced on each one; the position indexes
                // adapter.getData() directly.
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the adapter field at tap time, so after a search the tap resolves
                        // against the search results.
                        Vehicle vehicle = (Vehicle) adapter.getData().get(position);
                        VehicleDetailFragment vehicleDetailFragment = new VehicleDetailFragment(vehicle);
                        context.getActivity().switchFragment(vehicleDetailFragment, R.id.fragmentHolder,true);
                    }
                });

                // Open the first vehicle's details only when the log has entries
                if (list != null && !list.isEmpty())
                {
                    // Entry 0 is the first decoded vehicle; its detail screen is pushed straight
                    // after the list is filled.
                    Vehicle vehicle = (Vehicle) adapter.getData().get(0);
                    VehicleDetailFragment vehicleDetailFragment = new VehicleDetailFragment(vehicle);
                    context.getActivity().switchFragment(vehicleDetailFragment,R.id.fragmentHolder,true);
                }
            }

            @Override
            public void error(String error) {
                // Both fetches report failures in a dialog titled Message and leave the current
                // adapter in place.
                Util.showAlertDialog(context.getActivity(),error,"Message");
            }
        });
    }
}
