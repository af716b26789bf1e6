/*
 * Handles the "Add Visitor" action by having the activity show a new AddVisitorLogFragment in the
 * fragmentHolder container, passing true to switchFragment.
 */
package application.action.handler.visitorlog;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddVisitorLogFragment;

public class AddVisitorLogActionHandler extends BaseActionHandler {
    public AddVisitorLogActionHandler() {
        super("Add Visitor");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new AddVisitorLogFragment(), R.id.fragmentHolder, true);
    }
}
