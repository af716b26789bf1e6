/*
 * Shows a form for starting a new discussion topic and sends it to the server. Typing in the topic
 * field keeps a trimmed copy in the map hm, and the save button hides the keyboard, checks
 * validate() and hands hm to request(). request() posts a BMS-ADD-DISCUSSION intent carrying the
 * topic and the current timestamp. On success it posts an add_discussion_forum event, shows an
 * alert and switches to HomeFragment, which is also where cancel leads.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class DiscussionAddFragment extends BaseFragment {
    private BaseActivity activity;

    TextView save, cancel;
    EditText dis_topic;

    /**
     * Holds the form values by key. Only "topic" is written, by the text watcher, and request()
     * reads it back. It is created in onCreateView, so it stays null until the view exists.
     */
    HashMap<String, String> hm = null;

    String validate_error;

    public DiscussionAddFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        hm = new HashMap<>();


        View view = inflater.inflate(R.layout.discussion_dashboard, container, false);

        dis_topic = view.findViewById(R.id.topic);
        dis_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so hm always holds the latest text with leading and
                // trailing spaces removed. If the field is never touched, hm has no "topic" key at
                // all.
                hm.put("topic", s.toString().trim());
            }
        });

        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int masterId = parent.getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.save:
                    // The keyboard is hidden first, using the clicked button's window token, so it
                    // is already gone when a toast or the result dialog appears.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                    // validate() accepts every input here, so a save click always reaches
                    // request().
                    if (validate()) {
                        validate_error = "";
                        request(hm);

                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.cancel:

                    getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
                    break;

            }
        }
    };

    /**
     * Each save builds a new handler pointed at the server URL from GlobalData and the "request"
     * resource. The reply arrives through the PostTSICallback below.
     */
    public void request(HashMap<String,String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION");
        // HashMap.get returns null when no topic was typed, and in that case the slot is built
        // with a null value.
        intent.addArgument(new Slot("topic", hm.get("topic")));

        // The creation time is read on the device at send time and turned into a string by
        // concatenating it with "".
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));


        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Subscribers on the default EventBus are told that a discussion was added before
                // this screen is replaced by HomeFragment.
                EventBus.getDefault().post(new EventMessage("add_discussion_forum"));

                Util.showAlertDialog(getBaseActivity(), "Discussion Forum Submitted Successfully..", "Message");
                getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String errorMsg) {
                // On failure the server's message is shown and the form stays in place, so the
                // user can edit and save again.
                Util.showAlertDialog(getBaseActivity(), errorMsg, "Message");

            }
        });
    }

    public boolean validate() {

        return true;
    }

}
