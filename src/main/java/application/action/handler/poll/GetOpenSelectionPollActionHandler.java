/*
 * Fetches open poll selections and shows them in the list view. process calls
 * fetch_open_selection_poll_data, which posts the open-selection intent. On success the reply is
 * parsed into PollSelection objects and a PollSelectionStatusAdapter, given the list view and
 * search filter, becomes the list's adapter. No item click listener is set in this class, and
 * errors raise an alert dialog.
 */
package application.action.handler.poll;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.poll.PollSelectionStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.PollSelection;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetOpenSelectionPollActionHandler extends BaseActionHandler {
    /**
     * Assigned on every successful fetch; nothing else in this class reads it.
     */
    PollSelectionStatusAdapter adapter;

    public GetOpenSelectionPollActionHandler() {
        super("Open Poll Selection");
    }

    @Override
    public void process(ActionContext context) {
        fetch_open_selection_poll_data(context);
    }

    void fetch_open_selection_poll_data(ActionContext context)
    {
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        Request request = new Request();
        // The second intent string selects open poll selections from the shared "request"
        // resource.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-OPEN-POLL-SELECTION");
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                // The TypeToken keeps the List<PollSelection> element type so Gson builds
                // PollSelection objects.
                Type type = new TypeToken<List<PollSelection>>(){}.getType();
                list = new Gson().fromJson(response.getResponse_text(), type);
                // Both branches build the same adapter, so an empty or null result still replaces
                // the list's previous adapter.
                if (!(list == null) && !list.isEmpty())
                {

                    adapter = new PollSelectionStatusAdapter(context.getActivity(), "poll selection", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
                else {
                    //Adapter Create
                    adapter = new PollSelectionStatusAdapter(context.getActivity(), "poll selection", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);

                }
            }
            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(context.getActivity(), errorMessage, "Message");
            }
        });
    }
}
