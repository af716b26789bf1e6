/*
 * Sends three kinds of request to the server URL held by GlobalData, each through a new
 * ServerRequestHandler on the "request" resource: the open ticket list, a vehicle search by free
 * text, and a visitor search by date range. The open ticket fetch, called from process, binds rows
 * built by the static rows helper and opens TicketDetailFragment on a click.
 * GetCloseTicketActionHandler also uses the rows helper, so both ticket lists share one row
 * layout. Every error callback shows the server's text in an alert.
 */
package application.action.handler.Ticket;

import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Ticket;
import application.resources.Vehicle;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlalin.bot.R;

import fragments.TicketDetailFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches open tickets; a row opens the ticket's detail. The search panel stays hidden: the search
 * helpers below ask the vehicle and visitor searches.
 */
public class GetOpenTicketActionHandler extends BaseActionHandler {

	public GetOpenTicketActionHandler(){
		super("open ticket");
	}
	
public void process(final ActionContext context) {
	fetch_open_ticket(context);
	
	}

	/**
	 * The request carries no slots, so the server decides which tickets count as open.
	 */
	void fetch_open_ticket(final ActionContext context) {
		 ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
		 serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
		 serverRequestHandler.setResource("request");
		
		 Request request = new Request();
		 Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-OPEN-TICKET");
		 request.setIntent(intent);
		 serverRequestHandler.postDataRequest(request, new PostTSICallback() {
			
			// Set on success and read later by the click listener. Gson parses the same array here
			// and in rows, so position n in the list view is list.get(n).
			List<BaseResource> list;
			
			@Override
			public void success(Response response) {
	              Type collectionType = new TypeToken<List<Ticket>>(){}.getType();
	              // With this type token, Gson builds Ticket instances even though the field is
	              // typed over BaseResource, which is why the click handler casts.
	              list = new Gson().fromJson( response.getResponse_text() , collectionType);
	              
	              context.getListView().setAdapter(rows(context, response));
	              
	             context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, android.view.View view,
							int position, long id) {
						context.getActivity().switchFragment(new TicketDetailFragment((Ticket) list.get(position)), R.id.fragmentHolder, true);
					}
				}); 
	         }
			@Override
			public void error(String text) {
				Util.showAlertDialog(context.getActivity(), text,"Message");
					}
		 });
		
}
	
		/**
		 * Sends the query text in a search_query slot under the SOCEITY-VEHICLE-SEARCH intent and
		 * decodes the answer as Vehicle objects.
		 */
		public void fetch_open_ticket_data_query(final ActionContext context, final String query) {
			 ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
			 serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
			 serverRequestHandler.setResource("request");
			
			 Request request = new Request();
			 Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "SOCEITY-VEHICLE-SEARCH");
			 intent.addArgument(new Slot("search_query",query));
			 request.setIntent(intent);
			 serverRequestHandler.postDataRequest(request, new PostTSICallback() {
				
				List<BaseResource> list;
				
				@Override
				public void success(Response response) {
		              Type collectionType = new TypeToken<List<Vehicle>>(){}.getType();
		              list = new Gson().fromJson( response.getResponse_text() , collectionType);
		              
		              if(list != null && !list.isEmpty() ) {
		            
		              }
		         }
				@Override
				public void error(String text) {
					Util.showAlertDialog(context.getActivity(), text,"Message");
						}
			 });
			
	}
		//queryByDate
		public void fetch_open_complaint_queryByDate(final ActionContext context) {
			 // Sends the context's to and from day, month and year as six separate slots under
			 // VISITOR-SEARCH-BY-DATE, plus exit_status fixed to IN. Callers must fill those date
			 // fields on the context first.
			 ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
			 serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
			 serverRequestHandler.setResource("request");
			
			 Request request = new Request();
			 Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH-BY-DATE");
			 intent.addArgument(new Slot("to_log_day",context.getTo_log_day()));
			 
			 intent.addArgument(new Slot("to_log_month",context.getTo_log_month()));
			 
			 intent.addArgument(new Slot("to_log_year",context.getTo_log_year()));
			 
			 intent.addArgument(new Slot("from_log_day",context.getFrom_log_day()));
			 
			 intent.addArgument(new Slot("from_log_month",context.getFrom_log_month()));
			 
			 intent.addArgument(new Slot("from_log_year",context.getFrom_log_year()));
			 
			 intent.addArgument(new Slot("exit_status","IN"));
			 
			 request.setIntent(intent);
			 serverRequestHandler.postDataRequest(request, new PostTSICallback() {
				
				List<BaseResource> list;
				
				@Override
				public void success(Response response) {
		              // The answer is decoded as VisitorLog objects, not tickets.
		              Type collectionType = new TypeToken<List<VisitorLog>>(){}.getType();
		              list = new Gson().fromJson( response.getResponse_text() , collectionType);
		              
		              if(list != null && !list.isEmpty() ) {
		              }
		            
		         }
				@Override
				public void error(String text) {
					Util.showAlertDialog(context.getActivity(), text,"Message");
						}
			 });
			
}
	/** One complaint_status_list_row per ticket of the answer. */
	static SimpleAdapter rows(ActionContext context, Response response) {
		// Parses the answer into generic maps so SimpleAdapter can look values up by key. Gson
		// returns null for a null or empty answer text, and the empty list keeps the adapter valid
		// with no rows.
		List<Map<String, Object>> rows = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Map<String, Object>>>(){}.getType());
		// SimpleAdapter pairs the key and id arrays by index: customer_name fills R.id.unit_id,
		// status fills R.id.comp_status, and so on for all seven pairs. A key missing from a
		// ticket's map leaves its view empty.
		return new SimpleAdapter(context.getActivity(), rows == null ? new ArrayList<Map<String, Object>>() : rows, R.layout.complaint_status_list_row,
				new String[] {"customer_name", "ticket_category_name", "ticket_type_name", "description", "status", "priority", "assign_to_name"},
				new int[] {R.id.unit_id, R.id.comp_cat, R.id.comp_type, R.id.comp_dec, R.id.comp_status, R.id.comp_priority, R.id.comp_service_staff});
	}
}
