/*
 * Opens the add-item-pass form by swapping an AddItemPassFragment into the fragmentHolder
 * container, without any server call.
 */
package application.action.handler.itemPass;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddItemPassFragment;

public class AddItemPassActionHandler extends BaseActionHandler {
    public AddItemPassActionHandler() {
        super("Add Item Pass");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new AddItemPassFragment(), R.id.fragmentHolder, true);
    }


}
