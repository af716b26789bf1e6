/*
 * Presents a one-row form for adding a poll question, with a name field and a status spinner.
 * Typing and selecting write into the shared map hm as they happen. Save hides the keyboard,
 * checks validate() and passes hm to request(), which posts BMS-ADD-POLL-QUESTION with the name,
 * the status and the current timestamp. Cancel empties the inputs and the map. A successful post
 * broadcasts an "add_poll_question" EventBus message.
 */
package application.adapters.poll;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PollQuestionAddAdeptor extends CustomAdapter{
	private BaseActivity activity;
	/**
	 * Form values keyed "name" and "status". The map belongs to the adapter rather than to a row,
	 * so it keeps its values across getView calls and is emptied only by Cancel.
	 */
	HashMap<String, String> hm = null;
	public PollQuestionAddAdeptor(BaseActivity activity, List<BaseResource> mlist) {
		super(activity, mlist,"POLL-ADD");
		this.activity = activity;
		hm = new HashMap<>();
	}

	/**
	 * Always one row, the form itself, however many items the list passed to the constructor
	 * holds.
	 */
	@Override
	public int getCount() {
		return 1;
	}
	class ViewHolder {
		EditText name;
		AppCompatSpinner status;
		TextView save, cancel;
		String validate_error;
		/**
		 * Listeners are attached once here when the row is inflated, not on each getView call.
		 */
		ViewHolder (View view) {
			name = view.findViewById(R.id.name);
			name.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					// Stored trimmed after every edit, e.g. "  Q1 " is stored as "Q1", so hm
					// always holds the latest text.
					hm.put("name", s.toString().trim());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}
			});
			status = view.findViewById(R.id.sel_status);
			status.setOnItemSelectedListener(onItemSelectedListener);
			save = view.findViewById(R.id.save);
			cancel = view.findViewById(R.id.cancel);
			save.setOnClickListener(onClickListener);
			cancel.setOnClickListener(onClickListener);
		}

		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (parent.getId()){
					case R.id.sel_status:
						// Position 0 is skipped as a placeholder. Choosing it again after a real
						// status leaves that earlier status in hm.
						if (position != 0)
							hm.put("status", status.getSelectedItem().toString());
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				switch (view.getId()){
					case R.id.save:
						// Hides the keyboard using the window token of the clicked Save view
						// before the result is shown.
						InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// On success the stored error text is reset and the current map is posted;
						// otherwise validate_error is shown as a toast.
						if (validate()) {
							validate_error = "";
							request(hm);
						} else
							Toast.makeText(getBaseActivity(), validate_error,
									Toast.LENGTH_LONG).show();
						break;
					case R.id.cancel:
						// setText("") fires afterTextChanged, which puts an empty "name" into hm.
						// Because hm.clear() runs last, the map is still empty afterward.
						name.setText("");
						status.setSelection(0);
						hm.clear();
						break;
				}
			}
		};

		public boolean validate() {

			return true;
		}
	}
	@Override
	public View getView(int position, View convertView,
						ViewGroup parent) {
		PollQuestionAddAdeptor.ViewHolder viewHolder = null;
		if (activity == null)
			return null;
		// Inflating a new form row also builds its holder, which wires all listeners at once.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(activity);
			convertView = mInflater.inflate(R.layout.poll_question_dashboard, parent,false);
			viewHolder = new PollQuestionAddAdeptor.ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Reuses the holder stored on a recycled view; a view without one gets a freshly
			// inflated form.
			viewHolder = (PollQuestionAddAdeptor.ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = LayoutInflater
						.from(activity)
						.inflate(
								R.layout.poll_question_dashboard,
								parent, false);
				viewHolder = new PollQuestionAddAdeptor.ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
		}
		return convertView;
	}

	/**
	 * Reads its values from the map passed in, not from the views. A key that was never set yields
	 * a null slot value: if no status was chosen, the "status" slot is null.
	 */
	public void request(HashMap<String, String> hm){
		ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);

		requestHandler.setServerUrl(GlobalData.getInstance()
				.getServerURL());
		requestHandler.setResource("request");
		Request request = new Request();
		Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-POLL-QUESTION");
		intent.addArgument(new Slot("name",hm.get("name")));
		intent.addArgument(new Slot("status",hm.get("status")));
		// creation_time is sent as the string form of Utils.getCurrentTimeStamp(), taken when the
		// request is built.
		intent.addArgument(new Slot("creation_time",""+ Utils.getCurrentTimeStamp()));
		request.setIntent(intent);


		requestHandler.postDataRequest(request, new PostTSICallback() {

			@Override
			public void success(Response tsiResponse) {
				// The form and hm are not cleared on success, so pressing Save again sends the
				// same values again.
				EventBus.getDefault().post(new EventMessage("add_poll_question"));
				Util.showAlertDialog(getBaseActivity(), "Question poll Submitted Successfully..","Message");
			}

			@Override
			public void error(String message) {
				Util.showAlertDialog(getBaseActivity(), message,"Message");
			}
		});
	}
}
