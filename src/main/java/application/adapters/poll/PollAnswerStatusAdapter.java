/*
 * Shows PollAnswer items as list rows, each with the answer text, a count, and modify and delete
 * buttons. getView inflates or reuses a row and stores the bound PollAnswer on each button's tag.
 * It also attaches the holder's one click listener, which reads the item back from that tag.
 * Modify opens a PollAnswerModifyFragment for that answer. Delete asks for confirmation, then
 * posts a BMS-DELETE-POLL-ANSWER request; on success it broadcasts a "DELETE_POLL_ANSWER" EventBus
 * message and shows a toast.
 */
package application.adapters.poll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.PollAnswer;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import fragments.PollAnswerModifyFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PollAnswerStatusAdapter extends CustomAdapter {
	public BaseActivity activity;
	ListView master_listview;

	public PollAnswerStatusAdapter(BaseActivity activity,String module, List<BaseResource> answers, ListView master_listview) {
		super(activity, answers,module);
		this.activity = activity;
		this.master_listview = master_listview;
	}

	/**
	 * Caches one row's child views together with the listener that serves them; one holder is
	 * created per inflated row and kept as that row's tag.
	 */
	class ViewHolder {
		TextView poll_s_ans,poll_a_c_time, poll_ans_count;
		Button modify_bt ,delete;
		RelativeLayout mrl;
		BaseActivity activity;
		LinearLayout status_row_ll;
		ListView dependent_ui;

		public ViewHolder(BaseActivity activity) {
			this.activity = activity;
		}

		/**
		 * A single listener handles every clickable view in the row by switching on the view id.
		 * It takes the item from the view's tag rather than from a captured position, so a
		 * recycled row always acts on the item most recently bound to it.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.modify_bt:
						// The tag key R.string.modify_bt must match the key getView uses in
						// setTag, otherwise getTag returns null here.
						PollAnswer c4t_poll1 = (PollAnswer) v.getTag(R.string.modify_bt);
						PollAnswerModifyFragment pvf = new PollAnswerModifyFragment(c4t_poll1);
						getBaseActivity().switchFragment(pvf, R.id.fragmentHolder, true);
						break;
						case R.id.delete:
							PollAnswer c4t_poll2 = (PollAnswer) v.getTag(R.string.delete);
							// Deletion waits for the dialog's Yes button; No has a null listener,
							// so it only closes the dialog and sends nothing.
							AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
							builder.setMessage("Are you Sure You want to delete poll Question ?");
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									deleteAnswerLog(c4t_poll2.getId());
								}
							}).setNegativeButton("No", null);
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
							break;
				}
			}
		};
		/**
		 * Builds a Request whose intent carries one "id" slot and posts it to the global server
		 * URL under the "request" resource. Success and error are reported through the callback
		 * rather than a return value.
		 */
		public void deleteAnswerLog(String id) {
			ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);

			requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
			requestHandler.setResource("request");

			Request request = new Request();
			Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-DELETE-POLL-ANSWER");
			intent.addArgument(new Slot("id",id));
			request.setIntent(intent);

			requestHandler.postDataRequest(request, new PostTSICallback() {

				@Override
				public void success(Response tsiResponse) {
					// The row is not removed from this adapter's list here; the list only changes
					// if some subscriber to the "DELETE_POLL_ANSWER" event reloads it.
					EventBus.getDefault().post(new EventMessage("DELETE_POLL_ANSWER"));
					Toast.makeText(getBaseActivity(),"Answer Log Deleted..",Toast.LENGTH_LONG).show();
				}

				@Override
				public void error(String message) {
					// A server error is shown in an alert dialog with the callback's message, and
					// the list is left as it was.
					Util.showAlertDialog(getBaseActivity(), message,"Message");
				}
			});
		}
	}
	/**
	 * Only the item's name is lowercased, so a match depends on filterText already being
	 * lowercase. For example, the name "Yes Option" matches "yes" but not "Yes". The cast requires
	 * every item to be a C4tObject.
	 */
	protected boolean _filter(BaseResource item, String filterText) {
		if (((C4tObject) item).getName().toLowerCase().contains(filterText))
			return true;
		return false;
	}

	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {

		// Without an activity there is nothing to inflate with, so the list gets a null row.
		if (activity == null)
			return null;
		PollAnswer result = (PollAnswer) getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(activity);
			convertView = LayoutInflater.from(
					activity).inflate(R.layout.poll_answer_status_list_row, parent, false);
			viewHolder.poll_s_ans = convertView.findViewById(R.id.answer);
			viewHolder.poll_ans_count = convertView.findViewById(R.id.count);
			viewHolder.poll_a_c_time = convertView.findViewById(R.id.creation_time);
			viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
			viewHolder.delete = convertView.findViewById(R.id.delete);
			viewHolder.mrl = convertView.findViewById(R.id.mrl);
			viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
			viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = LayoutInflater
						.from(activity)
						.inflate(
								R.layout.poll_answer_status_list_row,
								parent, false);
				viewHolder = new ViewHolder(activity);
				viewHolder.poll_s_ans = convertView.findViewById(R.id.answer);
				viewHolder.poll_ans_count = convertView.findViewById(R.id.count);
				viewHolder.poll_a_c_time = convertView.findViewById(R.id.creation_time);
				viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
				viewHolder.delete = convertView.findViewById(R.id.delete);
				viewHolder.mrl = convertView.findViewById(R.id.mrl);
				viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
				viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);
				convertView.setTag(viewHolder);
			}
		}
		String name = result.getAnswer();
		viewHolder.poll_s_ans.setText(name == null ? "" : name);
		// A count of -1 is shown as a blank. Otherwise the number follows a leading space, e.g. 5
		// becomes " 5".
		viewHolder.poll_ans_count.setText(" " + (result.getAnswer_count() != -1 ? result.getAnswer_count() : ""));
		// Tags are keyed by resource ids so that a view can carry this item alongside other tag
		// data.
		viewHolder.mrl.setTag(R.string.object, result);
		viewHolder.modify_bt.setTag(R.string.modify_bt, result);
		viewHolder.delete.setTag(R.string.delete, result);

		// Listeners are set again on every bind, together with the fresh tags above, so recycled
		// rows stay in step with their current item.
		viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
		viewHolder.modify_bt.setOnClickListener(viewHolder.onClickListener);
		viewHolder.delete.setOnClickListener(viewHolder.onClickListener);

		return convertView;
	}

}
