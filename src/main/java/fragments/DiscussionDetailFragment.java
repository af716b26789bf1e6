/*
 * Shows one discussion forum with its chat messages and lets the user post to it; users of type
 * "webUser_type" can also delete or edit it. The forum travels in the fragment arguments and is
 * read back in onCreateView, which fills the header views, wires the buttons and calls
 * fetch_discussion_chat() to load the messages. fetch_discussion_chat() refills the shared
 * chat_list that the adapter displays, and chat_request() posts a new message and then refetches.
 * delete_request() runs only after a confirmation dialog and announces the deletion on EventBus,
 * while modify hands the forum to DiscussionForumModifyFragment.
 */
package fragments;

import android.view.inputmethod.EditorInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.discussion.DiscussionChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.DiscussionChat;
import application.resources.DiscussionForum;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscussionDetailFragment extends BaseFragment {

    TextView name, topic, posts, last_discussion, creation_time;
    Button refresh_button, send_button, delete_btn, modify_btn;
    RecyclerView listview;
    EditText message_text;

    String validate_error;
    DiscussionChatingAdapter disChatingAdapter;

    HashMap<String, String> hm ;
    DiscussionForum c4t_discussion;

    /**
     * This is the same list instance that is given to the adapter. It must be changed in place and
     * never reassigned, or the adapter would keep showing the old list.
     */
    List<DiscussionChat> chat_list;

    public DiscussionDetailFragment() {
    }

    /**
     * Storing the forum in the arguments Bundle lets onCreateView read it from there. Android
     * restores a fragment's arguments when it recreates the fragment through the no-argument
     * constructor, but the field alone would not survive.
     */
    public DiscussionDetailFragment(DiscussionForum c4t_discussion) {
        this.c4t_discussion = c4t_discussion;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_discussion", c4t_discussion);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the fragment to have been built through the forum constructor, or given
        // equivalent arguments, because the forum is read only from the arguments.
        c4t_discussion = (DiscussionForum) getArguments().getSerializable("c4t_discussion");

        View view = inflater.inflate(R.layout.discussion_detail, container, false);
        hm = new HashMap<>();
        chat_list =new ArrayList<>();

        name = view.findViewById(R.id.name);
        name.setText(c4t_discussion.getG_created_by_name());

        topic = view.findViewById(R.id.topic);
        topic.setText(c4t_discussion.getTopic());

        posts = view.findViewById(R.id.posts);
        // The post count is appended as is; for example, 5 posts shows " Posts - 5".
        posts.setText(" Posts - " + c4t_discussion.getPosts());

        last_discussion = view.findViewById(R.id.last_discussion);
        // A null last-discussion time shows "Last Discussion -  " with nothing after it, instead
        // of passing null to Utils.getDate. The creation time below uses the same guard.
        last_discussion.setText("Last Discussion -  " + (c4t_discussion.getLast_discussion_time() == null ? "" : Utils.getDate(c4t_discussion.getLast_discussion_time())));

        creation_time = view.findViewById(R.id.creation_time);
        creation_time.setText((c4t_discussion.getCreation_time() == null ? "" : Utils.getDate(c4t_discussion.getCreation_time())));

        delete_btn = view.findViewById(R.id.delete_button);
        // Tags the button with the forum under the key R.string.delete. The click handler itself
        // uses the captured c4t_discussion field.
        delete_btn.setTag(R.string.delete, c4t_discussion);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                // Deletion runs only from the Yes button. No passes a null listener, which just
                // dismisses the dialog.
                builder.setMessage("Are you Sure You want to delete this discussion forum ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete_request(c4t_discussion);
                            }

                        })
                        .setNegativeButton("No", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        modify_btn = view.findViewById(R.id.modify_button);
        modify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen receives the same forum object, so it can prefill the topic and
                // return here with it.
                DiscussionForumModifyFragment discussionForumModifyFragment = new DiscussionForumModifyFragment(c4t_discussion);
                getBaseActivity().switchFragment(discussionForumModifyFragment, R.id.fragmentHolder, true);
            }
        });

        // Delete and modify are visible only when the forum's user type equals "webUser_type"
        // exactly, including case. Any other value hides them with GONE, so they take no space in
        // the layout.
        if ("webUser_type".contentEquals(c4t_discussion.getTsi_user_type())) {
            delete_btn.setVisibility(View.VISIBLE);
            modify_btn.setVisibility(View.VISIBLE);

        } else {
            delete_btn.setVisibility(View.GONE);
            modify_btn.setVisibility(View.GONE);
        }

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(layoutManager);

        disChatingAdapter = new DiscussionChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(disChatingAdapter);

        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);

        message_text = view.findViewById(R.id.message_text);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        // Messages are requested as soon as the view is built. The list stays empty until the
        // reply arrives.
        fetch_discussion_chat();
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.refresh_button:
                    fetch_discussion_chat();
                    break;

                case R.id.send_button:
                    // Clearing validate_error before validate() runs keeps a message from an
                    // earlier failed send from being shown again.
                    validate_error = "";
                    if (validate()) {

                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);

                        chat_request();
                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    };

    public boolean validate() {

        // A message with no text is rejected with this error. What else counts as empty is decided
        // by Util.isEmpty.
        if (Util.isEmpty(message_text.getText().toString())) {
            validate_error = "message cannot be empty";
            return false;
        }

        return true;
    }

    public void chat_request() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION-CHAT");
        intent.addArgument(new Slot("topic_id", c4t_discussion.getId()));

        // The text is sent as typed, without trimming, and is read from the field at request time.
        intent.addArgument(new Slot("message", message_text.getText().toString()));
        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // The input is cleared and the list refetched only on success, so after an error
                // the typed text is kept for a retry. The refetch brings the new message in from
                // the server rather than adding it locally.
                message_text.setText("");
                fetch_discussion_chat();

            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");

            }
        });
    }

    void fetch_discussion_chat() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DISCUSSION-CHAT");
        intent.addArgument(new Slot("topic_id", c4t_discussion.getId()));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<DiscussionChat>>() {
                }.getType();

                // Parses the response text as a JSON array of DiscussionChat. Gson returns null
                // for empty input, and the check below treats that as no messages.
                List<DiscussionChat> resultList = gson.fromJson(response.getResponse_text(), listType);

                // Clearing first means that a reply with no messages empties the screen instead of
                // leaving the previous list. notifyDataSetChanged runs in both cases.
                chat_list.clear();

                if (resultList != null && !resultList.isEmpty()) {
                    chat_list.addAll(resultList);
                }
                disChatingAdapter.notifyDataSetChanged();

            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }

    /**
     * The dialog passes the same forum this screen shows, and the request carries only its id.
     */
    public void delete_request(DiscussionForum c4t_discussion) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-DISCUSSION-FORUM");
        intent.addArgument(new Slot("id", c4t_discussion.getId()));

        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Success posts DELETE_DISCUSSION_FORUM on the default EventBus and shows a toast.
                // This method does not switch screens.
                EventBus.getDefault().post(new EventMessage("DELETE_DISCUSSION_FORUM"));

                Toast.makeText(getBaseActivity(), "Discussion Forum Log Deleted..", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String errorMsg) {

                Util.showAlertDialog(getBaseActivity(), errorMsg, "Message");

            }
        });

    }
}
