/*
 * Shows a recharge form and, when the button is pressed, sends the entered amount to the server as
 * a slot of a request. onCreateView only wires the button, and onRechargeButtonClick does the
 * reading, the request building and the callback handling. Success switches to the home screen,
 * and failure shows the server's error text in a dialog.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

public class RechargeFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        Button btn = view.findViewById(R.id.recharge_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRechargeButtonClick(view);


            }
        });
        return view;

    }
    public void onRechargeButtonClick(View view) {
        // The amount field is looked up through the activity, so it must be in the activity's
        // current view hierarchy when the button is clicked. Its text is sent as a string exactly
        // as typed.
        EditText editText = getBaseActivity().findViewById(R.id.amount);
        String amount = editText.getText().toString();

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "TSI-CONNECT");
        // The amount travels as the single argument slot, named "recharge_amount", of the request
        // intent.
        intent.addArgument(new Slot("recharge_amount", amount));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Any successful response leads home, because the response body is never
                // inspected.
                getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);

            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }

        });
    }
}
