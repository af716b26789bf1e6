/*
 * Opening the meter dashboard swaps a new MeterDashboardTabFragment into R.id.fragmentHolder. Both
 * search flags return false, so pre_process_ui in BaseActionHandler hides the search panel, the
 * filter field and both buttons.
 */
package application.action.dashboard;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.MeterDashboardAdapter;

import com.torlalin.bot.R;

import fragments.MeterDashboardTabFragment;

public class MeterDashboardActionHandler extends BaseActionHandler {

	MeterDashboardAdapter adapter;
 public MeterDashboardActionHandler() {
	super("meter dashboard");
	
}
@Override
public boolean isDateSearchRequired() {
	return false;
}
@Override
public boolean isSearchRequired() {
	return false;
}
@Override
public void process(ActionContext context) {
	context.getActivity().switchFragment(new MeterDashboardTabFragment(), R.id.fragmentHolder,true);
	}
}
