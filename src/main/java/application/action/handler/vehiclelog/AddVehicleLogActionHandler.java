/*
 * Handles the "Add Vehicle Log" action by having the activity show a new AddVehicleLogFragment in
 * the fragmentHolder container, passing true to switchFragment.
 */
package application.action.handler.vehiclelog;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddVehicleLogFragment;

public class AddVehicleLogActionHandler extends BaseActionHandler {
    public AddVehicleLogActionHandler() {
        super("Add Vehicle Log");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new AddVehicleLogFragment(), R.id.fragmentHolder, true);
    }
}
