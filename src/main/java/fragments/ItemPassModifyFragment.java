/*
 * Shows one ticket's item pass in an editable form and sends the changes to the server. The ticket
 * comes in through the fragment arguments. onCreateView fills the views from it and seeds the
 * shared map hm with the ticket's status and priority. The spinner listener and the two text
 * watchers then keep hm current as the user edits. The save button passes hm to request, which
 * builds a BMS-MODIFY-ITEM-PASS intent from it and, on success, posts an event on the default
 * EventBus named after the chosen status.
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
import androidx.fragment.app.Fragment;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Ticket;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemPassModifyFragment extends Fragment {

    TextView ticket_cat, ticket_type;
    AppCompatSpinner status, priority;
    TextView save, cancel;
    EditText desc, close_comment;
    TextView close_comment_label;
    Ticket c4t_ticket;
    String validate_error;
    /**
     * Holds the values to submit, keyed by field name. It is created in onCreateView and written
     * by the listeners, so it is null until the view has been built.
     */
    HashMap<String, String> hm = null;
    public ItemPassModifyFragment() {
    }

    /**
     * Stores the ticket in the arguments bundle as well as in the field. A fragment re-created
     * through the empty constructor can then still read it back in onCreateView.
     */
    public ItemPassModifyFragment (Ticket ticket) {
        c4t_ticket = ticket;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_ticket", c4t_ticket);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the ticket from the arguments rather than from the field, because only the bundle
        // survives re-creation; this is why Ticket has to stay Serializable.
        c4t_ticket = (Ticket) getArguments().getSerializable("c4t_ticket");
        hm = new HashMap<String, String>();
        View root = inflater.inflate(R.layout.item_pass_modify_layout,container,false);

        ticket_cat = root.findViewById(R.id.ticket_cat);
        ticket_cat.setText(c4t_ticket.getTicket_category_name());

        ticket_type = root.findViewById(R.id.ticket_type);
        ticket_type.setText(c4t_ticket.getTicket_type_name());

        status = root.findViewById(R.id.status);
        String status_[] = getActivity().getResources().getStringArray(R.array.status);
        List<String> status_arr = Arrays.asList(status_);
        // indexOf gives the position of the ticket's status in the status array, or -1 when no
        // element is an exact, case-sensitive match.
        int key1 = status_arr.indexOf(c4t_ticket.getStatus());
        status.setSelection(key1);
        status.setOnItemSelectedListener(onItemSelectedListener);
        // Seeds hm with the current status, so the event name built in request has a value even if
        // no selection callback changes it.
        hm.put("status", c4t_ticket.getStatus());

        priority = root.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);
        String priority_[] = getActivity().getResources().getStringArray(R.array.priority);
        List<String> priority_arr = Arrays.asList(priority_);
        int key2 = priority_arr.indexOf(c4t_ticket.getPriority());
        priority.setSelection(key2);
        // Seeds the priority the same way; position 0 in the listener never overwrites this value.
        hm.put("priority", c4t_ticket.getPriority());

        ticket_type = root.findViewById(R.id.ticket_type);

        desc = root.findViewById(R.id.desc);
        desc.setText(c4t_ticket.getDescription());

        close_comment = root.findViewById(R.id.close_comment);
        close_comment.setText(c4t_ticket.getClose_comment());

        close_comment_label = root.findViewById(R.id.close_comment_label);

        save = root.findViewById(R.id.save);
        cancel = root.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This watcher is attached after setText, so the prefilled description never reaches
            // hm. item_description is stored only once the user edits the field, and each edit
            // stores the trimmed text.
            @Override
            public void afterTextChanged(Editable s) {
                hm.put("item_description", s.toString().trim());
            }
        });

        close_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed close comment on every edit. The field it comes from is
                // visible only while status position 2 is selected.
                hm.put("close_comment", s.toString().trim());
            }
        });
        return root;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both spinners, so the switch on the view id decides which key of
            // hm is written.
            switch (parent.getId()) {
                case R.id.priority:
                    // Position 0 leaves the stored priority unchanged, for example the ticket's
                    // own value seeded in onCreateView.
                    if (position != 0) {
                        hm.put("priority", priority.getSelectedItem().toString());
                    }
                    break;
                case R.id.status:
                    // Position 0 always stores the literal OPEN rather than the item text. Only
                    // position 2 reveals the close comment views, and any other position hides
                    // them again. For example, choosing position 2 and then position 1 stores item
                    // 1's text and hides the comment field.
                    if (position == 0) {
                        hm.put("status", "OPEN");
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    } else if (position == 2) {
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.VISIBLE);
                        close_comment.setVisibility(View.VISIBLE);
                    } else {
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save:
                    InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard first, whether or not validation passes.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        // Passes the same map the listeners write to, so it carries every value
                        // stored up to this click.
                        request(hm);
                    } else
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    break;
                case R.id.cancel:
                    // Cancel sends nothing and hands control to the activity's back handling.
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    public void request(HashMap<String, String> hm) {
        // Each save builds a new handler, pointed at the shared server URL from GlobalData and at
        // the request resource.
        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(),true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-ITEM-PASS");
        // Each slot value is read from hm by key. item_description holds the edited text only if
        // the user changed the field.
        intent.addArgument(new Slot("id", c4t_ticket.getId()));
        intent.addArgument(new Slot("item_pass", hm.get("item_pass")));
        intent.addArgument(new Slot("item_description", hm.get("item_description")));
        intent.addArgument(new Slot("receiver_name", hm.get("receiver_name")));
        intent.addArgument(new Slot("receiver_mobile", hm.get("receiver_mobile")));
        intent.addArgument(new Slot("gate_id", hm.get("gate_id")));
        request.setIntent(intent);
        // Copies the status into a local before posting, so the event name reflects the choice at
        // save time even if the spinner changes while the request is pending. For example, a
        // stored status of OPEN posts MODIFY_OPEN.
        String status = hm.get("status");
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("MODIFY_"+status));
                Toast.makeText(getActivity(), "Item Pass Modified Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error_message) {
                // Server errors are shown in an alert dialog, and no event is posted.
                Util.showAlertDialog(getActivity(), error_message, "Message");
            }
        });
    }

    /**
     * Returns true unconditionally, so every save goes on to request.
     */
    public boolean validate() {
        return true;
    }
}
