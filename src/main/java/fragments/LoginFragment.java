/*
 * Shows the login screen, signs the user in against the server and subscribes the device to
 * push-message topics before moving on. The login button posts a TSI-CONNECT intent, and its
 * success callback saves the returned session values both in local storage and in GlobalData. For
 * USER and SUBSCRIBER accounts it then calls subscribeTopic. That method subscribes to a topic
 * built from the user id and, once that succeeds, hands over to subscribeCustomerTopics for the
 * customer topics. The first successful customer subscription posts drawer_update on EventBus and
 * switches to HomeFragment.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView fpwbtn;
    private Button loginButton;

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so events are delivered
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage event) {
        switch (event.getNotification()) {

        }
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        loginButton = root.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        root.findViewById(R.id.registerBtn).setOnClickListener(this);
        fpwbtn = root.findViewById(R.id.fpwbtn);
        // The forgot-password button is wired by method reference, while login and register share
        // the onClick dispatcher below.
        fpwbtn.setOnClickListener(this::onForgetPasswordButtonClick);
        // Hides the action bar while this screen is shown; nothing in this fragment shows it
        // again.
        getBaseActivity().getSupportActionBar().hide();
        return root;
    }

    public void subscribeTopic(){
        // Reads back the values the login callback wrote to local storage, so this must run after
        // those writes.
        String user_id = Util.getLocalStringVariable(getActivity(),"user_id");
        String customer_short_name = Util.getLocalStringVariable(getActivity(),"customer_shortname");
        final String user_type = Util.getLocalStringVariable(getActivity(),"user_type");
        // For any user type other than USER or SUBSCRIBER, the else branch shows its toast and no
        // topic is subscribed.
        if(user_type.equalsIgnoreCase("USER") || user_type.equalsIgnoreCase("SUBSCRIBER")){
            if(!Util.isEmpty(user_id) && user_id != null){
                    /*Subscribe Topic*/
                String userId = user_id.replaceAll("[+ ^:,/&%$@#*()><?!|;']", "");
                FirebaseMessaging.getInstance().subscribeToTopic(userId)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // A failed user-topic subscription stops the flow with a toast.
                                // Only a successful one continues to the customer topics.
                                if(!task.isSuccessful()){
                                    Toast.makeText(getActivity(),"subscription failed",Toast.LENGTH_LONG).show();
                                }else{
                                    if(user_type.equalsIgnoreCase("USER") || user_type.equalsIgnoreCase("SUBSCRIBER")){
                                        if(!Util.isEmpty(customer_short_name) && customer_short_name != null){
                                            subscribeCustomerTopics(customer_short_name,user_type);
                                        }else{
                                            Toast.makeText(getActivity(),"Customer Short Name not found",Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            }
                        });
            }
        }else{
            Toast.makeText(getActivity(),"User Id not found..",Toast.LENGTH_LONG).show();
        }
    }

    public void subscribeCustomerTopics(String customerShortName , String user_type){
        if(user_type.equalsIgnoreCase("USER") || user_type.equalsIgnoreCase("SUBSCRIBER")) {
            if (!Util.isEmpty(customerShortName) && customerShortName != null) {
                try {
                    // customer_shortname is parsed as a JSON array of strings, one topic per
                    // element. For example, ["abc", " x y "] gives the topics abc and xy after
                    // trimming and stripping.
                    JSONArray jsonArray = new JSONArray(customerShortName);
                    // A one-element array acts as a mutable flag shared by the callbacks, since
                    // locals captured by anonymous classes must be effectively final. It makes the
                    // toast, the drawer_update event and the navigation happen once, however many
                    // subscriptions succeed.
                    final boolean[] shown = {false};
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String topics = (String) jsonArray.get(i);
                        String short_name = topics.trim().replaceAll("[+ ^:,/&%$@#*()><?!|;']", "");
                        FirebaseMessaging.getInstance().subscribeToTopic(short_name)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (!task.isSuccessful()) {
                                            Toast.makeText(getActivity(), "subscription failed", Toast.LENGTH_LONG).show();
                                        } else if (!shown[0]) {
                                            shown[0] = true;
                                            Toast.makeText(getActivity(),"Successfully Login!",Toast.LENGTH_LONG).show();
                                            EventBus.getDefault().post(new EventMessage("drawer_update"));
                                            getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so no toast or navigation follows and the
                    // user stays on this screen.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "customer short name not found", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getActivity(),"User Id not found",Toast.LENGTH_LONG).show();
        }
    }

    public void onRegisterButtonClick(View v) {
        getBaseActivity().switchFragment(new RegisterFragment(), R.id.fragmentHolder, true);
    }

    public void onForgetPasswordButtonClick(View v) {
        getBaseActivity().switchFragment(new ForgetPasswordFragment(), R.id.fragmentHolder, true);
    }

    public void onLoginButtonClick(View v) {
        // The fields are looked up through the activity rather than this fragment's root, and
        // their raw, untrimmed text is sent.
        final EditText username = getBaseActivity().findViewById(R.id.username);
        final EditText password = getBaseActivity().findViewById(R.id.password);
        final String user=username.getText().toString();
        final String pass=password.getText().toString();
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(),true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-CONNECT");
        intent.addArgument(new Slot("user", user));
        intent.addArgument(new Slot("password", pass));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Saves the typed credentials and the session details from the response context in
                // local storage, where subscribeTopic later reads them.
                Util.setLocalStringVariable(getBaseActivity(), "username",user );
                Util.setLocalStringVariable(getBaseActivity(), "password", pass);

                Util.setLocalStringVariable(getBaseActivity(), "session_id", response.getContext().getAccess_token());
                Util.setLocalStringVariable(getBaseActivity(), "user_id", response.getContext().getUser_id());
                Util.setLocalStringVariable(getBaseActivity(), "user_name", response.getContext().getUser_name());
                Util.setLocalStringVariable(getBaseActivity(), "mobile_no", response.getContext().getMobile_no());
                Util.setLocalStringVariable(getBaseActivity(), "user_type", response.getContext().getUser_type());
                Util.setLocalStringVariable(getBaseActivity(), "feature_radhakripa",response.getContext().getFeature_radhakripa());
                Util.setLocalStringVariable(getBaseActivity(),"customer_shortname",response.getContext().getCustomer_shortname());

                // Mirrors the same session values in GlobalData for code that reads them in
                // memory.
                GlobalData.getInstance().setSessionId(response.getContext().getAccess_token());
                GlobalData.getInstance().setUser_id(response.getContext().getUser_id());
                GlobalData.getInstance().setUserType(response.getContext().getUser_type());
                GlobalData.getInstance().setUserMobileNo(response.getContext().getMobile_no());
                GlobalData.getInstance().setRadhaKripaFeature(response.getContext().getFeature_radhakripa());
                GlobalData.getInstance().setCustomerShortName(response.getContext().getCustomer_shortname());

                // For other user types the callback stops after storing the session, with no topic
                // subscription and no navigation.
                if(GlobalData.getInstance().getUserType().equalsIgnoreCase("USER") || GlobalData.getInstance().getUserType().equalsIgnoreCase("SUBSCRIBER")) {

                    if (!Util.isEmpty(GlobalData.getInstance().getUser_id()) && GlobalData.getInstance().getUser_id() != null) {
                        subscribeTopic();
                    } else {
                        Toast.makeText(getActivity(), "User Id not found..", Toast.LENGTH_LONG).show();
                    }

                }
            }
            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since this fragment is the click listener for both the login and
        // register buttons.
        if (v.getId() == R.id.loginBtn) {
            onLoginButtonClick(v);
        } else if (v.getId() == R.id.registerBtn) {
            onRegisterButtonClick(v);
        }
    }
}
