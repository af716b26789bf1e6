/*
 * Handles the "add notice" action by swapping a fresh notice entry form into the activity's
 * fragment holder; no server request is made and the adapter field is never assigned.
 */
package application.action.handler.noticeboard;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.notice.NoticeStatusAdapter;

import com.torlalin.bot.R;

import fragments.NoticeBoardAddFragment;

public class AddNoticeBoardActionHandler extends BaseActionHandler {
    NoticeStatusAdapter adapter;

    public AddNoticeBoardActionHandler() {
        super("add notice");
    }

    @Override
    public void process(ActionContext context)
    {
        context.getActivity().switchFragment(new NoticeBoardAddFragment(), R.id.fragmentHolder, true);
    }
}
