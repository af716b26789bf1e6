/*
 * Shows one vehicle log entry passed in the launching intent and lets the user mark that vehicle
 * as leaving by posting an OUT request to the server. onCreate reads the log, then either fills
 * and shows the visitor fields or hides them for a resident, seeding the shared map hm as it goes.
 * The text watcher keeps hm in step with the four name and mobile fields while the user edits
 * them. Pressing out turns hm into a request whose action and slots depend on the visitor type; on
 * success it posts an EventBus message and closes the screen. The in path sends an IN status
 * instead, but both recognised types disable its button.
 */
package com.torlalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.VehicleLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleOutActivity extends AppCompatActivity
{

	EditText in_name, in_mobile_no, out_name, out_mobile_no;
	EditText vehicle_no;
	TextView out_bt, in_bt, in_mob_no_label, in_name_label, out_mob_no_label, out_name_label, vehicle_parking, vp_label, in_heading_bar, out_heading_bar;
	/**
	 * Set by validate when it fails and shown in the toast by the in-button handler; cleared again
	 * after a successful validation.
	 */
	String validate_error;

	LinearLayout in_ll, out_ll;

	Context mcontext;
	/**
	 * Request parameters keyed by name, shared by onCreate, the two detail setters, the text
	 * watcher and both request builders. Only the detail setters put vehicle_no and visitor_type,
	 * so the request builders depend on one of them having run.
	 */
	HashMap<String, String> hm = null;
	/**
	 * Deserialized from the launching intent; its id goes straight into the requests rather than
	 * through hm.
	 */
	VehicleLog vehicle_log;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_modify_dashboard);

		mcontext = this;
		// getSerializableExtra gives null when the extra is absent, and the next lines dereference
		// it, so the launcher must always supply modify_vehicle_log.
		vehicle_log = (VehicleLog) getIntent().getSerializableExtra("modify_vehicle_log");

		hm = new HashMap<String, String>();
		// These two values come only from the log and are sent only by the visitor branch of
		// requestOut.
		hm.put("visitor_out_status", vehicle_log.getVisitor_out_status());
		hm.put("visitor_sub_type", vehicle_log.getVisitor_sub_type());

		in_ll = findViewById(R.id.in_ll);
		out_ll = findViewById(R.id.out_ll);


		vp_label = findViewById(R.id.vp_label);
		in_mob_no_label = findViewById(R.id.in_mob_no_label);
		in_name_label = findViewById(R.id.in_name_label);
		in_heading_bar = findViewById(R.id.in_heading_bar);
		out_heading_bar = findViewById(R.id.out_heading_bar);
		out_mob_no_label = findViewById(R.id.out_mob_no_label);
		out_name_label = findViewById(R.id.out_name_label);

		vehicle_parking = findViewById(R.id.vp);
		vehicle_no = findViewById(R.id.vehicle_no);
		// The vehicle number is shown read-only and has no watcher; the value actually sent is the
		// copy the detail setter puts into hm.
		vehicle_no.setEnabled(false);
		vehicle_no.setText(vehicle_log.getVehicle_no());

		in_mobile_no = findViewById(R.id.in_mobile_no);
		// tw and onClickListener are field initializers, so they already exist when onCreate runs.
		in_mobile_no.addTextChangedListener(tw);
		in_name = findViewById(R.id.in_name);
		in_name.addTextChangedListener(tw);
		out_mobile_no = findViewById(R.id.out_mobile_no);
		out_mobile_no.addTextChangedListener(tw);
		out_name = findViewById(R.id.out_name);
		out_name.addTextChangedListener(tw);

		in_bt = findViewById(R.id.in_bt);
		out_bt = findViewById(R.id.out_bt);
		in_bt.setOnClickListener(onClickListener);
		out_bt.setOnClickListener(onClickListener);

		// If the type is neither VISITOR nor RESIDENT, no setter runs, hm gets no vehicle_no or
		// visitor_type, in_bt stays enabled, and validate then rejects any in press.
		if ("VISITOR".equalsIgnoreCase(vehicle_log.getVisitor_type()))
		{
			in_bt.setEnabled(false);
			setVesitorDetail(vehicle_log);
		}
		else if ("RESIDENT".equalsIgnoreCase(vehicle_log.getVisitor_type()))
		{
			in_bt.setEnabled(false);
			setResidentDetail(vehicle_log);
		}

	}


	/**
	 * One watcher serves all four fields and stores each field's trimmed text in hm under its own
	 * key.
	 */
	TextWatcher tw = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2)
		{

		}

		@Override
		public void onTextChanged(CharSequence sequence, int i, int i1, int i2)
		{
			// Identify which field changed by comparing the edited text instance
			if (in_mobile_no.getText().hashCode() == sequence.hashCode())
			{
				// The length check uses the untrimmed text: "9876543210" has 10 characters and
				// turns green, "98765" turns red. hm still gets the trimmed value.
				if (sequence.toString().length() == 10)
					in_mobile_no.setTextColor(getResources().getColor(R.color.green));
				else
					in_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
				hm.put("in_mobile_no", sequence.toString().trim());
			}

			if (in_name.getText().hashCode() == sequence.hashCode())
			{
				hm.put("in_name", sequence.toString().trim());
			}

			if (out_mobile_no.getText().hashCode() == sequence.hashCode())
			{
				if (sequence.toString().length() == 10)
					out_mobile_no.setTextColor(getResources().getColor(R.color.green));
				else
					out_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
				hm.put("out_mobile_no", sequence.toString().trim());
			}

			if (out_name.getText().hashCode() == sequence.hashCode())
			{
				hm.put("out_name", sequence.toString().trim());
			}

		}

		@Override
		public void afterTextChanged(Editable editable)
		{

		}
	};


	/**
	 * Dispatches both buttons by view id; only the in path validates first.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.in_bt:
				{
					InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					if (validate())
					{
						// Clears any earlier message once hm passes validation.
						validate_error = "";
						requestIn(hm);
					}
					else
					{
						Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
					}


				}


				break;

				case R.id.out_bt:
				{
					// No validation here; requestOut relies on the detail setter having filled
					// vehicle_no and visitor_type.
					requestOut(hm);
				}

				break;
			}
		}
	};


	/**
	 * Builds an ADD-MODIFY-LOG request with exit_status IN. Visitors send the full in and out
	 * contact details; residents send only id, vehicle number and type.
	 */
	private void requestIn(final HashMap<String, String> hashMap)
	{
		ServerRequestHandler server_request = new ServerRequestHandler(mcontext, true);
		server_request.setServerUrl(GlobalData.getInstance().getServerURL());
		server_request.setResource("request");

		Request req = new Request();
		Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-MODIFY-LOG");

		// Reached only after validate passes, which needs vehicle_no, and the same setters that
		// put vehicle_no also put visitor_type, so this get is not null.
		if (hashMap.get("visitor_type").equalsIgnoreCase("VISITOR"))
		{
			intent.addArgument(new Slot("id", vehicle_log.getId()));
			intent.addArgument(new Slot("vehicle_no", hashMap.get("vehicle_no")));
			intent.addArgument(new Slot("in_visitor_mob", hashMap.get("in_mobile_no")));
			intent.addArgument(new Slot("in_visitor_name", hashMap.get("in_name")));
			intent.addArgument(new Slot("out_visitor_mob", hashMap.get("out_mobile_no")));
			intent.addArgument(new Slot("out_visitor_name", hashMap.get("out_name")));
			intent.addArgument(new Slot("visitor_type", hashMap.get("visitor_type")));
			intent.addArgument(new Slot("parking_id", hashMap.get("vehicle_parking")));
			intent.addArgument(new Slot("exit_status", "IN"));
		}
		else
		{
			intent.addArgument(new Slot("id", vehicle_log.getId()));
			intent.addArgument(new Slot("vehicle_no", hashMap.get("vehicle_no")));
			intent.addArgument(new Slot("visitor_type", "RESIDENT"));
			intent.addArgument(new Slot("exit_status", "IN"));
		}


		req.setIntent(intent);

		// The callback toasts and closes the screen on success; on error it shows the server's
		// message in a dialog and keeps the screen open.
		server_request.postDataRequest(req, new PostTSICallback()
		{
			@Override
			public void success(Response response)
			{
				Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void error(String error)
			{
				Util.showAlertDialog(mcontext, error, "Message");
			}
		});
	}


	/**
	 * Builds the OUT request. The visitor type picks both the action name and the slot set, and
	 * exit_status is always OUT.
	 */
	private void requestOut(final HashMap<String, String> hashMap)
	{
		ServerRequestHandler server_request = new ServerRequestHandler(mcontext, true);
		server_request.setServerUrl(GlobalData.getInstance().getServerURL());
		server_request.setResource("request");

		Request req = new Request();
		Intent intent = null;
		// VISITOR maps to ADD-MODIFY-LOG and RESIDENT to ADD-VEHICLE-LOG; intent is assigned only
		// in these two branches.
		if (hashMap.get("visitor_type").equalsIgnoreCase("VISITOR"))
		{
			intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-MODIFY-LOG");
		}
		else if (hashMap.get("visitor_type").equalsIgnoreCase("RESIDENT"))
		{
			intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");
		}

		// The else branch covers residents, whose request carries no log id, only the vehicle
		// number and type.
		if (hashMap.get("visitor_type").equalsIgnoreCase("VISITOR"))
		{
			intent.addArgument(new Slot("id", vehicle_log.getId()));
			intent.addArgument(new Slot("vehicle_no", hashMap.get("vehicle_no")));

			intent.addArgument(new Slot("visitor_sub_type", hashMap.get("visitor_sub_type")));
			intent.addArgument(new Slot("visitor_out_status", hashMap.get("visitor_out_status")));
			intent.addArgument(new Slot("in_visitor_mob", hashMap.get("in_mobile_no")));
			intent.addArgument(new Slot("in_visitor_name", hashMap.get("in_name")));
			intent.addArgument(new Slot("out_visitor_mob", hashMap.get("out_mobile_no")));
			intent.addArgument(new Slot("out_visitor_name", hashMap.get("out_name")));
			intent.addArgument(new Slot("visitor_type", hashMap.get("visitor_type")));
			intent.addArgument(new Slot("parking_id", hashMap.get("parking_id")));
			intent.addArgument(new Slot("exit_status", "OUT"));
		}
		else
		{
			intent.addArgument(new Slot("vehicle_no", hashMap.get("vehicle_no")));
			intent.addArgument(new Slot("visitor_type", "RESIDENT"));
			intent.addArgument(new Slot("exit_status", "OUT"));
		}


		req.setIntent(intent);

		server_request.postDataRequest(req, new PostTSICallback()
		{
			@Override
			public void success(Response response)
			{
				// Posted before finish so EventBus subscribers learn that a log went out.
				EventBus.getDefault().post(new EventMessage("OUT_VEHICLE_LOG"));
				Toast.makeText(mcontext, "Vehicle Out Successfully..", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void error(String error)
			{
				Util.showAlertDialog(mcontext, error, "Message");
			}
		});
	}

	/**
	 * Only checks that a vehicle number reached hm, which happens only through a detail setter.
	 */
	public boolean validate()
	{

		if (hm.get("vehicle_no") == null)
		{
			validate_error = "Please Select Vehicle No.";
			return false;
		}
		return true;
	}


	/**
	 * Hides every visitor-only label, field and panel so that only the vehicle number remains,
	 * then seeds hm for a resident request.
	 */
	private void setResidentDetail(VehicleLog vehicle_log)
	{

		in_ll.setVisibility(View.GONE);
		out_ll.setVisibility(View.GONE);
		vp_label.setVisibility(View.GONE);
		in_mob_no_label.setVisibility(View.GONE);
		in_name_label.setVisibility(View.GONE);
		in_heading_bar.setVisibility(View.GONE);
		out_heading_bar.setVisibility(View.GONE);
		out_mob_no_label.setVisibility(View.GONE);
		out_name_label.setVisibility(View.GONE);
		vehicle_parking.setVisibility(View.GONE);

		in_mobile_no.setVisibility(View.GONE);
		in_name.setVisibility(View.GONE);
		out_mobile_no.setVisibility(View.GONE);
		out_name.setVisibility(View.GONE);


		hm.put("vehicle_no", vehicle_log.getVehicle_no());
		hm.put("unit_id", vehicle_log.getUnit_id());
		hm.put("visitor_type", "RESIDENT");
	}

	/**
	 * Shows and fills the visitor fields from the log. Parking and the in contact fields are
	 * read-only, while the out contact fields stay editable.
	 */
	private void setVesitorDetail(VehicleLog vehicle_log)
	{

		in_ll.setVisibility(View.VISIBLE);

		out_ll.setVisibility(View.VISIBLE);

		vp_label.setVisibility(View.VISIBLE);
		in_mob_no_label.setVisibility(View.VISIBLE);
		in_name_label.setVisibility(View.VISIBLE);
		in_heading_bar.setVisibility(View.VISIBLE);
		out_heading_bar.setVisibility(View.VISIBLE);
		out_mob_no_label.setVisibility(View.VISIBLE);
		out_name_label.setVisibility(View.VISIBLE);
		vehicle_parking.setVisibility(View.VISIBLE);


		vehicle_parking.setEnabled(false);
		vehicle_parking.setText(vehicle_log.getCar_parking_no());
		in_mobile_no.setVisibility(View.VISIBLE);
		in_mobile_no.setEnabled(false);
		// setText fires tw, which colours this field and writes hm. The explicit puts below run
		// afterwards and replace those entries with the log's untrimmed values.
		in_mobile_no.setText(vehicle_log.getIn_visitor_mob());

		in_name.setVisibility(View.VISIBLE);
		in_name.setText(vehicle_log.getIn_visitor_name());
		in_name.setEnabled(false);

		// These out fields keep their watcher, so edits after this point update out_mobile_no and
		// out_name in hm.
		out_mobile_no.setVisibility(View.VISIBLE);
		out_mobile_no.setText(vehicle_log.getOut_visitor_mob());
		out_name.setVisibility(View.VISIBLE);
		out_name.setText(vehicle_log.getOut_visitor_name());


		hm.put("vehicle_no", vehicle_log.getVehicle_no());
		// Visitors have no unit, so unit_id is put explicitly as null.
		hm.put("unit_id", null);
		hm.put("in_mobile_no", vehicle_log.getIn_visitor_mob());
		hm.put("in_name", vehicle_log.getIn_visitor_name());
		hm.put("out_mobile_no", vehicle_log.getOut_visitor_mob());
		hm.put("out_name", vehicle_log.getOut_visitor_name());

		hm.put("parking_id", vehicle_log.getParking_id());
		hm.put("visitor_type", "VISITOR");
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		// Registration is paired with unregister in onStop, so this screen receives events only
		// while started.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventFromService(EventMessage msg)
	{


	}
}
