/*
 * Posts a BMS-GET-CLOSE-TICKET request to the configured server and, on success, fills the
 * context's list view with closed tickets. The answer text is parsed twice: once into Ticket
 * objects kept for clicks, and once into maps by GetOpenTicketActionHandler.rows for display. A
 * row click opens TicketDetailFragment for the Ticket at the same position, and a server error
 * shows an alert.
 */
package application.action.handler.Ticket;

import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Ticket;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlalin.bot.R;

import fragments.TicketDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fetches closed tickets; a row opens the ticket's detail. The name passed to the base class
 * identifies this action.
 */
public class GetCloseTicketActionHandler extends BaseActionHandler {

	public GetCloseTicketActionHandler(){
		super("close ticket");
	}
	
public void process(final ActionContext context) {
		
		fetch_close_ticket(context);
	}

	void fetch_close_ticket(final ActionContext context) {
		 // Each call builds its own ServerRequestHandler, pointed at the server URL held by
		 // GlobalData.
		 ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
		 serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
		 serverRequestHandler.setResource("request");
		
		 Request request = new Request();
		 Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-CLOSE-TICKET");
		 request.setIntent(intent);
		 serverRequestHandler.postDataRequest(request, new PostTSICallback() {
			
			// Filled on success and read by the click listener. Both parses walk the same JSON
			// array, so list index and row position match.
			List<BaseResource> list;
			
			@Override
			public void success(Response response) {
	              Type collectionType = new TypeToken<List<Ticket>>(){}.getType();
	              list = new Gson().fromJson( response.getResponse_text() , collectionType);
	              
	              context.getListView().setAdapter(GetOpenTicketActionHandler.rows(context, response));
	              
	             context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, android.view.View view,
							int position, long id) {
						// The cast is needed because list is declared over BaseResource, although
						// the type token made Gson build Ticket objects.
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
}
