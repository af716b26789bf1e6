/*
 * Shows the details of one ticket, the actions allowed on it and its chat thread. onCreateView
 * reads the ticket from the arguments and fills the text fields. It then sets which of the close,
 * reopen and modify buttons are visible, based on the stored user type and the ticket status.
 * Close and reopen post status changes to the server and announce success on the default EventBus;
 * call, modify and log leave this screen for the dialer or another fragment. The chat part reads
 * the message straight from the EditText, and after each successful post it reloads the whole
 * thread from the server into chat_list, the list given to the adapter.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.TicketChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Ticket;
import application.resources.TicketChat;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketDetailFragment extends BaseFragment {

    Button refresh_button;
    Button send_button;
    RecyclerView listview;
    TicketChatingAdapter ticketChatingAdapter;
    List<TicketChat> chat_list;

    EditText message_text;

    HashMap<String, String> hm;
    String validate_error;

    Ticket c4t_ticket;

    public TicketDetailFragment() {
    }

    /**
     * Puts the ticket into the arguments too. onCreateView reads it only from there, which also
     * covers recreation through the empty constructor.
     */
    public TicketDetailFragment(Ticket c4t_ticket){

        this.c4t_ticket = c4t_ticket;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_ticket", c4t_ticket);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        c4t_ticket = (Ticket) getArguments().getSerializable("c4t_ticket");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.complaint_detail , container, false);

        hm = new HashMap<String, String>();
        chat_list = new ArrayList<>();

        TextView ticket_category_name = view.findViewById(R.id.comp_cat);
        ticket_category_name.setText(c4t_ticket.getTicket_category_name());

        TextView customer_name = view.findViewById(R.id.unit_id);
        customer_name.setText(c4t_ticket.getCustomer_name());

        TextView ticket_type_name = view.findViewById(R.id.comp_type);
        ticket_type_name.setText(c4t_ticket.getTicket_type_name());

        TextView comp_dec = view.findViewById(R.id.comp_dec);
        comp_dec.setText(c4t_ticket.getDescription());

        TextView assign = view.findViewById(R.id.comp_service_staff);
        assign.setText(c4t_ticket.getAssign_to_name());

        TextView priority = view.findViewById(R.id.priority);
        priority.setText(c4t_ticket.getPriority());

        Button call_button = view.findViewById(R.id.call_button);
        // Stores the ticket as a view tag under the R.string.call_bt key, so the click handler can
        // read it back from the view it receives.
        call_button.setTag(R.string.call_bt, c4t_ticket);
        Button modify_button = view.findViewById(R.id.modify_button);
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the support engineer's number filled in; it
                // does not place the call itself.
                Uri number = Uri.parse("tel:" + ((Ticket)view.getTag(R.string.call_bt)).getSupport_engg_mobile_no());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                getBaseActivity().startActivity(callIntent);
            }
        });
        modify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TicketModifyFragment ticketModifyFragment= new TicketModifyFragment(c4t_ticket);
                getBaseActivity().switchFragment(ticketModifyFragment,R.id.fragmentHolder,true);
            }
        });

        Button close_button = view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_request(c4t_ticket);
            }
        });
        Button reopen_button = view.findViewById(R.id.reopen_button);
        reopen_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reopen_request(c4t_ticket);
            }
        });
        view.findViewById(R.id.log_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new TicketLogFragment gets the ticket through its constructor, which also
                // puts it into that fragment's arguments.
                getBaseActivity().switchFragment(new TicketLogFragment(c4t_ticket), R.id.fragmentHolder, true);
            }
        });
        // Sets button visibility by role. A SUBSCRIBER sees reopen on a closed ticket and close
        // otherwise, plus modify in both cases. FACILITY-STAFF sees close and modify only while
        // the ticket is not closed, and the reopen button keeps the visibility the layout gave it.
        // Every other user type sees none of the three.
        if(Util.getLocalStringVariable(getBaseActivity(),"user_type").equalsIgnoreCase("SUBSCRIBER")){

            // Comparing with the constant first means a null status counts as not closed, so a
            // subscriber then gets the close button.
            if("CLOSE".equals(c4t_ticket.getStatus())){

                reopen_button.setVisibility(View.VISIBLE);
                close_button.setVisibility(View.GONE);

            }else {

                reopen_button.setVisibility(View.GONE);
                close_button.setVisibility(View.VISIBLE);
            }
            modify_button.setVisibility(View.VISIBLE);

        } else if(Util.getLocalStringVariable(getBaseActivity(),"user_type").equalsIgnoreCase("FACILITY-STAFF")) {

            if("CLOSE".equals(c4t_ticket.getStatus())){

                close_button.setVisibility(View.GONE);
                modify_button.setVisibility(View.GONE);
            }else {

                close_button.setVisibility(View.VISIBLE);
                modify_button.setVisibility(View.VISIBLE);
            }
        }else {

            reopen_button.setVisibility(View.GONE);
            modify_button.setVisibility(View.GONE);
            close_button.setVisibility(View.GONE);
        }

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        ticketChatingAdapter = new TicketChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(ticketChatingAdapter);

        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);

        message_text = view.findViewById(R.id.message_text);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        fetch_ticket_chat();

        return view;
    }


        /**
         * Refresh reloads the thread. Send validates the input, fires the done action and hands
         * off to chat_request, which reads the text itself.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch(v.getId()){

                    case R.id.refresh_button:

                        fetch_ticket_chat();
                        break;

                    case R.id.send_button:

                        validate_error = "";
                        if (validate()) {

                            // Fires the done editor action on the send button itself.
                            send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);

                            chat_request();

                        } else {

                            Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                        }
                }
            }
        };

        public boolean validate(){

            boolean return_value = true;

            // Reads the live text of the field, so it checks exactly what chat_request will send.
            if(Util.isEmpty(message_text.getText().toString())){

                validate_error = "message cannot be empty";
                return_value = false;

            }
            return return_value;
        }

        /**
         * Posts a BMS-CLOSE_TICKET intent with the ticket id and status CLOSE. On success it posts
         * an EventMessage "close_ticket" on the default EventBus for any subscriber and shows a
         * toast; this screen's buttons are not changed here. Errors appear in an alert dialog.
         */
        public void close_request(final Ticket ticket){
        ServerRequestHandler up_req = new ServerRequestHandler(getBaseActivity(), true );
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");

        Request signup_request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CLOSE_TICKET");
        intent.addArgument(new Slot("id",ticket.getId()));
        intent.addArgument(new Slot("status","CLOSE"));
        signup_request.setIntent(intent);
            up_req.postDataRequest(signup_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                EventBus.getDefault().post(new EventMessage("close_ticket"));
                    Toast.makeText(getBaseActivity(), "Ticket Closed..", Toast.LENGTH_LONG).show();

                }

                @Override
                public void error(String error) {

                    Util.showAlertDialog(getBaseActivity() ,error,"Message");

                }
            });


        }

    /**
     * Follows the same flow as close_request, but with BMS-REOPEN-TICKET and status OPEN. Success
     * posts the same "close_ticket" EventMessage.
     */
    public void reopen_request(final Ticket ticket){

        ServerRequestHandler up_req = new ServerRequestHandler(getBaseActivity(), true );
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");

        Request signup_request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-REOPEN-TICKET");
        intent.addArgument(new Slot("id",ticket.getId()));
        intent.addArgument(new Slot("status","OPEN"));
        signup_request.setIntent(intent);
        up_req.postDataRequest(signup_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                EventBus.getDefault().post(new EventMessage("close_ticket"));
                Toast.makeText(getBaseActivity(), "Ticket Ropened", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String error) {

                Util.showAlertDialog(getBaseActivity() ,error,"Message");

            }
        });


    }

    /**
     * Posts a BMS-ADD-TICKET-CHAT intent with the ticket id and the current text. Nothing is
     * appended locally: the message appears only after success, when the field is cleared and
     * fetch_ticket_chat pulls the full thread again.
     */
    public void chat_request(){


        ServerRequestHandler up_req = new ServerRequestHandler(getActivity(), true );
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");

        Request signin_request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        intent.addArgument(new Slot("message", message_text.getText().toString()));
        signin_request.setIntent(intent);

        up_req.postDataRequest(signin_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                message_text.setText("");
                fetch_ticket_chat();
            }

            @Override
            public void error(String error) {

                Util.showAlertDialog(getActivity() ,error,"Message");

            }
        });

    }

    /**
     * Loads the thread with a BMS-TICKET-CHAT intent and parses the reply with Gson into a list of
     * TicketChat.
     */
    void fetch_ticket_chat() {

        ServerRequestHandler up_req = new ServerRequestHandler(getActivity(), true);
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");
        Request signin_request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        signin_request.setIntent(intent);


        up_req.postDataRequest(signin_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                String response_text = response.getResponse_text();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TicketChat>>(){}.getType();
                List<TicketChat> result = gson.fromJson(response_text, listType);

                // The list is cleared first, so the screen follows the latest reply: three server
                // entries show three rows, and a null or empty reply shows none.
                // notifyDataSetChanged then asks the adapter to redraw.
                chat_list.clear();
                if(!(result == null || result.isEmpty())){

                    chat_list.addAll(result);
            }

            ticketChatingAdapter.notifyDataSetChanged();
        }


        @Override
            public void error(String error) {

                // Fetch errors appear in an alert dialog, including errors from the reload that
                // follows a send.
                Util.showAlertDialog(getActivity() ,error,"Message");
            }
        });
    }
}
