/*
 * Lets a user set a new password for a username supplied when the fragment is created. The
 * username travels in the fragment's arguments Bundle, so onCreateView can read it back, including
 * when the framework recreates the fragment through the empty constructor. On submit, both
 * password fields are trimmed and checked locally before a reset request carrying the username and
 * new password is posted. Only a "SUCCESS" message leads to the login screen, while an error text
 * appears in a dialog.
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

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private Button submit_bt;
    String username;

    /**
     * Needed so the framework can re-instantiate the fragment. It then restores the saved
     * arguments itself.
     */
    public ResetPasswordFragment() {
    }

    public ResetPasswordFragment(String id) {
        this.username = id;
        // Putting the id into the arguments, not only into the field, is what lets it survive
        // re-creation, since onCreateView reloads the field from this Bundle.
        Bundle arguments = new Bundle();
        arguments.putString("username", username);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is refreshed from the arguments each time the view is built.
        username = getArguments().getString("username");

        View view = inflater.inflate(R.layout.reset_password, container, false);
        this.submit_bt = view.findViewById(R.id.submit_bt);
        this.submit_bt.setOnClickListener(this);

        return view;

    }
    public void onSubmitClick(View view) {

        EditText etpassword = getBaseActivity().findViewById(R.id.password);
        EditText etconfirm_password = getBaseActivity().findViewById(R.id.confirm_password);


        // Trimming makes input of only spaces count as empty. For example, "  " becomes "" and
        // triggers the first error.
        String password = etpassword.getText().toString().trim();
        String confirm_password = etconfirm_password.getText().toString().trim();



        // Checks run in order and stop at the first failure: empty password, then empty
        // confirmation, then mismatch. For example, "abc" and "abd" pass both emptiness checks and
        // fail the comparison.
        if(Util.isEmpty(password)){
            Util.showAlertDialog(getBaseActivity(), "please enter password...", "Error");
            return;
        }
        else if(Util.isEmpty(confirm_password)){
            Util.showAlertDialog(getBaseActivity(), "please enter confirm_password...", "Error");
            return;
        }
        else if(!confirm_password.equals(password)){
            Util.showAlertDialog(getBaseActivity(), "password and confirm_password not matched...", "Error");
            return;
        }


        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-RESET-PASSWORD");
        intent.addArgument(new Slot("username", this.username));
        intent.addArgument(new Slot("password", password));


        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Calling equalsIgnoreCase on the literal tolerates a null message and any letter
                // case, such as "success". Any other message leaves the user on this screen with
                // no dialog.
                if("SUCCESS".equalsIgnoreCase(response.getMessage())){
                    getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, false);
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.submit_bt) {
            onSubmitClick(view);
        }
    }


}
