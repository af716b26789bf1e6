/*
 * Action handler that opens the subscriber profile screen by swapping a new
 * SubscriberDetailFragment into the activity's fragment holder, with no server request of its own.
 */
package application.action.handler.subscriber;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.SubscriberDetailFragment;

public class SubscriberDetailActionHandler extends BaseActionHandler {
    public SubscriberDetailActionHandler() {
        super("Subscriber Profile");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new SubscriberDetailFragment(), R.id.fragmentHolder,true);
    }
}
