/*
 * Lets the user pick one answer for a poll question and submit that choice to the server.
 * onCreateView shows the question text, binds the answer spinner to the answer_arr list and starts
 * fetch_answer, which refills that list from the server and notifies the adapter. Picking an
 * answer stores its id in hm under select_ans_id. Save asks for confirmation and then calls
 * request, which sends the selection id, the question id, the chosen answer id and a timestamp. A
 * success posts added_poll on EventBus, and cancel goes back through the activity.
 */
package fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.poll.SpainPollAnswerAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.PollAnswer;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.PollSelection;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PollSelectionModifyFragment extends BaseFragment {
    TextView que;
    AppCompatSpinner ans_spin;
    TextView save, cancel;
    HashMap<String, String> hm = null;
    String validate_error;
    /**
     * Shared by the spinner adapter and fetch_answer. It is cleared and refilled in place and
     * never reassigned, so the reference handed to the adapter stays the list being filled.
     */
    List<BaseResource> answer_arr;
    private SpainPollAnswerAdapter poll_a_adapter;
    PollSelection c4t_poll;

    public PollSelectionModifyFragment() {
    }

    public PollSelectionModifyFragment(PollSelection c4t_poll) {
        this.c4t_poll = c4t_poll;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_poll", c4t_poll);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments so a fragment recreated through the empty constructor still has
        // its selection.
        c4t_poll = (PollSelection) getArguments().getSerializable("c4t_poll");
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.poll_selection_dashboard, container, false);

        que = view.findViewById(R.id.que);
        que.setText(c4t_poll.getQuestion_name());
        answer_arr = new ArrayList<>();
        ans_spin = view.findViewById(R.id.sel_ans);
        // The spinner starts with an empty list; answers appear only once fetch_answer's request
        // succeeds.
        poll_a_adapter = new SpainPollAnswerAdapter(getBaseActivity(), R.layout.spinner_row, answer_arr);

        ans_spin.setAdapter(poll_a_adapter);
        fetch_answer(ans_spin);
        ans_spin.setOnItemSelectedListener(onItemSelectedListener);


        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            if (adapterView.getId() == R.id.sel_ans) {

                // Guards against an empty spinner. If no answer is ever selected, select_ans_id is
                // never stored and request sends a null value for it.
                if (ans_spin.getSelectedItem() != null) {
                    // The cast holds because fetch_answer fills answer_arr only with PollAnswer
                    // objects.
                    PollAnswer c4t = (PollAnswer) ans_spin.getSelectedItem();
                    hm.put("select_ans_id", c4t.getId());

                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        // v is declared final so the dialog listener can still use its window token after this
        // click has returned.
        @Override
        public void onClick(final View v) {

            switch (v.getId()) {

                case R.id.save:

                    // Save asks for confirmation first. Only Yes hides the keyboard, validates and
                    // sends the request; No dismisses the dialog without a request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you Sure You want to select this poll ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                    if (validate()) {
                                        validate_error = "";
                                        request(hm);
                                    } else {
                                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton("No", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.cancel:
                    // Cancel returns through the activity's back handling rather than building a
                    // new screen.
                    getBaseActivity().onBackPressed();
                    break;

            }

        }
    };

    /**
     * Sends the selection's own id, its question id, the chosen answer id from hm and the current
     * timestamp as creation_time. On success it posts added_poll on EventBus and shows a toast,
     * and the fragment stays open. On error it shows the server message in an alert.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler obj = new ServerRequestHandler(getActivity(), true);
        obj.setServerUrl(GlobalData.getInstance().getServerURL());
        String resource = "request";
        obj.setResource(resource);
        Request gson_obj = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-POLL-SELECTION");

        intent.addArgument(new Slot("id", c4t_poll.getId()));
        intent.addArgument(new Slot("question_id", c4t_poll.getQuestion_id()));
        intent.addArgument(new Slot("select_ans_id", hm.get("select_ans_id")));

        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        gson_obj.setIntent(intent);

        obj.postDataRequest(gson_obj, new PostTSICallback() {

            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("added_poll"));
                Toast.makeText(getActivity(), "Poll Submitted Successfully ..", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String message) {

                Util.showAlertDialog(getActivity(), message, "Message");
            }
        });

    }


    /**
     * Loads the answers for c4t_poll's question id and places them in the spinner through
     * answer_arr and poll_a_adapter.
     */
    void fetch_answer(final Spinner spinner) {
        ServerRequestHandler obj = new ServerRequestHandler(getBaseActivity(), true);
        obj.setServerUrl(GlobalData.getInstance().getServerURL());
        String resource = "request";
        obj.setResource(resource);
        Request gson_obj = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-POLL-ANSWER");
        intent.addArgument(new Slot("question_id", c4t_poll.getQuestion_id()));
        gson_obj.setIntent(intent);
        obj.postDataRequest(gson_obj, new PostTSICallback() {


            @Override
            public void success(Response response) {

                String response_text = response.getResponse_text();
                Gson gson = new Gson();
                List<PollAnswer> list = gson.fromJson(response_text, new TypeToken<List<PollAnswer>>() {
                }.getType());
                // Clearing first means a refetch replaces the old answers instead of adding to
                // them, and a null or empty result leaves the spinner empty.
                answer_arr.clear();

                if (list != null && !list.isEmpty()) {

                    answer_arr.addAll(list);

                }

                // Runs on every success, including an empty result, so the spinner redraws to
                // match answer_arr.
                poll_a_adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {


                // On failure answer_arr keeps its earlier contents and the adapter is not
                // notified.
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });


    }

    /**
     * Returns true for every state, so a confirmed save always reaches request.
     */
    public boolean validate() {

        return true;
    }


}
