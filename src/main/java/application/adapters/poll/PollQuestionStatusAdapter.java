/*
 * Read-only list adapter that shows Poll items as rows with the creator's name, the question name
 * and the status. Any null value is shown as empty text. Rows carry no click handling. The _filter
 * method matches lowercase item names against the filter text.
 */
package application.adapters.poll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Poll;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class PollQuestionStatusAdapter extends CustomAdapter {
	public BaseActivity activity;
	PollAnswerStatusAdapter pollAnswerStatusAdapter;
	public PollQuestionStatusAdapter(BaseActivity activity, String module, List<BaseResource> questions) {
		super(activity, questions,null);
		this.activity = activity;
	}

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView poll_q_name, poll_q_status,poll_q_c_time,c_name;
		BaseActivity activity;
		LinearLayout status_row_ll;
		ListView dependent_ui;

		public ViewHolder(BaseActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Kept as a field, it is overwritten on every getView call and refers only to the row bound
	 * most recently, not to any particular row.
	 */
	ViewHolder viewHolder;

	/**
	 * Lowercases only the item's name, so filterText must already be lowercase to match. For
	 * example, "Budget" matches "bud". The cast requires C4tObject items.
	 */
	protected boolean _filter(BaseResource item, String filterText) {
		if (((C4tObject) item).getName().toLowerCase().contains(filterText))
			return true;
		return false;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		if (activity == null)
			return null;
		// The cast requires every item in this adapter's list to be a Poll.
		Poll result = (Poll) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder(activity);
			convertView = LayoutInflater.from(
					activity).inflate(R.layout.poll_que_status_list_row, parent, false);
			viewHolder.poll_q_name = convertView.findViewById(R.id.name);
			viewHolder.poll_q_status = convertView.findViewById(R.id.status);
			viewHolder.poll_q_c_time = convertView.findViewById(R.id.creation_time);
			viewHolder.c_name = convertView.findViewById(R.id.c_name);
			viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
			viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view without a ViewHolder tag is replaced by a freshly inflated row
			// instead of being reused.
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = LayoutInflater
						.from(activity)
						.inflate(
								R.layout.poll_que_status_list_row,
								parent, false);
				viewHolder = new ViewHolder(activity);
				viewHolder.poll_q_name = convertView.findViewById(R.id.name);
				viewHolder.poll_q_status = convertView.findViewById(R.id.status);
				viewHolder.poll_q_c_time = convertView.findViewById(R.id.creation_time);
				viewHolder.c_name = convertView.findViewById(R.id.c_name);
				viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
				viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
				convertView.setTag(viewHolder);
			}
		}
		// The local name is reused for two fields, each checked for null separately, so a missing
		// creator name still leaves the question name shown.
		String name = result.getG_created_by_name();
		viewHolder.c_name.setText(name == null ? "" : name);
		name = result.getName();
		viewHolder.poll_q_name.setText(name == null ? "" : name);
		String status = result.getStatus();
		viewHolder.poll_q_status.setText(status == null ? "" : status);

		return convertView;
	}
void edit(C4tObject result){

}
}
