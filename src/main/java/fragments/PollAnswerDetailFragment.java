/*
 * Shows one poll answer with its count and lets the user edit or delete it. The answer comes in
 * through the arguments Bundle, fills two text views, and is captured by both button listeners.
 * Modify passes it to PollAnswerModifyFragment. Delete passes it to deleteAnswerLog, which posts a
 * delete request by id and broadcasts an EventBus message on success.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.PollAnswer;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PollAnswerDetailFragment extends BaseFragment {

    HashMap<String, String> hm;
    PollAnswer c4t_answer;
    TextView poll_s_ans;
    TextView poll_ans_count;
    TextView poll_a_c_time;

    public PollAnswerDetailFragment() {
    }

    /**
     * The answer is stored under "c4t_answer" so it is restored when the fragment is recreated
     * with the empty constructor.
     */
    public PollAnswerDetailFragment(PollAnswer c4t_poll_s_a) {
        this.c4t_answer = c4t_poll_s_a;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_answer", c4t_answer);
        setArguments(arguments);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The answer is read from arguments, which survive recreation; without arguments set,
        // getArguments() is null.
        c4t_answer = (PollAnswer) getArguments().getSerializable("c4t_answer");

        // Reuses the list-row layout as this screen, so the ids answer, count, delete and
        // modify_bt must exist in that row.
        View view = inflater.inflate(R.layout.poll_answer_status_list_row, container, false);

        hm = new HashMap<String, String>();

        poll_s_ans = view.findViewById(R.id.answer);
        poll_s_ans.setText(c4t_answer.getAnswer());

        poll_ans_count = view.findViewById(R.id.count);
        // String.valueOf turns the count into text, so a count of 3 shows as "3".
        poll_ans_count.setText(String.valueOf(c4t_answer.getAnswer_count()));

        Button delete_bt = view.findViewById(R.id.delete);
        delete_bt.setTag(R.string.call_bt, c4t_answer);

        Button modify_bt = view.findViewById(R.id.modify_bt);

        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit screen gets this same answer, so it can prefill the field and send the
                // answer's id and question id.
                PollAnswerModifyFragment poll_modify_fragment = new PollAnswerModifyFragment(c4t_answer);

                getBaseActivity().switchFragment(poll_modify_fragment, R.id.fragmentHolder, true);
            }
        });

        delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the answer held in the field when the view was built.
                deleteAnswerLog(c4t_answer);
            }
        });

        return view;
    }

    public void deleteAnswerLog(PollAnswer answer) {

        ServerRequestHandler service = new ServerRequestHandler(getBaseActivity(), true);

        service.setServerUrl(GlobalData.getInstance().getServerURL());

        service.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-POLL-ANSWER");

        // Only the answer's id is sent, so the server finds the record by id alone.
        intent.addArgument(new Slot("id", answer.getId()));

        request.setIntent(intent);

        service.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Subscribers must compare against the exact uppercase string
                // "DELETE_POLL_ANSWER".
                EventBus.getDefault().post(new EventMessage("DELETE_POLL_ANSWER"));

                // After deletion the screen stays where it is, and only the toast signals success.
                Toast.makeText(getBaseActivity(), "Answer Log Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {

                // On failure the server message is shown and the answer stays displayed.
                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });

    }

    public boolean validate() {

        return true;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            v.getId();

        }
    };


}
