/*
 * Asks the server for closed complaints and shows them in the context's list view. process hands
 * off to fetch_open_complaint, which posts a BMS-COMPLAINT-CLOSE intent. The success callback
 * parses the JSON reply into Complaint objects, binds them through a new ComplaintListAdapter and
 * installs a click listener that opens the tapped complaint in ComplaintDetailFragment. Server
 * errors surface as an alert dialog.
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
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.ComplaintDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

public class GetCloseComplaintActionHandler extends BaseActionHandler {

    /**
     * Holds the adapter from the latest successful load; the item click listener reads rows from
     * it, so it must be set before any click arrives.
     */
    ComplaintListAdapter adapter;

    public GetCloseComplaintActionHandler(){
        super("close complaint");
    }

    @Override
    public void process(ActionContext context) {
        fetch_open_complaint(context);
    }

    void fetch_open_complaint(final ActionContext context) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        // The intent pairs the system domain with the close-complaint request name and carries no
        // slots.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-CLOSE");
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                Type listType = new TypeToken<List<Complaint>>() {
                }.getType();
                // Gson uses the TypeToken to deserialize the response text as a List of Complaint;
                // a null reply text gives a null list, which is still handed to the adapter.
                list = gson.fromJson(response.getResponse_text(), listType);

                if (list == null || list.isEmpty()) {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ComplaintListAdapter(context.getActivity(), "complaint", list);
                    context.getListView().setAdapter(adapter);
                }


                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's data, so the cast holds only while
                        // that adapter was built from Complaint objects.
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
}
