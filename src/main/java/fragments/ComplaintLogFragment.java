/*
 * Shows the change history of one complaint in a RecyclerView. The complaint comes from the
 * fragment arguments. onCreateView sets up the list and calls fetch_complaint_log, which posts a
 * BMS-COMPLAINT-LOG intent keyed by the complaint id. On success it parses the reply into
 * ComplaintLog entries and attaches an adapter for them.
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

import application.adapters.complaint.ComplaintLogAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.Complaint;
import application.resources.ComplaintLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ComplaintLogFragment extends Fragment
{
    RecyclerView  listview;
    RelativeLayout search_panel;

    Complaint c4t_complaint = null;
    public ComplaintLogFragment() {
    }

    /**
     * Keeps the complaint in the argument bundle so onCreateView can read it back, also after the
     * system rebuilds the fragment with the empty constructor.
     */
    public ComplaintLogFragment(Complaint c4t_complaint)
    {
        this.c4t_complaint = c4t_complaint;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_complaint", c4t_complaint);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        c4t_complaint = (Complaint) getArguments().getSerializable("c4t_complaint");
        View view = inflater.inflate(R.layout.complaint_log_layout, container, false);

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        // No adapter is set here, so the list stays empty until the first successful fetch
        // attaches one.
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));

        fetch_complaint_log();
        return view;
    }

    void fetch_complaint_log()
    {
        ServerRequestHandler server = new ServerRequestHandler(getActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-COMPLAINT-LOG");
        intent.addArgument(new Slot("complaint_id",c4t_complaint.getId()));
        request.setIntent(intent);

        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {

                Gson gson = new Gson();
                Type t = new TypeToken<List<ComplaintLog>>(){}.getType();

                // Gson turns the response text into a list of ComplaintLog; the result is null
                // when the text is null or empty.
                List<ComplaintLog> c4t_logs = gson.fromJson(response.getResponse_text(),t);

                ComplaintLogAdapter adapter =null;
                // Each successful fetch attaches a new adapter rather than updating an existing
                // one, so the list shows exactly the latest reply.
                if(c4t_logs!=null && !c4t_logs.isEmpty())
                {
                    adapter = new ComplaintLogAdapter(getActivity(),c4t_logs);
                    listview.setAdapter(adapter);
                }
                else
                {
                    adapter = new ComplaintLogAdapter(getActivity(),c4t_logs);
                    listview.setAdapter(adapter);
                }

            }

            @Override
            public void error(String errorMessage)
            {

            }
        });
    }
}
