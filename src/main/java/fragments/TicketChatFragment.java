/*
 * Shows the chat thread of one ticket and lets the user post to it. The ticket comes from the
 * fragment arguments, and onCreateView wires a RecyclerView to chat_list through
 * TicketChatingAdapter, then loads the thread at once with fetch_ticket_chat. The refresh button
 * repeats that load. A TextWatcher copies the typed text into the hm map, and the send button
 * reads the message from there: validate checks it, the message is appended locally as a
 * TicketChat straight away, and request posts it to the server. chat_list is the list handed to
 * the adapter and changed by both the send path and the fetch callback.
 */
package fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.TicketChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Ticket;
import application.resources.TicketChat;
import application.resources.Utils;
import application.resources.intent.Intent;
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

public class TicketChatFragment extends Fragment {

    Button refresh_button;
    RecyclerView listview;
    RelativeLayout search_panel;
    EditText query_text;
    Button send_button;

    TicketChatingAdapter ticketChatingAdapter;
    List<TicketChat> chat_list;

    /**
     * Holds form values by key. Only "message" is used: textWatcher keeps it current, and validate
     * and the send path read it.
     */
    HashMap<String, String> hm;
    /**
     * Set to "" before each validate call, and filled with the text shown in the toast when
     * validation fails.
     */
    String validate_error;
    Ticket c4t_ticket;

    public TicketChatFragment() {
    }

    /**
     * Stores the ticket in the arguments bundle as well as the field. The framework recreates
     * fragments through the empty constructor, and onCreateView always reads the ticket back from
     * the arguments.
     */
    public TicketChatFragment(Ticket c4t_ticket){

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
        View view = inflater.inflate(R.layout.chat_layout, container, false);

        hm = new HashMap<String, String>();
        chat_list = new ArrayList<>();
        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        ticketChatingAdapter = new TicketChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(ticketChatingAdapter);

        search_panel = view.findViewById(R.id.search_panel);
        search_panel.setVisibility(View.VISIBLE);

        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);

        query_text = view.findViewById(R.id.query_text);
        query_text.addTextChangedListener(textWatcher);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        fetch_ticket_chat();

        return view;

    }

    /**
     * Each edit copies the whole text into hm. Clearing the field after a successful send
     * therefore also stores "", so validate rejects a repeat send until new text is typed.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            String msg = s.toString();
            hm.put("message", msg);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId()){

                case R.id.refresh_button:
                    fetch_ticket_chat();
                    break;
                case R.id.send_button:

                    // Cleared first so that a message from an earlier failed check does not
                    // linger.
                    validate_error = "";
                    if (validate()) {

                        // Fires the editor's done action on the input, as if it were pressed on
                        // the keyboard.
                        query_text.onEditorAction(EditorInfo.IME_ACTION_DONE);

                        // The message appears at once, under the ticket's customer name and the
                        // local time, before the server has accepted it. A later fetch with a
                        // non-empty result replaces these local entries.
                        TicketChat ticketChat = new TicketChat();
                        ticketChat.setUser_name(c4t_ticket.getCustomer_name());
                        ticketChat.setMessage(hm.get("message"));
                        ticketChat.setCreation_time(Utils.getCurrentTimeStamp());

                        chat_list.add(ticketChat);
                        ticketChatingAdapter.updateList(chat_list);

                        request(hm);

                    } else {

                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();

                    }
            }
        }
    };

    /**
     * Returns false and sets validate_error when the stored message is missing, as it is before
     * any typing, or when Util.isEmpty rejects it.
     */
    public boolean validate(){

        boolean return_value = true;

        if((hm.get("message") == null) || (Util.isEmpty(hm.get("message")))) {

            return_value = false;
            validate_error = "Please Write Message";
        }
        return return_value;
    }

    /**
     * Posts a BMS-ADD-TICKET-CHAT intent with the ticket id, the message from the given map and
     * the current timestamp as a string. Success only clears the input and does not reload the
     * list, so the local entry stays until the next fetch. Errors are toasted only while the
     * fragment is attached to an activity.
     */
    public void request(final HashMap<String, String> hm1){


        ServerRequestHandler up_req = new ServerRequestHandler(getActivity(), true );
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");

        Request signin_request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        intent.addArgument(new Slot("message", hm1.get("message")));
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        signin_request.setIntent(intent);

        up_req.postDataRequest(signin_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                query_text.setText("");
            }

            @Override
            public void error(String error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Message not sent: " + error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Requests the thread with a BMS-TICKET-CHAT intent for this ticket and parses the response
     * text with Gson into a list of TicketChat.
     */
    void  fetch_ticket_chat() {

        ServerRequestHandler up_req = new ServerRequestHandler(getActivity(), true);
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");
        Request signin_request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        signin_request.setIntent(intent);


        up_req.postDataRequest(signin_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                String response_text = response.getResponse_text();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TicketChat>>(){}.getType();
                List<TicketChat> result = gson.fromJson(response_text, listType);

                // A null or empty result leaves chat_list as it was: for example, two entries sent
                // locally stay on screen when the server returns []. A non-empty result of three
                // entries clears the list and shows exactly those three.
                if(result == null || result.isEmpty()){

                    if (result != null) {
                        chat_list.addAll(result);
                    }
                    ticketChatingAdapter.updateList(chat_list);
                    ticketChatingAdapter.notifyDataSetChanged();

                }else {

                    chat_list.clear();
                    chat_list.addAll(result);
                    ticketChatingAdapter.updateList(chat_list);
                    ticketChatingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String error) {
                // Skips the toast when the fragment was detached before the reply arrived.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not load chat: " + error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
