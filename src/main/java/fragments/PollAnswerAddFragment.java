/*
 * Collects a new answer for a given poll question and sends it to the server. The question comes
 * in through the constructor and the arguments Bundle. A text watcher copies the trimmed field
 * into hm on each edit, and the save handler builds an add-answer request from hm plus the
 * question's id. On success it broadcasts an EventBus message, shows a dialog and returns to that
 * question's detail screen. Cancel goes to the same screen without sending anything.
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
import application.resources.Poll;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PollAnswerAddFragment extends BaseFragment {

    /**
     * Holds form values by key. Only "answer" is written, and only by the text watcher.
     */
    HashMap<String, String> hm = null;

    EditText answer;
    TextView save, cancel;

    Poll poll_que;
    /**
     * Shown in a toast when validate() returns false, and cleared before each send.
     */
    String validate_error;

    public PollAnswerAddFragment() {
    }

    /**
     * The question is kept in arguments so it is restored when the framework recreates the
     * fragment with the empty constructor.
     */
    public PollAnswerAddFragment(Poll c4t_poll_que) {

        poll_que = c4t_poll_que;
        Bundle arguments = new Bundle();
        arguments.putSerializable("poll_que", poll_que);
        setArguments(arguments);
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            parent.getId();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    };

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The question is read from arguments because only the Bundle survives recreation. It is
        // needed later for both its id and the navigation back.
        poll_que = (Poll) getArguments().getSerializable("poll_que");

        // The map is created before the watcher is attached, since the watcher writes into it on
        // the first edit.
        hm = new HashMap<>();

        View view = inflater.inflate(R.layout.poll_answer_dashboard, container, false);

        answer = view.findViewById(R.id.ans);

        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is trimmed on every change, so " Yes " is stored as "Yes". If the field
                // is never edited, the "answer" key stays absent.
                hm.put("answer", s.toString().trim());
            }
        });


        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);

        cancel.setOnClickListener(onClickListener);

        return view;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.save:

                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard before any toast or dialog appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // validate() returns true here, so save always goes on to send the request.
                    if (validate()) {

                        validate_error = "";

                        request(hm);

                    } else {

                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.cancel:

                    // Built from the same question, so the detail screen reopens for it.
                    PollQuestionDetailFragment poll_que_detail_fragment = new PollQuestionDetailFragment(poll_que);

                    getBaseActivity().switchFragment(poll_que_detail_fragment, R.id.fragmentHolder, true);

                    break;
            }

        }
    };


    public void request(HashMap<String, String> hm) {

        ServerRequestHandler service = new ServerRequestHandler(getBaseActivity(), true);

        service.setServerUrl(GlobalData.getInstance().getServerURL());

        service.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-POLL-ANSWER");

        intent.addArgument(new Slot("question_id", poll_que.getId()));

        // If the user never typed, hm has no "answer" key and this slot carries null.
        intent.addArgument(new Slot("answer", hm.get("answer")));

        // Concatenating with "" turns the timestamp into the string the slot takes.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));

        request.setIntent(intent);

        service.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                // Subscribers must compare against the exact lowercase string "add_poll_answer".
                EventBus.getDefault().post(new EventMessage("add_poll_answer"));

                Util.showAlertDialog(getBaseActivity(), "Answer poll Submitted Successfully..", "Message");

                // Navigation happens only after the server confirms, so a failed post leaves the
                // form open with its text.
                PollQuestionDetailFragment poll_detail_fragment = new PollQuestionDetailFragment(poll_que);

                getBaseActivity().switchFragment(poll_detail_fragment, R.id.fragmentHolder, true);

            }

            @Override
            public void error(String message) {

                // On failure the server message is shown and the user stays on the form to retry.
                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });
    }

    public boolean validate() {

        return true;
    }
}
