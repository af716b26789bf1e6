/*
 * Runs a chat. Each process call appends the user's text as a REQUEST row and posts it as
 * TSI-TEXT-REQUEST in a text slot. On success it appends the answer as a RESPONSE row. The adapter
 * and its list live in the handler, so the conversation grows across calls for as long as this
 * instance is kept. Text starting with "invoice download" instead opens the answer's invoice_url
 * through openExcel. Overriding isListItemfromBottom makes the base class stack rows from the
 * bottom.
 */
package application.action.handler.chat;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.HomeAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.List;

public class ChatActionHandler extends BaseActionHandler {

	HomeAdapter adapter;

	/**
	 * Passed to the adapter when the adapter is first created.
	 */
	List<BaseResource> list = new ArrayList<>();

	public ChatActionHandler() {
		super("CHAT");
	}

	/**
	 * Writes two counters into the context's view, but only when the answer carries the slot and
	 * the view has that TextView. For example, total_users 42 shows "Users : 42".
	 */
	void populate_header(ActionContext context, Response response) {
		if (context.getView() == null) {
			return;
		}

		Slot slot = response.getSlot("total_request_served");
		if (slot != null) {
			TextView target = context.getView().findViewById(
					R.id.total_request_served);
			if (target != null) {
				target.setText("Requests : " + slot.getValue());
			}
		}
		slot = response.getSlot("total_users");
		if (slot != null) {
			TextView target = context.getView().findViewById(
					R.id.total_users);
			if (target != null) {
				target.setText("Users : " + slot.getValue());
			}
		}
	}

	public void process(final ActionContext context) {

		// Built only on the first call, so later calls add to the same rows.
		if (adapter == null) {
			adapter = new HomeAdapter(context.getActivity(), list);
		}
		C4tObject obj = new C4tObject();
		obj.setName(context.getText());
		obj.setType("REQUEST");
		adapter.getData().add(obj);
		context.getListView().setAdapter(adapter);

		ServerRequestHandler serverRequestHandler = new ServerRequestHandler(
				context.getActivity(), true);
		serverRequestHandler.setServerUrl(GlobalData.getInstance()
				.getServerURL());
		serverRequestHandler.setResource("request");

		Request request = new Request();
		Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
		Slot slot = new Slot("text", context.getText());
		intent.addArgument(slot);
		request.setIntent(intent);

		serverRequestHandler.postDataRequest(request, new PostTSICallback() {

			@Override
			public void success(Response response) {
				
				// An invoice answer adds no row and skips the header update. Without an
				// invoice_url slot, nothing happens at all.
				if(context.getText().startsWith("invoice download")){
					Slot slot = response.getSlot("invoice_url");
					if (slot != null) {
						openExcel(context, slot.getValue());
					}	
				}else{
				C4tObject obj = new C4tObject();
				// HTML is preferred over plain text, and the hint becomes the title only when HTML
				// is present.
				if (!Util.isEmpty(response.getResponse_html())) {
					obj.setName(response.getResponse_html());
					if (!Util.isEmpty(response.getResponse_html_hint())) {
						obj.setTitle(response.getResponse_html_hint());
					}
				} else {
					obj.setName(response.getResponse_text());
				}
				obj.setType("RESPONSE");

				adapter.getData().add(obj);
				if (context.getListView() != null) {
					

				context.getListView().setAdapter(adapter);

				// Select the last row so it will scroll into view...
				if (adapter.getCount() > 0) {
					// For example, with six rows, row 5 is selected.
					context.getListView().setSelection(adapter.getCount() - 1);
				}
			}
				// Runs even when there is no list view, since it only needs the context's view.
				populate_header(context, response);
		}
			}

			@Override
			public void error(String text) {
				Util.showAlertDialog(context.getActivity(), text,
						"Error Message");
			}
		});
	}

	public void openExcel(ActionContext context, String url) {
		
		try {
			Uri uriUrl = Uri.parse(url);
			// Asks the system for any app that views the URL as an Excel file. If none exists,
			// ActivityNotFoundException becomes a short toast instead of a crash.
			android.content.Intent launchBrowser = new android.content.Intent(android.content.Intent.ACTION_VIEW);
			launchBrowser.setDataAndType(uriUrl,
					"application/vnd.ms-excel");
			launchBrowser.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.getActivity().startActivity(launchBrowser);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context.getActivity(), "No application found to open the excel file.", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean isListItemfromBottom() {
		return true;
	}

}
