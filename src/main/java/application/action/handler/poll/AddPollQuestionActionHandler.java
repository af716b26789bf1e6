/*
 * Handles the "Add Poll Question" action by placing a fresh poll question form in the fragment
 * holder, with no server call or adapter.
 */
package application.action.handler.poll;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.PollQuestionAddFragment;

public class AddPollQuestionActionHandler extends BaseActionHandler {

    public AddPollQuestionActionHandler() {
        super("Add Poll Question");
    }

    @Override
    public void process(ActionContext context)
    {
        context.getActivity().switchFragment(new PollQuestionAddFragment(), R.id.fragmentHolder, true);
    }
}
