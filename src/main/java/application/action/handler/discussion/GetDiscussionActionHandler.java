/*
 * Fetches the discussion forum list from the server, shows it in the context's list view and lets
 * the user open one. process hands off to fetch_discussion_fourm_data, which posts a request whose
 * intent asks the building management system for the forums. On success the JSON reply becomes
 * DiscussionForum objects in a new adapter, and a click listener opens a DiscussionDetailFragment
 * for the tapped row. The success callback writes the adapter field and the click listener reads
 * it.
 */
package application.action.handler.discussion;

import android.view.View;
import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.discussion.DiscussionStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.DiscussionForum;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.DiscussionDetailFragment;

import java.util.List;

public class GetDiscussionActionHandler extends BaseActionHandler {


  /**
   * Written in the success callback and read by the item click listener each time a row is tapped.
   */
  DiscussionStatusAdapter adapter ;

  public GetDiscussionActionHandler() {
    super("Get Discussion Forum");
  }

  @Override
  public void process(ActionContext context) {
    fetch_discussion_fourm_data(context);
  }
  public void fetch_discussion_fourm_data(final ActionContext context) {
    final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(context.getActivity(),true);
    serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
    serverRequestHandler.setResource("request");

    Request request = new Request();
    Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-DISCUSSION-FORUM");
    request.setIntent(intent);

    serverRequestHandler.postDataRequest(request, new PostTSICallback() {

      List<BaseResource> list;

      @Override
      public void success(Response response) {
        // The TypeToken subclass keeps the generic type, so Gson builds DiscussionForum objects
        // rather than maps; that is what lets the click listener cast rows back.
        list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<DiscussionForum>>() {
        }.getType());
        // The null check covers a reply Gson parses to nothing; null, empty and filled lists all
        // get a fresh adapter.
        if(list == null || list.isEmpty()){
          adapter = new DiscussionStatusAdapter(context.getActivity(), "discussion fourm", list);
          context.getListView().setAdapter(adapter);

        }
        else {
          adapter = new DiscussionStatusAdapter(context.getActivity(), "discussion fourm", list);
          context.getListView().setAdapter(adapter);
        }

        context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id)
          {
            // The row position indexes straight into the adapter's data list.
            DiscussionForum forum = (DiscussionForum) adapter.getData().get(position);
            DiscussionDetailFragment discussionDetailFragment = new DiscussionDetailFragment(forum);
            context.getActivity().switchFragment(discussionDetailFragment, R.id.fragmentHolder, true);
          }
        });

      }

      @Override
      public void error(String error) {
        // Server or network errors are only shown to the user; the list view is left as it was.
        Util.showAlertDialog(context.getActivity(),error,"Error Message");

      }
    });

  }
}
