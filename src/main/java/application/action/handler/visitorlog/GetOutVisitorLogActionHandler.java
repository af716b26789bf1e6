/*
 * Lists visitors whose exit status is out, fetched from the server and shown in the context's list
 * view. process clears the search field and loads the full out list, then wires the search field
 * and the date picker button so later input runs either a keyword search or a date-range search.
 * All three fetches post a request to the global server URL under the "request" resource and parse
 * the response text as a list of VisitorLog. Each then swaps a fresh VisitorStatusAdapter into the
 * same list view, so whichever reply arrives last decides what is shown.
 */
package application.action.handler.visitorlog;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.VisitorStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GetOutVisitorLogActionHandler extends BaseActionHandler {

    /**
     * Holds the adapter installed by the most recent successful fetch; every success callback
     * replaces it.
     */
    VisitorStatusAdapter adapter;

    public GetOutVisitorLogActionHandler() {
        super("Out Visitor");
    }

    @Override
    public void process(ActionContext context) {
        // Runs before the query listener is attached, so clearing the old text cannot trigger a
        // second full load through onQueryTextChange; passing false also means no submit fires.
        context.getSearch_filter().setQuery(null, false);
        fetch_out_visitor(context);

        context.getSearch_filter().setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank submission reloads the unfiltered out list, while any other text is
                // echoed in a short toast and sent as a keyword search. Returning false leaves the
                // SearchView's own submit handling in place.
                if(Util.isEmpty(query)||query==null){
                    fetch_out_visitor(context);
                }else{
                    Toast.makeText(context.getActivity(),query, Toast.LENGTH_SHORT).show();
                    handler.removeCallbacksAndMessages(null);
                    fetch_out_visitor_query(context,query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Only a cleared field reloads here; typing sends nothing until it is submitted,
                // so deleting "ab" back to empty restores the full list.
                if(Util.isEmpty(query)||query==null){
                    fetch_out_visitor(context);
                }
                return false;
            }
        });

        // The date button's click closes the alert dialog before running the date-range search. If
        // fetching or wiring the button throws, the exception is dropped and process still returns
        // normally.
        try {
            context.getSelect_date_picker_bt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getAlertDialog().dismiss();
                    fetch_out_visitor_queryByDate(context);

                }
            });
        }catch (Exception n){}

    }

    /**
     * Requests every out visitor through the OUT-VISITOR intent with no arguments; any error text
     * is shown in an alert dialog titled Message.
     */
    public void fetch_out_visitor(ActionContext context){
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-VISITOR");
         request.setIntent(intent);
        handler.postDataRequest(request, new PostTSICallback(){
            @Override
            public void error(String err_msg){
                Util.showAlertDialog(context.getActivity(),err_msg,"Message");
            }
            List<BaseResource> list;
            @Override
            public void success(Response response){
                Gson gson=new Gson();
                // The TypeToken carries the generic List<VisitorLog> type to Gson; empty response
                // text yields null rather than an empty list.
                list=gson.fromJson(response.getResponse_text(),new TypeToken<List<VisitorLog>>(){}.getType());
                // Both branches build the same adapter, so an empty or null result still replaces
                // the rows currently shown.
                if (list != null && !list.isEmpty()) {
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }else{
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Always true for this handler, matching the keyword search wired up in process.
     */
    @Override
    public boolean isSearchRequired(){ return true;  }

    /**
     * Sends the VISITOR-SEARCH intent with the typed text as search_query and exit_status fixed to
     * OUT, so matches are limited to visitors who have left. The reply is parsed and shown exactly
     * as in fetch_out_visitor.
     */
    public void fetch_out_visitor_query(ActionContext context,String query){
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH");
        intent.addArgument(new Slot("search_query",query));
        intent.addArgument(new Slot("exit_status","OUT"));
        request.setIntent(intent);
        handler.postDataRequest(request, new PostTSICallback(){
            @Override
            public void error(String err_msg){
                Util.showAlertDialog(context.getActivity(),err_msg,"Message");
            }
            List<BaseResource> list;
            @Override
            public void success(Response response){
                Gson gson=new Gson();
                list=gson.fromJson(response.getResponse_text(),new TypeToken<List<VisitorLog>>(){}.getType());
                if (list != null && !list.isEmpty()) {
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }else{
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Always true for this handler, matching the date picker button wired up in process.
     */
    @Override
    public boolean isDateSearchRequired(){ return true;  }

    /**
     * Reads the from and to day, month and year from context at call time, so they must already be
     * set when the date button is clicked; exit_status OUT again limits results to departed
     * visitors.
     */
    public void fetch_out_visitor_queryByDate(ActionContext context){
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH-BY-DATE");
        intent.addArgument(new Slot("to_log_day",context.getTo_log_day()));
        intent.addArgument(new Slot("to_log_month",context.getTo_log_month()));
        intent.addArgument(new Slot("to_log_year",context.getTo_log_year()));
        intent.addArgument(new Slot("from_log_day",context.getFrom_log_day()));
        intent.addArgument(new Slot("from_log_month",context.getFrom_log_month()));
        intent.addArgument(new Slot("from_log_year",context.getFrom_log_year()));
        intent.addArgument(new Slot("exit_status","OUT"));
        request.setIntent(intent);
        handler.postDataRequest(request, new PostTSICallback(){
            @Override
            public void error(String err_msg){
                Util.showAlertDialog(context.getActivity(),err_msg,"Message");
            }
            List<BaseResource> list;
            @Override
            public void success(Response response){
                Gson gson=new Gson();
                list=gson.fromJson(response.getResponse_text(),new TypeToken<List<VisitorLog>>(){}.getType());
                if (list != null && !list.isEmpty()) {
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }else{
                    adapter  = new VisitorStatusAdapter(context.getActivity(), "visitor", list, context.getListView(), context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
            }
        });
    }
}
