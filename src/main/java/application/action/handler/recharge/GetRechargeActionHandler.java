/*
 * Starts a recharge by posting a BMS-DO-RECHARGE intent and treating the reply's response text as
 * a payment URL. A non-empty URL is handed to Android as an ACTION_VIEW intent, so whichever app
 * handles that URL opens it outside this activity. An empty text leads to a toast and a
 * RechargeFragment in the main fragment holder instead. Server errors end in an alert dialog with
 * no navigation.
 */
package application.action.handler.recharge;

import android.net.Uri;
import android.widget.Toast;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.complaint.ComplaintListAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import fragments.RechargeFragment;

import java.util.List;

public class GetRechargeActionHandler extends BaseActionHandler {


    ComplaintListAdapter adapter;
    public GetRechargeActionHandler() {
        super("recharge");
    }

    @Override
    public void process(ActionContext context) {
        do_recharge(context);
    }
    void do_recharge(ActionContext context)
    {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-DO-RECHARGE");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource> list;
            @Override
            public void success(Response data) {
                String recharge_url = data.getResponse_text();
                if (!Util.isEmpty(recharge_url))
                {
                    // Fully qualified because the imported Intent is the app's own request intent
                    // type, not Android's.
                    android.content.Intent int_go = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                    // The text is parsed as is; if no installed app can view the resulting Uri,
                    // startActivity throws rather than falling back to the form.
                    int_go.setData(Uri.parse(recharge_url));
                    context.getActivity().startActivity(int_go);
                }else
                {
                    // An empty text (no recharge request waits for payment) gets a long toast and
                    // the amount form, which records a new request.
                    Toast.makeText(context.getActivity(),"Recharge URL Not Found..",Toast.LENGTH_LONG).show();
                    context.getActivity().switchFragment(new RechargeFragment(), R.id.fragmentHolder, true);
                }
            }

            @Override
            public void error(String error) {
                // The dialog shows the error text passed to the callback, under the title Error
                // Message.
                Util.showAlertDialog(context.getActivity(),error,"Error Message");
            }
        });

    }
}
