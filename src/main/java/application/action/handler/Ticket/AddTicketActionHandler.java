/*
 * Opening this action puts a new AddTicketFragment into R.id.fragmentHolder. No search flag is
 * overridden, so the base pre_process_ui hides the whole search panel.
 */
package application.action.handler.Ticket;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;

import com.torlalin.bot.R;

import fragments.AddTicketFragment;

public class AddTicketActionHandler extends BaseActionHandler {

	public AddTicketActionHandler(){
		super("Add Ticket");
	}
	
	@Override
	public void process(ActionContext context) {
	context.getActivity().switchFragment(new AddTicketFragment(), R.id.fragmentHolder, true);

		
	}

}
