/*
 * Handles the "Add Parking" action by putting a new parking entry form into the fragment holder;
 * it makes no server call and keeps no adapter.
 */
package application.action.handler.parking;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddParkingFragment;

public class AddParkingActionHandler extends BaseActionHandler {
    public AddParkingActionHandler() {
        super("Add Parking");
    }

    @Override
    public void process(ActionContext context) {
        AddParkingFragment parking = new AddParkingFragment();
        context.getActivity().switchFragment(parking, R.id.fragmentHolder, true);
    }

}
