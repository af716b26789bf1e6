/*
 * Opens the gate pass entry screen: running the action swaps a new AddGatePassFragment instance
 * into the fragment holder.
 */
package application.action.handler.gatePass;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddGatePassFragment;

public class AddGatePassActionHandler extends BaseActionHandler {

    public AddGatePassActionHandler() {
        super("Add Gate Pass");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new AddGatePassFragment(), R.id.fragmentHolder, true);
    }
}
