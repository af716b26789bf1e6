/*
 * Shows a registration form with Login and Register buttons, both handled by the fragment's single
 * onClick. Login switches the fragment holder to LoginFragment. Register reads name, password,
 * mobile number and email, posts them as a TSI-REGISTER request, and on success moves to
 * LoginFragment. On error it shows the server message in an alert.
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

public class ApplicationRegisterFragment extends BaseFragment implements View.OnClickListener {
    private Button loginButton;
    private Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        loginButton = view.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        registerButton = view.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        return view;
    }

    public void onLoginButtonClick(View view){
        getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
    }

    public void onRegisterButtonClick(View view){
        // The fields are looked up through the activity rather than the fragment view, so the
        // search covers the whole activity hierarchy, which contains this fragment's layout once
        // it is attached.
        EditText  email_id = getBaseActivity().findViewById(R.id.email_id);
        EditText  mobile_no = getBaseActivity().findViewById(R.id.mobile_no);
        EditText  password = getBaseActivity().findViewById(R.id.password);
        EditText  name = getBaseActivity().findViewById(R.id.name);

        // The values are sent exactly as typed, without trimming.
        String email_id_str = email_id.getText().toString();
        String mobile_no_str = mobile_no.getText().toString();
        String password_str = password.getText().toString();
        String name_str = name.getText().toString();

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-REGISTER");
        intent.addArgument(new Slot("name", name_str));
        intent.addArgument(new Slot("password", password_str));
        intent.addArgument(new Slot("mobile_no", mobile_no_str));
        intent.addArgument(new Slot("email_id",email_id_str));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // On success the user lands on the same login screen that the Login button opens.
                getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String serverResponse) {
                Util.showAlertDialog(getBaseActivity(), serverResponse, "Message");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.loginBtn){
            onLoginButtonClick(view);
        }
        else if(view.getId() == R.id.registerBtn){
            onRegisterButtonClick(view);
        }
    }
}
