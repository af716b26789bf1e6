/*
 * Registration screen that either jumps to login or collects name, password, mobile number and
 * email and posts them as slots of a register request. The fragment is itself the click listener
 * for both buttons, and onClick routes by view id to the two handlers. A successful response moves
 * to the login screen, and a failure shows the error text in a dialog.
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

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both buttons are kept as fields only so that this fragment can be attached to them as the
     * listener.
     */
    private Button loginButton;
    private Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register, container, false);
        this.loginButton = view.findViewById(R.id.loginBtn);
        this.loginButton.setOnClickListener(this);
        this.registerButton = view.findViewById(R.id.registerBtn);
        this.registerButton.setOnClickListener(this);



        return view;

    }
    public void onLoginButtonClick(View view) {
        getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);

    }
    public void onRegisterButtonClick(View view) {
        // These fields are read through the activity, so they must be in its current layout.
        // Values are taken as typed, with no trimming, unlike the reset-password screen.
        EditText usernameET = getBaseActivity().findViewById(R.id.email_id);
        EditText usermobileET = getBaseActivity().findViewById(R.id.mobile_no);
        EditText passwordET = getBaseActivity().findViewById(R.id.password);
        EditText nameET = getBaseActivity().findViewById(R.id.name);
        String username = usernameET.getText().toString();
        String mobile_no = usermobileET.getText().toString();
        String password = passwordET.getText().toString();
        String name = nameET.getText().toString();



        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        // Each value becomes a named slot on the intent. The slot names are the keys the server
        // reads, so renaming one changes the request.
        Intent intent = new Intent("TSI", "TSI-REGISTER");
        intent.addArgument(new Slot("name", name));
        intent.addArgument(new Slot("password", password));
        intent.addArgument(new Slot("mobile_no", mobile_no));
        // The email field's text is sent under "email_id", even though the local variable is
        // called username.
        intent.addArgument(new Slot("email_id", username));




        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Success is decided by the callback alone, because the response contents are not
                // checked before switching to login.
                getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);

            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routing by id lets one listener serve both buttons, and a click from any other view is
        // ignored.
        if(view.getId() == R.id.loginBtn) {
            onLoginButtonClick(view);
        }
        else if(view.getId() == R.id.registerBtn) {
            onRegisterButtonClick(view);
        }
    }


}
