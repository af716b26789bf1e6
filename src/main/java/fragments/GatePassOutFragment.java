/*
 * Shows the server's OUT-GATE-PASS-VISITOR list of visitor log entries in a vertical RecyclerView.
 * The request is posted from onCreateView once the list is set up, so it reloads each time the
 * view is rebuilt, not on every resume. The parsed VisitorLog list goes to a new
 * GatePassStatusAdapter with baseActivity as its context.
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

import application.adapters.GatePassStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GatePassOutFragment extends Fragment {

    RecyclerView listview;
    RelativeLayout search_panel;
    VisitorLog c4t_visitor;
    BaseActivity baseActivity;
    public GatePassOutFragment(){
    }
    /**
     * Keeps the activity the adapter receives; otherwise onCreateView takes it from the host.
     */
    public GatePassOutFragment(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the host activity when no BaseActivity was passed in, so the adapter still
        // gets one.
        if (baseActivity == null && getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        }
        View v = inflater.inflate(R.layout.ticket_log_layout, container, false);

        listview = v.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(layoutManager);

        // Called after the layout manager is set, because the callback puts the adapter on
        // listview.
        fetch_OutGatePass_log();
        return v;
    }

    void fetch_OutGatePass_log() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-GATE-PASS-VISITOR");
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<VisitorLog>>() {
                }.getType();
                // Parsed as VisitorLog, but held as BaseResource for the adapter.
                List<BaseResource> visitor_map_List = gson.fromJson(response.getResponse_text(), type);
                if (visitor_map_List != null && !visitor_map_List.isEmpty()) {
                    GatePassStatusAdapter verticalMenuAdapter = new GatePassStatusAdapter(baseActivity, "visitor", visitor_map_List);
                    listview.setAdapter(verticalMenuAdapter);
                }
                else {
                    GatePassStatusAdapter verticalMenuAdapter = new GatePassStatusAdapter(baseActivity, "visitor", visitor_map_List);
                    listview.setAdapter(verticalMenuAdapter);
                }
            }

            // Errors are ignored; the list keeps its previous adapter.
            @Override
            public void error(String res) {

            }
        });
    }
}
