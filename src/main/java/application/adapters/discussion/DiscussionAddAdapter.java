/*
 * Shows a single-row form for creating a discussion topic and sends it to the server. getView
 * inflates the discussion_dashboard layout, and its ViewHolder attaches a text watcher and a click
 * listener. Each edit of the topic field stores the trimmed text in the map hm under "topic".
 * Pressing save hides the keyboard, runs validate and passes hm to request. request wraps the
 * topic and a creation timestamp in a BMS-ADD-DISCUSSION intent and posts it. On success it
 * broadcasts an add_discussion_forum event on the default EventBus, and on failure it shows an
 * alert.
 */
package application.adapters.discussion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscussionAddAdapter extends CustomAdapter {

    private BaseActivity activity;
    /**
     * Holds form values keyed by field name. The topic watcher writes it and request reads it. It
     * is created once in the constructor, so it outlives any row that getView rebuilds and keeps
     * the last typed topic.
     */
    HashMap<String, String> hm = null;

    public DiscussionAddAdapter(BaseActivity activity, List<BaseResource> resources) {
        super(activity, resources, "DISCUSSION-ADD");
        this.activity = activity;
        hm = new HashMap<String, String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null when no activity was given, since inflation uses it as the context.
        if (activity == null)
            return null;
        ViewHolder viewHolder;
        // The holder is built only for its side effects: its constructor attaches the listeners.
        // Storing it as the tag marks the view as set up, so a recycled view that already has a
        // tag is returned unchanged.
        if (convertView == null) {
            viewHolder = null;
            convertView = LayoutInflater.from(activity).inflate(R.layout.discussion_dashboard, parent, false);
            convertView.setTag(new ViewHolder(convertView));

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled view without a holder tag was not set up here, so a fresh layout is
            // inflated instead of reusing it.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.discussion_dashboard, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
        }
        return convertView;
    }

    /**
     * Binds the form widgets once per inflated view. It holds no per-position data because the
     * adapter has only one row.
     */
    class ViewHolder {
        EditText dis_topic;
        TextView save, cancel;
        String validate_error;

        ViewHolder(View v) {
            dis_topic = v.findViewById(R.id.topic);
            dis_topic.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed on every change, so typing "  Lobby " leaves "Lobby" in hm. If the
                    // field is never edited, request reads a null topic from hm.
                    hm.put("topic", s.toString().trim());
                }
            });

            save = v.findViewById(R.id.save);
            cancel = v.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }

        /**
         * Checked before sending. When it returns false, validate_error is shown as a toast, so
         * any failing check has to set that field first.
         */
        public boolean validate() {
            return true;


        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the save button acts here; cancel shares this listener but matches no
                // branch.
                if (v.getId() == R.id.save) {
                    // hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        // Cleared on success so that a later failure cannot show a stale message.
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    /**
     * Posts to the globally configured server URL under the "request" resource. The topic slot
     * carries hm's current value. creation_time is the current timestamp, turned into a string by
     * concatenating it with an empty string.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        String url = GlobalData.getInstance().getServerURL();
        serverRequestHandler.setServerUrl(url);
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION");
        intent.addArgument(new Slot<String>("topic", hm.get("topic")));
        intent.addArgument(new Slot<String>("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The event carries only a label; subscribers that match "add_discussion_forum"
                // decide what to refresh.
                EventBus.getDefault().post(new EventMessage("add_discussion_forum"));
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });
    }

    @Override
    public int getCount() {
        // Fixed at one, so the list shows exactly one form row whatever resources were passed in.
        return 1;
    }
}
