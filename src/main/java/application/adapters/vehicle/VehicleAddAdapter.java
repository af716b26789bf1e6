/*
 * Presents a single-row form for registering a vehicle against a unit, whatever list was passed
 * in. Building the row's holder loads the subscriber's units from the server into a spinner, with
 * a trailing "Select" placeholder. The spinner selection and the vehicle number field write into
 * the shared map hm. Save then posts a BMS-ADD-VEHICLE request built from that map. On success an
 * "add_vehicle" EventMessage goes to the default EventBus, and any reaction to it happens outside
 * this adapter.
 */
package application.adapters.vehicle;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.CustomAdapter;
import application.adapters.complaint.SpinUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleAddAdapter extends CustomAdapter {
    /**
     * Form state shared by the holder's listeners and request(), keyed "unit_id" and "vehicle_no".
     * A key that was never set reaches request() as null.
     */
    HashMap<String, String> hm = null;
    /**
     * Kept at adapter level rather than per row, and getView uses it to decide whether to inflate.
     */
    ViewHolder viewHolder;
    private BaseActivity activity;
    private SpinUnitAdapter adapter_unit;
    /**
     * Backing list of the spinner adapter. fetch_subscriber_unit fills it in place, and the
     * spinner sees the change only through adapter_unit.notifyDataSetChanged().
     */
    List<BaseResource> unit_res;

    boolean tag = true;

    public VehicleAddAdapter(BaseActivity activity, List<BaseResource> list) {
        super(activity, list, null);
        this.activity = activity;
        hm = new HashMap<String, String>();

        unit_res = new ArrayList<BaseResource>();
    }


    class ViewHolder {
        AppCompatSpinner unit_spin;
        EditText vehicle;
        TextView save, cancel;

        ViewHolder(View view) {
            unit_spin = view.findViewById(R.id.unit);
            // Each construction replaces adapter_unit but keeps the same unit_res. The fetch
            // started below therefore appends to whatever units are already in the list.
            adapter_unit = new SpinUnitAdapter(activity, R.layout.spinner_row, unit_res);
            unit_spin.setAdapter(adapter_unit);
            // Runs after the spinner adapter is attached because the success callback calls
            // notifyDataSetChanged on adapter_unit.
            fetch_subscriber_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);

            vehicle = view.findViewById(R.id.vehicle_no);
            vehicle.addTextChangedListener(tw);

            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

        }

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getId() == R.id.unit) {
                    if (unit_spin.getSelectedItem() != null) {
                        Unit unit = (Unit) unit_spin.getSelectedItem();
                        // If the "Select" placeholder is chosen, its null id is stored, so unit_id
                        // becomes null until a real unit is picked.
                        hm.put("unit_id", unit.getId());
                        if (hm.get("unit_id") != null && !Util.isEmpty(hm.get("unit_id"))){

                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.save) {
                    // Closes the soft keyboard before any toast or request so that the result is
                    // not hidden.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (validate()) {
                        // validate() returns true unconditionally, so every save click posts the
                        // request and the toast branch is not reached.
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }

            }
        };

        String validate_error;

        public boolean validate() {

            return true;

        }

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // only record edits coming from the vehicle number field
                if (vehicle.getText().hashCode() == sequence.hashCode()) {
                    // The value is trimmed before it is stored, so "  AB 12  " is saved as "AB
                    // 12".
                    hm.put("vehicle_no", sequence.toString().trim());
                }

            }

            @Override

            public void afterTextChanged(Editable editable) {

            }

        };

    }

    /**
     * Posts BMS-SUBSCRIBER-UNIT and parses response_text as a JSON list of Unit. A null or empty
     * list shows an alert and leaves the spinner untouched. Otherwise a placeholder is appended
     * and selected: with 3 units it sits at index 3, which is resources.size() - 1. That index
     * matches the spinner only while unit_res was empty before addAll.
     */
    void fetch_subscriber_unit(Spinner _unit) {
        ServerRequestHandler srv = new ServerRequestHandler(getBaseActivity(), true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");

        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM",
                "BMS-SUBSCRIBER-UNIT"));
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<BaseResource> resources = gson.fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());

                if (resources == null || resources.isEmpty()) {
                    Util.showAlertDialog(getBaseActivity(), "Error",
                            "Message");
                    return;
                }
                Unit m = new Unit();
                m.setId(null);
                m.setName("Select");
                resources.add(m);
                unit_res.addAll(resources);
                _unit.setSelection(resources.size() - 1);
                adapter_unit.notifyDataSetChanged();
            }

            @Override
            public void error(String cause) {
                Util.showAlertDialog(getBaseActivity(), cause,
                        "Message");
            }

        });
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }

        // Inflation is decided by the adapter-level holder, not by convertView. The first call
        // inflates, and later calls read the holder back from convertView's tag. When convertView
        // is null on a later call, the row is inflated again, and the new holder starts another
        // unit fetch.
        if (viewHolder == null) {

            LayoutInflater inflater = LayoutInflater.from(activity);

            convertView = inflater.inflate(R.layout.vehicle_dashboard, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView != null ? (ViewHolder) convertView.getTag() : null;

            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);

                convertView = inflater.inflate(R.layout.vehicle_dashboard, parent, false);

                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }
        }
        return convertView;

    }

    /**
     * Reads both values from the map at call time. Missing entries are sent as null slot values,
     * and creation_time is sent as the timestamp converted to a string.
     */
    public void request(final HashMap<String, String> hm) {

        ServerRequestHandler srv = new ServerRequestHandler(activity, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM",
                "BMS-ADD-VEHICLE");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));


        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Success does nothing here except broadcast the event, so list refresh or
                // navigation must come from an EventBus subscriber.
                EventBus.getDefault().post(new EventMessage("add_vehicle"));

            }

            @Override
            public void error(String cause) {
                Util.showAlertDialog(getBaseActivity(), cause,
                        "Message");
            }
        });

    }

    @Override
    public int getCount() {
        // Fixed at one row regardless of the list passed in, because the adapter renders one form
        // rather than the items.
        return 1;
    }
}
