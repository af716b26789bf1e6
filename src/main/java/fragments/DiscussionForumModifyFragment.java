/*
 * Edits the topic of an existing discussion forum. The forum comes in through the fragment
 * arguments, its topic prefills the text field, and later edits are copied, trimmed, into hm. Save
 * sends a BMS-ADD-DISCUSSION intent with the topic, the forum's id and a timestamp. On success it
 * posts modify_discussion_forum, updates the forum object and reopens DiscussionDetailFragment
 * with it, which is also where cancel leads.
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
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.DiscussionForum;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class DiscussionForumModifyFragment extends BaseFragment {

    TextView save, cancel, title;

    HashMap<String, String> hm = null;
    String validate_error;
    DiscussionForum c4t_dis ;

    public DiscussionForumModifyFragment() {
    }

    /**
     * The forum is kept in the arguments Bundle so onCreateView can still read it after the system
     * recreates the fragment with the no-argument constructor.
     */
    public DiscussionForumModifyFragment(DiscussionForum c4t_dis) {
        this.c4t_dis = c4t_dis;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_dis", c4t_dis);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments holding "c4t_dis", as set by the forum constructor.
        c4t_dis = (DiscussionForum) getArguments().getSerializable("c4t_dis");

        hm = new HashMap<>();


        // Uses the same layout as the add screen, so the topic, save and cancel ids match it.
        View view = inflater.inflate(R.layout.discussion_dashboard, container, false);

        title = view.findViewById(R.id.topic);
        // setText runs before the watcher is attached, so the prefilled topic is not put into hm.
        // hm gets a "topic" entry only after the user edits the field.
        title.setText(c4t_dis.getTopic());
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                    // validate() returns true here for every input, so save always reaches
                    // request(hm).
                    if (validate()) {
                        validate_error = "";
                        request(hm);

                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.cancel:

                    // Cancel rebuilds the detail screen from c4t_dis unchanged, because nothing is
                    // written into it until a save succeeds.
                    DiscussionDetailFragment discussionDetailFragment = new DiscussionDetailFragment(c4t_dis);
                    getBaseActivity().switchFragment(discussionDetailFragment, R.id.fragmentHolder, true);
                    break;

            }
        }
    };

    public void request(HashMap<String,String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        // This uses the same intent name as the add screen. This request differs by also carrying
        // the id slot of the forum being edited.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION");
        // If the topic field was never edited, hm.get returns null and the topic slot is sent with
        // a null value.
        intent.addArgument(new Slot("topic", hm.get("topic")));
        intent.addArgument(new Slot("id", c4t_dis.getId()));
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));


        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("modify_discussion_forum"));

                Util.showAlertDialog(getBaseActivity(), "Discussion Forum Modified Successfully..", "Message");
                // The detail screen is rebuilt from c4t_dis as held here, so the edited topic is
                // copied into that object first.
                if (hm.get("topic") != null) {
                    c4t_dis.setTopic(hm.get("topic"));
                }
                DiscussionDetailFragment discussionDetailFragment = new DiscussionDetailFragment(c4t_dis);
                getBaseActivity().switchFragment(discussionDetailFragment, R.id.fragmentHolder, true);
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getBaseActivity(), errorMsg, "Message");

            }
        });
    }

    public boolean validate() {

        return true;
    }


}
