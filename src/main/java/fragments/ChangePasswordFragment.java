/*
 * Handles a password change. A click on the button compares the two password fields and, only when
 * they match, posts a TSI-CHANGE_PASSWORD intent with the new password through
 * ServerRequestHandler. A successful response replaces this screen with HomeFragment. A mismatch
 * or a server error shows an alert and leaves the user on this form.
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

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {


    private Button change_password_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // The button is the only view this fragment listens to; the text fields are read at click
        // time instead.
        change_password_button =view.findViewById(R.id.change_password_button);
        change_password_button.setOnClickListener(this);
        return view;
    }





    public void onChangePasswordClick(View view){
        // Both fields are looked up through the activity, not through this fragment's view, so
        // they must be in the activity's current view hierarchy.
        EditText password_field =getBaseActivity().findViewById(R.id.password);
        EditText confirm_password_field =getBaseActivity().findViewById(R.id.confirm_password);

        String password  = password_field.getText().toString();

        // Exact string comparison: "abc" against "abc " counts as a mismatch, while two empty
        // fields pass and the empty string is sent.
        if (!password.equals(confirm_password_field.getText().toString())) {
            Util.showAlertDialog(getBaseActivity(), "password and confirm password mismatch" , "Error");
            return;
        }


        ServerRequestHandler  serverRequestHandler =  new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        // Only the password slot is sent; the confirm value serves only the local check above.
        Intent intent = new Intent("TSI", "TSI-CHANGE_PASSWORD");
        intent.addArgument(new Slot("password", password));

        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request,new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Leaving for HomeFragment happens only after the server accepts the change; on
                // error the typed values stay in place.
                getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String error_message ) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }




    @Override
    public void onClick(View v) {
        int action_id = v.getId();
        switch (action_id){
            // Only the change button is handled; clicks from any other view fall through with no
            // effect.
            case R.id.change_password_button  : {
                onChangePasswordClick(v);
                break;
            }
        }

    }
}
