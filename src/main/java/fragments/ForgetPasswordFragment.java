/*
 * Asks the server to start a password reset for a username. The submit button routes through
 * onClick to onSubmitClick(), which reads and trims the username, stops with an error dialog when
 * it is empty, and posts a TSI-FORGET-PASSWORD intent. Only a reply whose message is "SUCCESS", in
 * any letter case, moves on to VerifyOtpFragment with that username.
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

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private Button submit_bt;

    public ForgetPasswordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password, container, false);

        submit_bt = view.findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);


        return view;
    }


    public void onSubmitClick(View view) {

        // The field is looked up through the activity, so it is found anywhere in the activity's
        // view hierarchy, including this fragment's view once it is attached.
        EditText userNameEDTV = getBaseActivity().findViewById(R.id.username);
        String username_value = userNameEDTV.getText().toString().trim();

        // Because the check runs after trimming, input made only of spaces also counts as empty.
        if ("".equalsIgnoreCase(username_value)) {
            Util.showAlertDialog(getBaseActivity(), "please enter username...", "Error");
            return;
        }

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-FORGET-PASSWORD");
        intent.addArgument(new Slot("username", username_value));
        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {


                // Any other message leaves this screen unchanged and shows nothing.
                if ("SUCCESS".equalsIgnoreCase(response.getMessage()))
                    getBaseActivity().switchFragment(new VerifyOtpFragment(username_value), R.id.fragmentHolder, false);


            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getBaseActivity(), errorMsg, "Message");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit_bt:
                onSubmitClick(v);
                break;



        }


    }
}
