/*
 * Shows one poll question with its creator, text and status, and offers buttons to add an answer,
 * list the answers, modify the question and delete it. The poll arrives in the arguments bundle
 * and is read back in onCreateView, which wires every button. Add and modify switch to other
 * screens, while answer and delete send requests through ServerRequestHandler. Fetched answers
 * fill get_answer_list through a new PollAnswerStatusAdapter, and a delete broadcasts an EventBus
 * message instead of changing this screen. A status of CLOSE hides all four buttons, leaving the
 * question read-only.
 */
package fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.adapters.poll.PollAnswerStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Poll;
import application.resources.PollAnswer;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PollQuestionDetailFragment extends BaseFragment {

    /**
     * The poll shown on this screen; either constructor sets it, and onCreateView reassigns it
     * from the arguments bundle.
     */
    Poll c4t_que;
    TextView poll_que, poll_status, poll_created_name;
    ListView get_answer_list;
    HashMap<String, String> hm;
    ListView master_listview;
    /**
     * Replaced by a new adapter on every successful answer fetch, so only the latest one is kept.
     */
    PollAnswerStatusAdapter pollAnswerStatusAdapter;

    /**
     * The framework uses this constructor when it recreates the fragment, so the poll then comes
     * only from the arguments bundle and master_listview stays null.
     */
    public PollQuestionDetailFragment() {
    }

    /**
     * Only the open-question list hands on master_listview; with it, modify opens
     * PollQuestionModifyActivity. The single-argument constructor leaves it null.
     */
    public PollQuestionDetailFragment(Poll c4t_que, ListView master_listview) {
        this.c4t_que = c4t_que;
        this.master_listview = master_listview;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_que", c4t_que);
        setArguments(arguments);
    }

    public PollQuestionDetailFragment(Poll c4t_que) {
        this.c4t_que = c4t_que;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_que", c4t_que);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the poll from the arguments rather than the field keeps the screen working after
        // recreation through the empty constructor, which sets no field.
        c4t_que = (Poll) getArguments().getSerializable("c4t_que");

        View view = inflater.inflate(R.layout.poll_que_detail, container, false);
        hm = new HashMap<>();

        poll_created_name = view.findViewById(R.id.created_by_name);
        poll_created_name.setText(c4t_que.getG_created_by_name());
        poll_que = view.findViewById(R.id.question);
        poll_que.setText(c4t_que.getName());
        poll_status = view.findViewById(R.id.status);
        poll_status.setText(c4t_que.getStatus());
        Button add_bt = view.findViewById(R.id.add_bt);
        // Each button carries the poll under its own resource-id key. The answer and delete
        // listeners read it back from the tag, while add and modify use the c4t_que field
        // directly.
        add_bt.setTag(R.string.add_bt, c4t_que);
        Button answer_bt = view.findViewById(R.id.answer_bt);
        answer_bt.setTag(R.string.answer_bt, c4t_que);
        Button delete = view.findViewById(R.id.delete);
        delete.setTag(R.string.delete, c4t_que);
        Button modify_bt = view.findViewById(R.id.modify_bt);


        get_answer_list = view.findViewById(R.id.get_answer_list);

        add_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PollAnswerAddFragment obj = new PollAnswerAddFragment(c4t_que);
                getBaseActivity().switchFragment(obj, R.id.fragmentHolder, true);
            }
        });

        answer_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Poll c4t = (Poll) v.getTag(R.string.answer_bt);

                // Each press sends a fresh request, so the list shows the server's answers as they
                // stand at that moment.
                fetch_answer_data(c4t.getId());

            }
        });

        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached from the open-question list, the edit runs in its own activity.
                if (master_listview != null) {
                    startActivity(new android.content.Intent(getActivity(), com.torlalin.activity.PollQuestionModifyActivity.class).putExtra("c4t_poll_question", c4t_que));
                    return;
                }
                PollQuestionModifyFragment obj = new PollQuestionModifyFragment(c4t_que);
                getBaseActivity().switchFragment(obj, R.id.fragmentHolder, true);

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the dialog's positive-button listener can capture it.
                final Poll c4t = (Poll) v.getTag(R.string.delete);

                // Yes runs deleteQuestionPoll for the tagged poll; No has a null listener, so it
                // only dismisses the dialog and sends nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                builder.setMessage("Are you Sure You want to delete poll Question ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteQuestionPoll(c4t);
                            }
                        })
                        .setNegativeButton("No", null);
                AlertDialog alert = builder.create();
                alert.show();


            }
        });


        // The check ignores case, so close or Close also hide the buttons; any other status leaves
        // all four visible.
        if (c4t_que.getStatus().equalsIgnoreCase("CLOSE")) {
            modify_bt.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            add_bt.setVisibility(View.GONE);
            answer_bt.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sends the delete intent with the poll id as its only slot. On success it posts
     * DELETE_QUESTION_POLL on the default EventBus so subscribers can react, and shows a toast;
     * this fragment stays on screen. On error it shows the server message in an alert.
     */
    public void deleteQuestionPoll(final Poll c4t) {
        final ServerRequestHandler obj = new ServerRequestHandler(getBaseActivity(), true);

        // Every request in these screens is built the same way: the server URL from the GlobalData
        // singleton, the resource request, and a Request wrapping an Intent of two name strings
        // plus Slot arguments.
        obj.setServerUrl(GlobalData.getInstance().getServerURL());
        String resource = "request";
        obj.setResource(resource);
        Request gson_obj = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-POLL-QUESTION");

        intent.addArgument(new Slot("id", c4t.getId()));

        gson_obj.setIntent(intent);
        obj.postDataRequest(gson_obj, new PostTSICallback() {

            @Override
            public void success(Response response) {

                EventBus.getDefault().post(new EventMessage("DELETE_QUESTION_POLL"));
                Toast.makeText(getBaseActivity(), "Question Poll Deleted..", Toast.LENGTH_LONG).show();


            }

            @Override
            public void error(String message) {

                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });


    }

    /**
     * Requests the answers for the given question id and parses response_text with Gson into
     * PollAnswer objects. The anonymous TypeToken keeps the generic element type for Gson.
     */
    void fetch_answer_data(String id) {
        ServerRequestHandler obj = new ServerRequestHandler(getBaseActivity(), true);
        obj.setServerUrl(GlobalData.getInstance().getServerURL());
        String resource = "request";
        obj.setResource(resource);
        Request gson_obj = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-POLL-ANSWER");
        intent.addArgument(new Slot("question_id", id));
        gson_obj.setIntent(intent);
        obj.postDataRequest(gson_obj, new PostTSICallback() {
            // Holds the parsed answers for the adapter; each success assigns it from the raw List.
            List<BaseResource> list;

            @Override
            public void success(Response response) {

                String response_text = response.getResponse_text();
                Gson gson = new Gson();
                List list1 = gson.fromJson(response_text, new TypeToken<List<PollAnswer>>() {
                }.getType());
                list = list1;

                // Both branches build and attach a new adapter with the same arguments, so an
                // empty or null result goes to a fresh adapter exactly as a full one does.
                if (list != null && !list.isEmpty()) {

                    pollAnswerStatusAdapter = new PollAnswerStatusAdapter(getBaseActivity(), "", list, get_answer_list);

                    get_answer_list.setAdapter(pollAnswerStatusAdapter);


                } else {

                    pollAnswerStatusAdapter = new PollAnswerStatusAdapter(getBaseActivity(), "", list, get_answer_list);

                    get_answer_list.setAdapter(pollAnswerStatusAdapter);

                }


            }

            // Fetch failures show a message, and the list keeps whatever it showed before.
            @Override
            public void error(String message) {

                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });


    }


    /**
     * Returns true for every state.
     */
    public boolean validate() {

        return true;
    }
}
