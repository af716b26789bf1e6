/*
 * Edits a poll question's name and status and sends the change to the server. The form is
 * pre-filled from the poll in the arguments bundle. The text watcher and the spinner listener keep
 * the current values in the hm map, which save passes to request. A successful modify posts
 * MODIFY_POLL_QUE on EventBus, updates the local Poll with the values sent and switches to a new
 * PollQuestionDetailFragment for it. Cancel switches to a detail screen built from the poll as it
 * was.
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

import androidx.appcompat.widget.AppCompatSpinner;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Poll;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PollQuestionModifyFragment extends BaseFragment {
    EditText name;
    AppCompatSpinner status;
    TextView save, cancel;
    /**
     * Null until onCreateView creates it, which happens before any listener that writes to it is
     * attached.
     */
    HashMap<String, String> hm = null;
    String validate_error;
    Poll c4t_poll;

    public PollQuestionModifyFragment() {
    }

    public PollQuestionModifyFragment(Poll c4t_poll) {
        this.c4t_poll = c4t_poll;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_poll", c4t_poll);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the arguments so a fragment rebuilt through the empty constructor still has
        // its poll.
        c4t_poll = (Poll) getArguments().getSerializable("c4t_poll");
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.poll_question_dashboard, container, false);

        name = view.findViewById(R.id.name);
        name.setText(c4t_poll.getName());
        // Pre-fill so an unchanged name is still sent with the request
        hm.put("name", c4t_poll.getName());
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text, so a name typed as "  Lobby  " is sent as "Lobby", and
                // an all-blank field is sent as an empty string.
                hm.put("name", s.toString().trim());
            }
        });

        status = view.findViewById(R.id.sel_status);
        String values[] = getResources().getStringArray(R.array.poll_status);

        // Finds the spinner position whose label exactly equals the poll's status; the match is
        // case-sensitive.
        int index = Arrays.asList(values).indexOf(c4t_poll.getStatus());
        status.setSelection(index);
        status.setOnItemSelectedListener(onItemSelectedListener);
        // Pre-fills the status so it is sent even if the spinner is never touched.
        hm.put("status", c4t_poll.getStatus());

        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Position 0 is ignored, so choosing the first entry keeps whatever status hm already
            // holds. For example, picking position 2 stores that entry's label, and picking 0
            // afterwards leaves that label in place.
            if (adapterView.getId() == R.id.sel_status && i != 0) {
                hm.put("status", status.getSelectedItem().toString());
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.save:
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        // validate returns true for every state, so save always clears the error
                        // text and sends hm.
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.cancel:

                    // Builds the detail screen from c4t_poll, which request updates only after a
                    // success, so cancel shows the last saved name and status.
                    PollQuestionDetailFragment obj = new PollQuestionDetailFragment(c4t_poll);
                    getBaseActivity().switchFragment(obj, R.id.fragmentHolder, true);
                    break;
            }

        }
    };

    /**
     * Sends the poll id, the name and status from hm, and the current timestamp as creation_time.
     * The parameter shadows the field; the save listener passes the field itself.
     */
    public void request(final HashMap<String, String> hm) {
        ServerRequestHandler obj = new ServerRequestHandler(getActivity(), true);
        obj.setServerUrl(GlobalData.getInstance().getServerURL());
        String resource = "request";
        obj.setResource(resource);
        Request gson_obj = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-POLL-QUESTION");
        intent.addArgument(new Slot("id", c4t_poll.getId()));

        intent.addArgument(new Slot("name", hm.get("name")));
        intent.addArgument(new Slot("status", hm.get("status")));

        // Concatenating with an empty string turns the timestamp into text.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));


        gson_obj.setIntent(intent);

        String status = hm.get("status");

        obj.postDataRequest(gson_obj, new PostTSICallback() {

            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("MODIFY_POLL_QUE"));
                Toast.makeText(getActivity(), "Poll Question Modified...", Toast.LENGTH_LONG).show();


                // The new detail fragment gets the same Poll object that the next two lines update
                // with the values just sent.
                PollQuestionDetailFragment obj = new PollQuestionDetailFragment(c4t_poll);
                c4t_poll.setName(hm.get("name"));
                c4t_poll.setStatus(hm.get("status"));

                getBaseActivity().switchFragment(obj, R.id.fragmentHolder, true);

            }

            @Override
            public void error(String message) {

                Util.showAlertDialog(getActivity(), message, "Message");
            }
        });

    }


    public boolean validate() {

        return true;
    }

}
