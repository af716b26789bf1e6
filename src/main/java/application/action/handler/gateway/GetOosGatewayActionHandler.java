/*
 * Asks the server for the gateways reported under "gateway oos" and shows them in the context's
 * list view. process calls fetch_gateway_data, which posts that phrase as a text request. The
 * success callback splits the "data" slot into comma-separated "name:status" pairs, builds a
 * C4tObject for each and sets a GatewayAdapter on the list. An error message is shown in an alert
 * dialog.
 */
package application.action.handler.gateway;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.GatewayAdapter;
import application.adapters.complaint.ComplaintListAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import java.util.ArrayList;
import java.util.List;

public class GetOosGatewayActionHandler extends BaseActionHandler {

    ComplaintListAdapter adapter;

    public GetOosGatewayActionHandler() {
        super("gateway oos");
    }

    @Override
    public void process(ActionContext context) {
        fetch_gateway_data(context);
    }

    void fetch_gateway_data(final ActionContext context) {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        // The phrase matches the handler's label and travels as a "text" slot of a
        // "TSI-TEXT-REQUEST" intent.
        intent.addArgument(new Slot("text", "gateway oos"));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // "data" holds comma-separated "name:status" pairs
                Slot slot = response.getSlot("data");
                // When the reply carries no "data" slot, the list view keeps its previous adapter.
                if (slot != null) {
                    // "x:oos,,y:oos" splits into three pieces; the empty one is skipped below and
                    // trailing empty pieces are dropped by String.split.
                    String[] statuses = slot.getValue().split(",");
                    List<BaseResource> gatewayList = new ArrayList<>();
                    for (String status : statuses) {
                        C4tObject obj = new C4tObject();
                        if (Util.isEmpty(status)) continue;
                        // Only the first two colon-separated parts are used; a piece like "z" with
                        // no colon still adds a C4tObject with name and status unset.
                        String[] arr = status.split(":");
                        if (arr.length > 1) {
                            obj.setName(arr[0]);
                            obj.setStatus(arr[1]);
                        }
                        gatewayList.add(obj);
                    }
                    GatewayAdapter gatewayAdapter = new GatewayAdapter(context.getActivity(), gatewayList);
                    context.getListView().setAdapter(gatewayAdapter);
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(context.getActivity(), error, "Message");

            }
        });
    }
}
