/*
 * Action handler labelled Update Vehicle that opens a new LockVehicleFragment in the fragment
 * holder and sends no request itself.
 */
package application.action.handler.vehicle;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.LockVehicleFragment;

public class LockVehicleActionHandler extends BaseActionHandler {
    public LockVehicleActionHandler() {
        super("Update Vehicle");
    }

    @Override
    public void process(ActionContext context) {
        context.getActivity().switchFragment(new LockVehicleFragment(),R.id.fragmentHolder,true);
    }
}
