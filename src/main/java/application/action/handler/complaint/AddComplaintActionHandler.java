/*
 * Opens the complaint entry screen: when this handler's action runs, it builds a new
 * ComplaintAddFragment and swaps it into the fragment holder through the context's activity, with
 * the same flag the complaint list handlers pass when opening details.
 */
package application.action.handler.complaint;

import application.action.ActionContext;
import application.action.handler.base.BaseActionHandler;
import application.adapters.complaint.ComplaintListAdapter;

import com.torlalin.bot.R;

import fragments.ComplaintAddFragment;

public class AddComplaintActionHandler extends BaseActionHandler {

    ComplaintListAdapter adapter;

    public AddComplaintActionHandler(){
        super("add complaint");
    }

    @Override
    public void process(ActionContext context) {

        ComplaintAddFragment complaintAddFragment = new ComplaintAddFragment();
        context.getActivity().switchFragment(complaintAddFragment, R.id.fragmentHolder, true);
    }
}
