/*
 * Shows a one-row form for composing a notice and sends it to the server when Save is pressed.
 * Each inflated row gets a ViewHolder whose text watchers copy the trimmed title and description
 * into the adapter's shared map hm. The Save click hides the keyboard, checks validate, and passes
 * that map to request. request builds a "BMS-ADD-NOTICE" intent from the map plus a current
 * timestamp and posts it. On success it announces "add_notice" on the default EventBus; on failure
 * it shows an alert.
 */
package application.adapters.notice;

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
import application.resources.C4tObject;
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

public class NoticeAddAdapter extends CustomAdapter {
    private BaseActivity activity;
    /**
     * Keeps the latest text of the two form fields under "notice_title" and "notice_description".
     * The text watchers write it and request reads it. A key stays absent until its field is first
     * edited, so request then sends null for that slot.
     */
    HashMap<String, String> hm = null;

    /**
     * Always reports one row, so the list shows a single form however many objects were passed to
     * the constructor.
     */
    @Override
    public int getCount() {
        return 1;
    }

    public NoticeAddAdapter(BaseActivity control, List<BaseResource> objects) {
        super(control, objects, null);
        activity = control;
        hm = new HashMap<String, String>();
    }

    void edit(C4tObject object) {

    }

    /**
     * Matches case-insensitively only if the caller has already lowercased constraint. For
     * example, the name "Gate Notice" becomes "gate notice", which contains "gate" but not "Gate".
     * getName() must not return null.
     */
    protected boolean _filter(BaseResource object, String constraint) {

        C4tObject c4tObject = (C4tObject) object;
        String name = c4tObject.getName().toLowerCase();
        return name.contains(constraint);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without the activity there is no context to inflate from, so no row is built.
        if (activity == null) {
            return null;
        }

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_board_dashboard, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled view without a ViewHolder tag would have no listeners, so a fresh row is
            // inflated and tagged instead of reusing it.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.notice_board_dashboard, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        return convertView;
    }

    class ViewHolder {
        EditText n_title;
        EditText notice_desc;
        String validate_error;
        TextView n_title_label;
        TextView save;
        TextView cancel;

        ViewHolder(View row) {

            n_title = row.findViewById(R.id.notice_title);

            n_title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimming stores "  Lift repair  " as "Lift repair". A field holding only
                    // spaces is stored as an empty string rather than left absent.
                    String n_Title = s.toString().trim();
                    hm.put("notice_title", n_Title);
                }
            });

            notice_desc = row.findViewById(R.id.notice_description);

            notice_desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String notice_desc = s.toString().trim();
                    hm.put("notice_description", notice_desc);
                }
            });
            save = row.findViewById(R.id.save);
            cancel = row.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.save) {

                    // The keyboard is hidden before validation, so it closes whether the notice is
                    // sent or the error Toast is shown.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (validate()) {
                        // The error text is reset on success so an earlier message does not carry
                        // over to a later failed attempt.
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        public boolean validate() {

            return true;
        }
    }

    /**
     * Sends through a new ServerRequestHandler pointed at the global server URL's "request"
     * resource. Title and description come from the map as they stand, so an empty or missing
     * field is sent as is.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-NOTICE");
        intent.addArgument(new Slot("notice_title", hm.get("notice_title")));
        intent.addArgument(new Slot("notice_description", hm.get("notice_description")));
        // Concatenating with "" turns the timestamp returned by Utils into its text form for the
        // slot.
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));

        request.setIntent(intent);

        requestHandler.postDataRequest(request,new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Other components learn that a notice was added only through this "add_notice"
                // event; nothing in this adapter refreshes itself.
                EventMessage em = new EventMessage("add_notice");
                EventBus.getDefault().post(em);
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }
}
