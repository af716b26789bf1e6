/*
 * Shows the contact directory for the context's contact type and wires the search box to it.
 * process clears the search text, loads the full directory and attaches a query listener: a
 * non-empty submit posts SEARCH-CONTACT-DIRECTORY with the query, while an empty submit or cleared
 * text reloads the whole list. Both paths parse the reply as ContactDirectory objects and bind a
 * new ContactDirectoryListAdapter to the context's list view, replacing the adapter field. Both
 * search flags return true.
 */
package application.action.handler.contact_directory;

import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.ContactDirectory;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetContactDirectoryActionHandler extends BaseActionHandler {

    /**
     * Adapter from the latest successful load, replaced by each fetch.
     */
    ContactDirectoryListAdapter adapter;

    public GetContactDirectoryActionHandler(){
        super("contact directory");
    }

    @Override
    public void process(ActionContext context) {
        // Clearing with submit set to false runs before this handler's listener is attached, so it
        // cannot trigger this handler's reload or search; the initial load is made explicitly on
        // the next line.
        context.getSearch_filter().setQuery(null,false);
        fetch_contact_directory(context);

        context.getSearch_filter().setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty or null query falls back to a full reload instead of searching.
                if(Util.isEmpty(query) || query == null) {
                    fetch_contact_directory(context);
                } else {
                    Toast.makeText(context.getActivity(),query,Toast.LENGTH_SHORT).show();
                    // Pending callbacks and messages on the inherited handler are all dropped
                    // before the search request goes out.
                    handler.removeCallbacksAndMessages(null);
                    fetch_contact_directory_search_query(context,query);
                }
                // Returning false leaves the SearchView's default submit action in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only empty text reacts here; typing does not search, so a query runs only on
                // submit.
                if(Util.isEmpty(newText) || newText == null) {
                    fetch_contact_directory(context);
                }
                return false;
            }

        });
    }

    /**
     * Searches within the context's contact type, sending the query and that type as slots.
     */
    public void fetch_contact_directory_search_query(final ActionContext context, final String query) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "SEARCH-CONTACT-DIRECTORY");
        intent.addArgument(new Slot("search_query",query));
        intent.addArgument(new Slot("contact_type",context.getContact_type()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                Type listType = new TypeToken<List<ContactDirectory>>() {
                }.getType();
                // The reply text is read as a List of ContactDirectory; a null or empty result
                // still gets a new adapter bound to the list view.
                list = gson.fromJson(response.getResponse_text(), listType);
                if (list==null || list.isEmpty()){
                    adapter = new ContactDirectoryListAdapter(context.getActivity(), "contact_directory", list);
                    context.getListView().setAdapter(adapter);
                }
                else {
                    adapter = new ContactDirectoryListAdapter(context.getActivity(), "contact_directory", list);
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String message) {
                // Search failures use the "Message" title; full loads use "Error Message".
                Util.showAlertDialog(context.getActivity(),message,"Message");
            }
        });
    }

    /**
     * Loads the whole directory of the contact type held by the context. It runs on start, on an
     * empty submit and whenever the query text is cleared.
     */
    void fetch_contact_directory(final ActionContext context) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-CONTACT-DIRECTORY");
        // The contact type is the only slot here, unlike the search request, which also carries
        // the query.
        intent.addArgument(new Slot("contact_type",context.getContact_type()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                Type listType = new TypeToken<List<ContactDirectory>>() {
                }.getType();
                list = gson.fromJson(response.getResponse_text(), listType);
                if (list == null || list.isEmpty()) {
                    adapter = new ContactDirectoryListAdapter(context.getActivity(), "contact_directory", list);
                    context.getListView().setAdapter(adapter);
                } else {
                    adapter = new ContactDirectoryListAdapter(context.getActivity(), "contact_directory", list);
                    context.getListView().setAdapter(adapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(context.getActivity(),message,"Error Message");
            }
        });
    }

    @Override
    public boolean isContactSearchRequired() {
        return true;
    }

    @Override
    public boolean isSearchRequired() {
        return true;
    }
}
