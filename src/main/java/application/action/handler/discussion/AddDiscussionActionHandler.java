/*
 * Opens the screen for adding a discussion forum: running the action swaps a new
 * DiscussionAddFragment into the fragment holder.
 */
package application.action.handler.discussion;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.DiscussionAddFragment;

public class AddDiscussionActionHandler extends BaseActionHandler {

    public AddDiscussionActionHandler() {
        super("Add Discussion Forum");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new DiscussionAddFragment(),R.id.fragmentHolder, true);
    }
}
