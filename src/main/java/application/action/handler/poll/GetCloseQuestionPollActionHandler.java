/*
 * Fetches closed poll questions and lists them. process calls fetch_close_question_poll_data,
 * which posts the close-poll-question intent to the shared "request" resource. On success the JSON
 * reply becomes Poll objects, a PollQuestionStatusAdapter built from them is stored in the adapter
 * field and set on the list view, and a click listener opens the tapped poll's detail fragment. A
 * failed request shows its message in an alert dialog.
 */
package application.action.handler.poll;

import android.view.View;
import android.widget.AdapterView;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.poll.PollQuestionStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Poll;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragments.PollQuestionDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

public class GetCloseQuestionPollActionHandler extends BaseActionHandler {
    /**
     * Shared between the success callback that assigns it and the tap listener that reads it
     * later, so taps use the latest fetched list.
     */
    PollQuestionStatusAdapter adapter;
    public GetCloseQuestionPollActionHandler() {
        super("Close Poll Question");
    }

    @Override
    public void process(ActionContext context)
    {
        fetch_close_question_poll_data(context);
    }

    void fetch_close_question_poll_data(ActionContext context)
    {
        ServerRequestHandler handler = new ServerRequestHandler(context.getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");

        Request request = new Request();
        // The second intent string selects closed poll questions; the first is the same in every
        // handler here.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-CLOSE-POLL-QUESTION");
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            List<BaseResource> list;
            @Override
            public void success(Response response) {
                // The TypeToken keeps the List<Poll> element type so Gson builds Poll objects.
                Type type = new TypeToken<List<Poll>>(){}.getType();
                list = new Gson().fromJson(response.getResponse_text(), type);
                // Either branch builds the same adapter; unlike the selection handlers, this
                // adapter gets neither the list view nor the search filter.
                if (!(list == null) && !list.isEmpty())
                {
                    //Adapter Create
                     adapter = new PollQuestionStatusAdapter(context.getActivity(), "poll question", list);
                    context.getListView().setAdapter(adapter);
                }
                else {
                    //Adapter Create
                     adapter = new PollQuestionStatusAdapter(context.getActivity(), "poll question", list);
                    context.getListView().setAdapter(adapter);

                }
                context.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The detail fragment is built from the Poll alone, whereas the
                        // open-question handler also passes the list view.
                        Poll bList = (Poll) adapter.getData().get(i);
                        PollQuestionDetailFragment detail = new PollQuestionDetailFragment(bList);
                        context.getActivity().switchFragment(detail, R.id.fragmentHolder, true);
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
