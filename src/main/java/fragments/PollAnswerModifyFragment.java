/*
 * Edits an existing poll answer and sends the change to the server. The answer comes in through
 * the arguments Bundle. Its text is both shown in the field and seeded into hm, so saving an
 * untouched form resends the current text. A watcher then keeps hm in step with edits. Save posts
 * a modify request with the answer's id, its question id, the text and a fresh timestamp. On
 * success it broadcasts an EventBus message, writes the new text onto the local object and opens
 * the detail screen, while cancel goes to the home screen without sending.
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
import application.resources.PollAnswer;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PollAnswerModifyFragment extends BaseFragment {

    /**
     * Form values by key. "answer" is seeded in onCreateView and then updated by the watcher.
     */
    HashMap<String, String> hm = null;

    EditText answer;
    TextView save, cancel;

    PollAnswer c4t_poll_ans;

    String validate_error;

    public PollAnswerModifyFragment() {
    }

    /**
     * Stored under "c4t_poll_ans" so the answer is restored when the framework recreates the
     * fragment with the empty constructor.
     */
    public PollAnswerModifyFragment(PollAnswer poll_a) {

        c4t_poll_ans = poll_a;

        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_poll_ans", c4t_poll_ans);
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
        // The answer is read from arguments because only the Bundle survives recreation.
        c4t_poll_ans = (PollAnswer) getArguments().getSerializable("c4t_poll_ans");

        hm = new HashMap<>();

        View view = inflater.inflate(R.layout.poll_answer_dashboard, container, false);

        answer = view.findViewById(R.id.ans);

        // The seed holds the stored text untrimmed, so " Yes " stays " Yes " until the user edits
        // the field.
        hm.put("answer",c4t_poll_ans.getAnswer());
        // setText runs before the watcher is attached, so it writes nothing into hm. The seed line
        // above covers that initial value.
        answer.setText(c4t_poll_ans.getAnswer());

        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit replaces the seed with trimmed text, so clearing the field sends an
                // empty string rather than null.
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

                    // Cancel goes to the home screen, not back to this answer's detail screen.
                    HomeFragment home_fragment = new HomeFragment();

                    getBaseActivity().switchFragment(home_fragment, R.id.fragmentHolder, true);

                    break;
            }

        }
    };


    public void request(HashMap<String, String> hm) {

        ServerRequestHandler service = new ServerRequestHandler(getActivity(), true);

        service.setServerUrl(GlobalData.getInstance().getServerURL());

        service.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-POLL-ANSWER");

        // The id picks the answer record, and question_id keeps it under its question.
        intent.addArgument(new Slot("id", c4t_poll_ans.getId()));

        intent.addArgument(new Slot("question_id", c4t_poll_ans.getQuestion_id()));

        intent.addArgument(new Slot("answer", hm.get("answer")));

        // The timestamp is taken at send time, so each modify carries a new creation_time.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));

        request.setIntent(intent);

        service.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Subscribers must compare against the exact uppercase string
                // "MODIFY_POLL_ANSWER".
                EventBus.getDefault().post(new EventMessage("MODIFY_POLL_ANSWER"));

                Toast.makeText(getActivity(), "Poll Answer Modified Successfully..", Toast.LENGTH_LONG).show();

                PollAnswerDetailFragment poll_a_detail_fragment = new PollAnswerDetailFragment(c4t_poll_ans);

                // Applies the submitted text to the local object, so it matches what the server
                // accepted without a refetch.
                c4t_poll_ans.setAnswer(hm.get("answer"));

                // the form never fills in a count, so keep the current one unless one was given
                if (hm.get("answer_count") != null) {
                    c4t_poll_ans.setAnswer_count(Integer.parseInt(hm.get("answer_count")));
                }

                // Navigation happens only after the server confirms the change.
                getBaseActivity().switchFragment(poll_a_detail_fragment, R.id.fragmentHolder, true);

            }

            @Override
            public void error(String message) {

                // On failure the form stays open with the edited text so the user can retry.
                Util.showAlertDialog(getActivity(), message, "Message");

            }
        });
    }

    public boolean validate() {

        return true;

    }

}
