/*
 * Opens the add-collection screen: running this "Add Collection" action swaps a new
 * AddDeliveryItemFragment into the activity's fragment holder.
 */
package application.action.handler.deliveryItem;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddDeliveryItemFragment;

public class AddDeliveryItemActionHandler extends BaseActionHandler
{
    public AddDeliveryItemActionHandler()
    {
        super("Add Collection");
    }

    @Override
    public void process(ActionContext context)
    {
        context.getActivity().switchFragment(new AddDeliveryItemFragment(), R.id.fragmentHolder, true);
    }
}
