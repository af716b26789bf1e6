/*
 * Asks the server to hide the Radha Kripa menu by posting a RADHA_KRIPA_HIDE_MENU intent, then
 * adopts whatever feature_radhakripa value the reply carries. On success the value goes into the
 * GlobalData singleton and into local storage under the same key. Only after both are written is a
 * drawer_update event posted, so listeners rebuild the drawer from the new state. The handler
 * never picks the flag value itself; the server's slot is its only source.
 */
package application.action.handler.radhakripa;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HideRadhaKripaMenuActionHandler extends BaseActionHandler {

    public HideRadhaKripaMenuActionHandler() {
        super("hide radha kripa");
    }

    @Override
    public void process(ActionContext context) {
        hide_radha_kripa_menu(context);
    }
    void hide_radha_kripa_menu(ActionContext context)
    {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","RADHA_KRIPA_HIDE_MENU");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource> list;
            @Override
            public void success(Response data) {
                Slot slot_feature = data.getSlot("feature_radhakripa");
                // A missing, null or empty slot leaves the stored flag untouched and posts no
                // event, so the drawer keeps its current state.
                if (slot_feature != null && slot_feature.getValue() != null && !Util.isEmpty(slot_feature.getValue()))
                {
                    GlobalData.getInstance().setRadhaKripaFeature(slot_feature.getValue());
                    Util.setLocalStringVariable(context.getActivity(),"feature_radhakripa",slot_feature.getValue());
                    updateDrawerLayout();
                }
            }

            @Override
            public void error(String error) {
                // A failure only shows the message in a dialog; nothing stored changes and no
                // drawer_update event is posted.
                Util.showAlertDialog(context.getActivity(),error,"Error Message");
            }
        });
    }
    public void updateDrawerLayout()
    {
        EventBus.getDefault().post(new EventMessage("drawer_update"));
    }
}
