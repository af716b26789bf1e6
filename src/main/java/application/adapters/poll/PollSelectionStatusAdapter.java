/*
 * Lists PollSelection entries with the customer name, the selected answer and the question name.
 * The modify button opens a PollSelectionModifyFragment for the row's selection. The button is
 * hidden once the poll is closed or an answer has been chosen. The constructor also links the
 * given SearchView to the activity's searchable configuration through the system SearchManager.
 */
package application.adapters.poll;

import android.app.SearchManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.response.PollSelection;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import fragments.PollSelectionModifyFragment;

import java.util.List;

public class PollSelectionStatusAdapter extends CustomAdapter {
	public BaseActivity activity;
	ListView master_listview;
	SearchView msearch_filter;
	public PollSelectionStatusAdapter(BaseActivity activity, String module, List<BaseResource> selections, ListView master_listview, SearchView msearch_filter) {
		super(activity, selections,module);
		this.activity = activity;
		this.master_listview = master_listview;
		this.msearch_filter = msearch_filter;
		// The constructor needs a non-null SearchView and a ready base activity, since it looks up
		// the searchable info for the activity's component name at once.
		SearchManager searchManager = (SearchManager) getBaseActivity().getSystemService(Context.SEARCH_SERVICE);
		msearch_filter.setSearchableInfo(searchManager.getSearchableInfo(getBaseActivity().getComponentName()));
	}

	class ViewHolder {
		TextView poll_s_name, c_name, poll_selected, poll_s_status,poll_s_c_time;
		Button modify_bt;
		RelativeLayout mrl;
		LinearLayout status_row_ll;
		BaseActivity activity;
		ListView dependent_ui;
		public ViewHolder(BaseActivity activity) {
			this.activity = activity;
		}

		/**
		 * Finds the PollSelection through the R.string.modify_bt tag that getView sets on every
		 * bind, so the fragment always gets the row's current item.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.modify_bt:
						PollSelection c4t_poll = (PollSelection) v.getTag(R.string.modify_bt);
						PollSelectionModifyFragment pvf = new PollSelectionModifyFragment(c4t_poll);
						getBaseActivity().switchFragment(pvf, R.id.fragmentHolder, true);
						break;
				}
			}
		};
	}

	/**
	 * Only the item name is lowercased, so filterText must be lowercase to match, e.g. "yes"
	 * matches "Yes". The cast requires C4tObject items.
	 */
	protected boolean _filter(BaseResource item, String filterText) {
		if (((C4tObject) item).getName().toLowerCase().contains(filterText))
			return true;
		return false;
	}

	/**
	 * A shared field, overwritten on every getView call, so it holds only the last bound row's
	 * holder.
	 */
	ViewHolder viewHolder;
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		if (activity == null)
			return null;
		// The cast requires every list item to be a PollSelection.
		PollSelection result = (PollSelection) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder(activity);
			convertView = LayoutInflater.from(
					activity).inflate(R.layout.poll_select_status_list_row, parent, false);
			viewHolder.poll_s_name = convertView.findViewById(R.id.name);
			viewHolder.poll_s_status = convertView.findViewById(R.id.status);
			viewHolder.c_name = convertView.findViewById(R.id.c_name);
			viewHolder.poll_selected = convertView.findViewById(R.id.selected_poll);
			viewHolder.poll_s_c_time = convertView.findViewById(R.id.creation_time);
			viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
			viewHolder.mrl = convertView.findViewById(R.id.mrl);
			viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
			viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view without a ViewHolder tag is inflated afresh instead of being reused.
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = LayoutInflater
						.from(activity)
						.inflate(
								R.layout.poll_select_status_list_row,
								parent, false);
				viewHolder = new ViewHolder(activity);
				viewHolder.poll_s_name = convertView.findViewById(R.id.name);
				viewHolder.poll_s_status = convertView.findViewById(R.id.status);
				viewHolder.poll_selected = convertView.findViewById(R.id.selected_poll);
				viewHolder.c_name = convertView.findViewById(R.id.c_name);
				viewHolder.poll_s_c_time = convertView.findViewById(R.id.creation_time);
				viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
				viewHolder.mrl = convertView.findViewById(R.id.mrl);
				viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
				viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
				convertView.setTag(viewHolder);
			}
		}
		String name = result.getCustomer_name();
		viewHolder.c_name.setText(name == null ? "" : name);
		name = result.getSelected_ans();
		viewHolder.poll_selected.setText(name == null ? "" : name);
		name = result.getQuestion_name();
		viewHolder.poll_s_name.setText(name == null ? "" :name);
		// The item is set on both tags on every bind, so a recycled row's button opens the item it
		// now shows.
		viewHolder.modify_bt.setTag(R.string.modify_bt, result);
		viewHolder.mrl.setTag(R.string.object, result);
		viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
		viewHolder.modify_bt.setOnClickListener(viewHolder.onClickListener);

		// getStatus() must not be null, since it is called directly. The match ignores case, so
		// "Close" hides the button. Example: status "OPEN" with no selected answer shows the
		// button; "OPEN" with a selected answer of "Yes" hides it.
		if(result.getStatus().equalsIgnoreCase("CLOSE") || result.getSelected_ans()!= null){
			viewHolder.modify_bt.setVisibility(View.GONE);
		} else {
			// recycled rows may have the button hidden from an earlier item
			viewHolder.modify_bt.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
void edit(C4tObject result){

}
}
