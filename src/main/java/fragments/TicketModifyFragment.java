/*
 * Edits an existing ticket: the view is filled from a Ticket passed through the fragment
 * arguments, and the user's changes to status, priority, description and close comment are
 * collected into the shared map hm by spinner and text listeners. Pressing save hides the
 * keyboard, runs validate and, when it passes, sends one modify request built from the ticket's
 * fixed ids plus the values held in hm. A successful reply posts an EventBus message carrying the
 * submitted status and shows a toast, while an error reply is shown in an alert dialog. Cancel
 * hands navigation back to the hosting activity.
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

import org.greenrobot.eventbus.EventBus;

public class TicketModifyFragment extends BaseFragment {

    TextView ticket_type,ticket_cat,save, cancel,close_comment_label;

    String validate_error;
    EditText desc,close_comment;
    Ticket c4t_ticket;
    /**
     * Collects the edited values under the same keys the request sends; it is created fresh in
     * onCreateView, so the listeners and request must not run before the view exists.
     */
    HashMap<String, String> hm = null;

    AppCompatSpinner status, priority;

    public TicketModifyFragment() {
    }

    /**
     * Stores the ticket in the arguments bundle as well as the field, because onCreateView reads
     * it only from the arguments; an instance recreated through the no-argument constructor still
     * finds it, provided arguments were set.
     */
    public TicketModifyFragment(Ticket c4t_ticket){
        this.c4t_ticket = c4t_ticket;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_ticket", c4t_ticket);
        setArguments(arguments);
    }

    /**
     * Shared by both spinners; it tells them apart by the id of the spinner that fired.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            int ids = parent.getId();

            switch (ids){
                case R.id.status:
                    // Position 0 stores the literal "OPEN" rather than the spinner text; any other
                    // position stores the selected item's text.
                    if(position == 0){
                        hm.put("status", "OPEN");
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);

                    }else{
                        // only the third status shows the close comment field
                        if(position == 2){
                            hm.put("status", status.getSelectedItem().toString());

                            close_comment_label.setVisibility(View.VISIBLE);
                            close_comment.setVisibility(View.VISIBLE);
                        }else{
                            hm.put("status", status.getSelectedItem().toString());
                            close_comment_label.setVisibility(View.INVISIBLE);
                            close_comment.setVisibility(View.INVISIBLE);
                        }

                    }
                    break;

                case R.id.priority:
                    // Position 0 records nothing, so hm keeps the priority put there in
                    // onCreateView or by an earlier selection.
                    if(position!=0){
                        hm.put("priority", priority.getSelectedItem().toString());
                    }
                    break;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c4t_ticket = (Ticket) getArguments().getSerializable("c4t_ticket");
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.ticket_modify_layout, container, false);

        ticket_cat=view.findViewById(R.id.ticket_cat);
        ticket_cat.setText(c4t_ticket.getTicket_category_name());

        ticket_type=view.findViewById(R.id.ticket_type);
        ticket_type.setText(c4t_ticket.getTicket_type_name());

        status = view.findViewById(R.id.status);
        String[] status_arr = getActivity().getResources().getStringArray(R.array.status);
        // Maps the ticket's status string to its index in the status array; indexOf gives -1 when
        // the status is not one of the entries.
        status.setSelection(Arrays.asList(status_arr).indexOf(c4t_ticket.getStatus()));
        status.setOnItemSelectedListener(onItemSelectedListener);
        // Seeds hm with the ticket's current status so a save without touching the spinner still
        // sends a value.
        hm.put("status", c4t_ticket.getStatus());

        priority = view.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);
        String[] priority_arr = getActivity().getResources().getStringArray(R.array.priority);
        priority.setSelection(Arrays.asList(priority_arr).indexOf(c4t_ticket.getPriority()));
        hm.put("priority", c4t_ticket.getPriority());

        ticket_type=view.findViewById(R.id.ticket_type);
        desc = view.findViewById(R.id.desc);
        // setText runs before the text watchers are attached, so the loaded description and close
        // comment never enter hm; if the user does not edit a field, hm.get returns null for it
        // and the request carries null.
        desc.setText(c4t_ticket.getDescription());

        close_comment = view.findViewById(R.id.close_comment);
        close_comment.setText(c4t_ticket.getClose_comment());
        close_comment_label=view.findViewById(R.id.close_comment_label);

        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the trimmed text after each edit, e.g. "  leak  " is stored as "leak".
                hm.put("ticket_description", editable.toString().trim());
            }
        });

        close_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hm.put("close_comment", editable.toString().trim());
            }
        });


        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.save:
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // validate_error is reset only on the passing branch; the toast shows whatever
                    // validate left in it.
                    if (validate()){
                        validate_error = "";
                        request(hm);
                    }else{
                        Toast.makeText(TicketModifyFragment.this.getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.cancel:
                    getBaseActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * Called with the fragment's own map; the id, category and type ids come from the ticket, not
     * from hm.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-TICKET");
        intent.addArgument(new Slot("id",c4t_ticket.getId()));
        intent.addArgument(new Slot("ticket_category_id",c4t_ticket.getTicket_category_id()));
        intent.addArgument(new Slot("ticket_type_id",c4t_ticket.getTicket_type_id()));
        intent.addArgument(new Slot("status",hm.get("status")));
        intent.addArgument(new Slot("priority",hm.get("priority")));
        intent.addArgument(new Slot("ticket_description",hm.get("ticket_description")));
        intent.addArgument(new Slot("close_comment",hm.get("close_comment")));

        request.setIntent(intent);
        // Copied to a local before the asynchronous post so the callback reports the status that
        // was sent, e.g. "OPEN" produces the event "MODIFY_OPEN".
        String status = hm.get("status");
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("MODIFY_" + status));
                Toast.makeText(TicketModifyFragment.this.getActivity(),"Ticket Modified Successfully..",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String messge) {
                Util.showAlertDialog(getActivity(),messge,"Message");
            }
        });

    }

    /**
     * Returns true for every input, so each save press goes straight to request.
     */
    public boolean validate() {

        return true;
    }

}
