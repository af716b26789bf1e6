/*
 * Loads notices from the server and shows them in the context's list view. process hands straight
 * to fetch_notice_board_data, which posts a request carrying the notice-board intent. The
 * asynchronous success callback parses the JSON reply into Notice objects, stores a new
 * NoticeStatusAdapter in the adapter field, sets it on the list view and installs a click listener
 * that opens the tapped notice's detail fragment. A failed request shows its message in an alert
 * dialog instead.
 */
package application.action.handler.noticeboard;

import android.view.View;
import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.notice.NoticeStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Notice;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.NoticeBoardDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

public class GetNoticeBoardActionHandler extends BaseActionHandler {
    /**
     * Assigned only inside the success callback; the click listener reads it at tap time, so taps
     * resolve against the adapter from the most recent fetch.
     */
    NoticeStatusAdapter adapter;

    public GetNoticeBoardActionHandler()
    {
        super("View Notice Board");
    }

    @Override
    public void process(ActionContext context)
    {
        fetch_notice_board_data(context);
    }


    public void fetch_notice_board_data(ActionContext context)
    {
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        Request request = new Request();
        // Only the second intent string differs between the list handlers; it picks which data the
        // shared "request" resource returns.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-NOTICE-BOARD");
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                // The TypeToken keeps the generic List<Notice> type at runtime so Gson builds
                // Notice elements rather than generic maps.
                Type type = new TypeToken<List<Notice>>(){}.getType();
                list = new Gson().fromJson(response.getResponse_text(), type);
                // Both branches build the same adapter, so an empty or null parse result still
                // replaces whatever the list view showed before.
                if (!(list == null) && !list.isEmpty())
                {
                    //Adapter Create
                    adapter = new NoticeStatusAdapter(context.getActivity(), "notice board", list, context.getListView(),context.getSearch_filter());
                    context.getListView().setAdapter(adapter);
                }
                else {
                    //Adapter Create
                    adapter = new NoticeStatusAdapter(context.getActivity(), "notice board", list, context.getListView(),context.getSearch_filter());
                    context.getListView().setAdapter(adapter);

                }
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i is looked up in the adapter's own data, and the cast relies
                        // on every element being a Notice as parsed above.
                        Notice bList = (Notice) adapter.getData().get(i);
                        NoticeBoardDetailFragment detailFragment = new NoticeBoardDetailFragment(bList);
                        context.getActivity().switchFragment(detailFragment, R.id.fragmentHolder, true);

                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(context.getActivity(), errorMessage, "Error Message");

            }
        });
    }




}
