/*
 * Action handler that shows the add-vehicle form by placing a new AddVehicleFragment in the
 * fragment holder, with no server call of its own.
 */
package application.action.handler.vehicle;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddVehicleFragment;

public class AddVehicleActionHandler extends BaseActionHandler {
    public AddVehicleActionHandler() {
        super("Add Vehicle");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new AddVehicleFragment(), R.id.fragmentHolder,true);
    }
}
