/*
 * Fetches open complaints for the context's list view and offers two query helpers.
 * fetch_open_complaint posts BMS-COMPLAINT-OPEN, parses the reply as Complaint objects, binds them
 * through a ComplaintListAdapter and sets a click listener that opens the chosen complaint in
 * ComplaintDetailFragment. fetch_open_complaint_data_query and fetch_open_complaint_queryByDate
 * post other intents, parse Vehicle or VisitorLog lists and bind them through the same adapter
 * class. All three methods write the shared adapter field, which the click listener reads when a
 * row is tapped.
 */
package application.action.handler.complaint;

import android.view.View;
import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.complaint.ComplaintListAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Complaint;
import application.resources.Vehicle;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.ComplaintDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Posts a BMS-COMPLAINT-OPEN request and binds the returned complaints to the list view. The
 * search panel stays hidden: the search helpers below ask the vehicle and visitor searches.
 */
public class GetOpenComplaintActionHandler extends BaseActionHandler {

    /**
     * Last adapter bound by any of the three fetch methods; whichever success callback ran last
     * decides what the click listener indexes into.
     */
    ComplaintListAdapter adapter;

    public GetOpenComplaintActionHandler(){
        super("open complaint");
    }

    @Override
    public void process(ActionContext context) {
        // process always takes the open-complaint load; the two query helpers are not reached from
        // here.
        fetch_open_complaint(context);
    }

    void fetch_open_complaint(final ActionContext context) {

        // Each fetch builds its own request handler aimed at the global server URL and the
        // "request" resource.
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-OPEN");
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                Type listType = new TypeToken<List<Complaint>>() {
                }.getType();
                // Gson deserializes the reply text as a List of Complaint via the TypeToken; the
                // list is bound the same way whether it is null, empty or filled.
                list = gson.fromJson(response.getResponse_text(), listType);

                if (list == null || list.isEmpty()) {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }


                // Attached on each successful load, replacing any earlier listener on the same
                // list view.
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads through the adapter field rather than the local list, so if a
                        // query helper has since rebound the field, the tapped row comes from that
                        // newer data.
                        Complaint complaint = (Complaint) adapter.getData().get(position);
                        ComplaintDetailFragment complaintDetailFragment = new ComplaintDetailFragment(complaint);
                        context.getActivity().switchFragment(complaintDetailFragment, R.id.fragmentHolder, true);
                    }
                });

            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(context.getActivity(),message,"Error Message");
            }
        });
    }

    /**
     * Sends the query text as a search_query slot on the SOCEITY-VEHICLE-SEARCH intent and shows
     * the matches in the list view.
     */
    public void fetch_open_complaint_data_query(final ActionContext context, final String query) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "SOCEITY-VEHICLE-SEARCH");
        intent.addArgument(new Slot("search_query",query));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                Type listType = new TypeToken<List<Vehicle>>() {
                }.getType();
                // The reply is parsed as a List of Vehicle and bound through the complaint list
                // adapter under the "complaint" tag; no click listener is set here.
                list = gson.fromJson(response.getResponse_text(), listType);
                if (list==null || list.isEmpty()){
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }
                else {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }

            }

            @Override
            public void error(String message) {
                // Errors here use the "Message" title instead of "Error Message".
                Util.showAlertDialog(context.getActivity(),message,"Message");
            }
        });
    }

    /**
     * Posts a VISITOR-SEARCH-BY-DATE intent whose range comes from the context's from and to date
     * parts, and lists the returned visitor logs.
     */
    public void fetch_open_complaint_queryByDate(final ActionContext context) {
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH-BY-DATE");


        // Each date part goes in its own slot; the to fields are added before the from fields, and
        // the values are passed exactly as the context holds them.
        intent.addArgument(new Slot("to_log_day", context.getTo_log_day()));
        intent.addArgument(new Slot("to_log_month", context.getTo_log_month()));
        intent.addArgument(new Slot("to_log_year", context.getTo_log_year()));
        intent.addArgument(new Slot("from_log_day", context.getFrom_log_day()));
        intent.addArgument(new Slot("from_log_month", context.getFrom_log_month()));
        intent.addArgument(new Slot("from_log_year", context.getFrom_log_year()));
        // The exit_status slot is sent as IN on every call; callers cannot choose another status.
        intent.addArgument(new Slot("exit_status","IN"));
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VisitorLog>>() {
                }.getType();
                // As above, the reply is read as a List of VisitorLog and bound through the
                // complaint adapter, replacing the shared adapter field.
                list = gson.fromJson(response.getResponse_text(), listType);
                if (list==null || list.isEmpty()){
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }
                else {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }

            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(context.getActivity(),message,"Message");
            }
        });
    }

}
