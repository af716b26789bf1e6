/*
 * Mirrors the hide handler but posts a RADHA_KRIPA_SHOW_MENU intent. When the reply has a
 * non-empty feature_radhakripa slot, it stores that value in GlobalData and local storage, then
 * broadcasts drawer_update on the default EventBus. The stored value is what the server sent, not
 * a fixed shown flag, so the server decides the final state.
 */
package application.action.handler.radhakripa;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import org.greenrobot.eventbus.EventBus;

public class ShowRadhaKripaMenuActionHandler extends BaseActionHandler {

    public ShowRadhaKripaMenuActionHandler() {
        super("show radha kripa");
    }

    @Override
    public void process(ActionContext context) {
        show_radha_kripa_menu(context);
    }
    void show_radha_kripa_menu(ActionContext context)
    {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","RADHA_KRIPA_SHOW_MENU");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response data) {
                Slot slot_feature = data.getSlot("feature_radhakripa");
                if (slot_feature != null && slot_feature.getValue() != null && !Util.isEmpty(slot_feature.getValue()))
                {
                    // Both stores are written before the event fires, so any subscriber that
                    // rereads GlobalData on drawer_update sees the new value.
                    GlobalData.getInstance().setRadhaKripaFeature(slot_feature.getValue());
                    Util.setLocalStringVariable(context.getActivity(),"feature_radhakripa",slot_feature.getValue());
                    updateDrawerLayout();
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(context.getActivity(),error,"Error Message");
            }
        });
    }
    public void updateDrawerLayout()
    {
        // Only the drawer_update tag travels with the event, not the flag, so a receiver must read
        // the flag from where it was just stored.
        EventBus.getDefault().post(new EventMessage("drawer_update"));
    }
}
