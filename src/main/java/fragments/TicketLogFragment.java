/*
 * Lists the change log of one ticket. onCreateView reads the ticket from the arguments, sets up a
 * vertical RecyclerView without an adapter and starts fetch_ticket_log. The adapter is created
 * only when the reply comes in. The log loads once per view creation, and there is no refresh
 * action.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.TicketLogAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.Ticket;
import application.resources.TicketLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TicketLogFragment extends Fragment {

    RecyclerView listview;
    RelativeLayout search_panel;
    Ticket c4t_ticket;

    public TicketLogFragment() {
    }

    /**
     * Also stores the ticket in the arguments bundle, because onCreateView reads it from there,
     * including after recreation through the empty constructor.
     */
    public TicketLogFragment(Ticket c4t_ticket){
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
        View view = inflater.inflate(R.layout.ticket_log_layout , container, false);

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);

        fetch_ticket_log();

        return view;
    }
    void  fetch_ticket_log() {

        ServerRequestHandler up_req = new ServerRequestHandler(getActivity(), true);
        up_req.setServerUrl(GlobalData.getInstance().getServerURL());
        up_req.setResource("request");
        Request signin_request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-TICKET-LOG");
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        signin_request.setIntent(intent);


        // Parses the reply with Gson into a list of TicketLog and installs a new TicketLogAdapter
        // over it. Both branches do the same, so a null or empty result is passed to the adapter
        // as it is.
        up_req.postDataRequest(signin_request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                String response_text = response.getResponse_text();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TicketLog>>(){}.getType();
                List<TicketLog> result = gson.fromJson(response_text, listType);

                if(result == null || result.isEmpty()){

                    TicketLogAdapter ticketLogAdapter = new TicketLogAdapter(getActivity(), result);
                    listview.setAdapter(ticketLogAdapter);
                } else{

                    TicketLogAdapter ticketLogAdapter = new TicketLogAdapter(getActivity(), result);
                    listview.setAdapter(ticketLogAdapter);

                }

            }

            // Errors are ignored, so after a failed first load the list has no adapter and shows
            // nothing.
            @Override
            public void error(String error) {

            }
        });
    }
}
