/*
 * Checks a one-time password for a username passed through the fragment arguments and, once the
 * server answers VERIFIED, replaces itself with a password reset screen for the same username.
 * Submit reads the code, rejects an empty or non-six-character entry with an alert, and otherwise
 * sends a TSI-VERIFY-OTP request. "VERIFIED" is accepted from either the success or the error
 * callback; any other error text is shown in an alert.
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

public class VerifyOtpFragment extends BaseFragment implements View.OnClickListener{

    private Button submit_bt;

    String username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding a username; the no-argument constructor sets none, so such an
        // instance must be given a bundle before it is shown.
        username = getArguments().getString("username");

        View view = inflater.inflate(R.layout.verify_otp, container, false);

        submit_bt=view.findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);

        return view;
    }

    public VerifyOtpFragment() {
    }

    /**
     * Stores the username in the arguments since onCreateView reads it from there, letting a
     * recreated instance keep it.
     */
    public VerifyOtpFragment(String username){
        this.username = username;
        Bundle arguments = new Bundle();
        arguments.putString("username", username);
        setArguments(arguments);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId())
        {
            case R.id.submit_bt:
                onSubmitClick(view);
                break;
        }
    }

    public void onSubmitClick(final View view){
        // Looks up the code field through the activity's view hierarchy, not this fragment's view,
        // so the field must be reachable there.
        String otp=((EditText)getBaseActivity().findViewById(R.id.et_otp)).getText().toString().trim();

        if( "".equalsIgnoreCase(otp)){
            Util.showAlertDialog(getBaseActivity(), "please enter otp...", "Error");
        }else{
            // Only the length is checked, so "12ab56" passes while "12345" is rejected; digits are
            // not enforced.
            if( "".equalsIgnoreCase(otp) || otp.length() != 6 ){
                Util.showAlertDialog(getBaseActivity(), "otp not in 6 digit...", "Error");
            }else{

                ServerRequestHandler serverRequestHandler= new ServerRequestHandler(getBaseActivity(),true);
                serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
                serverRequestHandler.setResource("request");

                Request request = new Request();
                Intent intent = new Intent("TSI", "TSI-VERIFY-OTP");
                intent.addArgument(new Slot("username",username));
                intent.addArgument(new Slot("otp",otp));

                request.setIntent(intent);

                serverRequestHandler.postDataRequest(request, new PostTSICallback() {
                    @Override
                    public void success(Response response) {
                        // A success reply with any other message leaves the screen unchanged and
                        // shows nothing.
                        if("VERIFIED".equalsIgnoreCase(response.getMessage()))
                        {
                            getBaseActivity().switchFragment(new ResetPasswordFragment(username),R.id.fragmentHolder,false);
                        }
                    }

                    @Override
                    public void error(String messge) {

                        // the server may report a successful verification through the error path
                        if("VERIFIED".equalsIgnoreCase(messge))
                        {
                            getBaseActivity().switchFragment(new ResetPasswordFragment(username),R.id.fragmentHolder,false);
                        }
                        else
                        {
                            Util.showAlertDialog(getBaseActivity(),messge,"Message");
                        }
                    }
                });
            }
        }
    }

}
