/*
 * Lets the user edit an existing visitor's gate pass and send the changes to the server. The
 * visitor comes from the launching intent. Its values seed the map hm and fill the form, and each
 * text edit or spinner choice then overwrites one key in hm. A second server call fills the
 * parking spinner when it answers and adds a trailing "Select" entry. Save posts all hm values as
 * one MODIFY-VISITOR request and closes the screen on success, while cancel closes it without
 * sending.
 */
package com.torlalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.AvailVehicleParkingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Parking;
import application.resources.VisitorLog;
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

public class GatePassModifyActivity extends AppCompatActivity {
    EditText addr;
    EditText area;
    EditText et_mob;
    EditText city;
    EditText country;
    EditText email;
    EditText name;
    EditText purpose;
    EditText state;
    TextView cancel;
    TextView save;
    EditText unit;
    /**
     * Visitor being edited, read from the launching intent under "c4t_visitor". Its id, and as a
     * fallback its parking, go into the save request, so it must be set before setdata or request
     * runs.
     */
    VisitorLog c4t_visitor;
    String validate_error;
    EditText vehicle;
    AppCompatSpinner vehicle_parking_spin;
    /**
     * Backing list shared with availVehicleParkingAdapter. It starts empty and is filled only in
     * the parking fetch callback, after which the adapter is told to redraw.
     */
    List<BaseResource> vehicle_parking_arr;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    EditText pincode;
    EditText visitor_type;

    /**
     * Values sent on save, keyed by the server's slot names. setdata seeds every key from the
     * visitor, and the text watcher and spinner listener later overwrite single keys as the user
     * edits.
     */
    HashMap<String, String> hm = null;
    private BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_gate_pass);
        hm = new HashMap<>();
        // setdata at the end of onCreate dereferences this object, so the extra must be present
        // when the activity starts.
        c4t_visitor = (VisitorLog) getIntent().getSerializableExtra("c4t_visitor");
        vehicle_parking_arr = new ArrayList<>();
        vehicle_parking_spin = findViewById(R.id.vp);
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(getApplicationContext(), R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // The fetch runs asynchronously, so the spinner is still empty while the fields below are
        // wired up and setdata runs. Its entries arrive later through the callback.
        fetch_AvailCarParking(vehicle_parking_spin);

        et_mob = findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        visitor_type = findViewById(R.id.visitor_type);

        name = findViewById(R.id.name);
        name.addTextChangedListener(tw);

        email = findViewById(R.id.email);
        addr = findViewById(R.id.addr);
        addr.addTextChangedListener(tw);

        area = findViewById(R.id.area);
        area.addTextChangedListener(tw);

        city = findViewById(R.id.city);
        city.addTextChangedListener(tw);

        state = findViewById(R.id.state);
        state.addTextChangedListener(tw);

        country = findViewById(R.id.country);
        country.addTextChangedListener(tw);

        pincode = findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);

        vehicle = findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);

        unit = findViewById(R.id.unit);
        // Unit and purpose are shown but cannot be edited, and the watcher has no branch for them,
        // so hm keeps the unit_id and purpose values that setdata put there.
        unit.setEnabled(false);
        unit.addTextChangedListener(tw);

        purpose = findViewById(R.id.purpose);
        purpose.setEnabled(false);
        purpose.addTextChangedListener(tw);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(onClickListener);

        save = findViewById(R.id.save);
        save.setOnClickListener(onClickListener);
        // This runs after every watcher is attached, so the setText calls in setUiData fire the
        // watcher and rewrite the watched keys with trimmed text.
        setdata();
    }

    /**
     * Copies the visitor's values into the form. The purpose field shows getPurpose_value while hm
     * holds getPurpose. visitor_type has no watcher, so edits to it never reach hm.
     */
    public void setUiData(VisitorLog c4t_visitor) {
        visitor_type.setText(c4t_visitor.getVisitor_type());
        et_mob.setText(c4t_visitor.getMobile_no());
        name.setText(c4t_visitor.getName());
        addr.setText(c4t_visitor.getAddress());
        area.setText(c4t_visitor.getArea());
        city.setText(c4t_visitor.getCity());
        state.setText(c4t_visitor.getState());
        country.setText(c4t_visitor.getCountry());
        pincode.setText(c4t_visitor.getPin_code());
        vehicle.setText(c4t_visitor.getVehicle_no());
        unit.setText(c4t_visitor.getUnit_name());
        purpose.setText(c4t_visitor.getPurpose_value());
    }


    /**
     * Routes each change to the matching hm key by checking which field's Editable is the changed
     * text. Unit and purpose also carry this watcher but have no branch, so their changes store
     * nothing.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // find which field changed by matching its Editable
            if (et_mob.getText() == s) {
                // Only trimmed text is stored, so typing " ab " saves "ab" while the field still
                // shows the spaces.
                hm.put("mobile_no", s.toString().trim());
            } else if (name.getText() == s) {
                hm.put("visitor_name", s.toString().trim());
            } else if (addr.getText() == s) {
                hm.put("address", s.toString().trim());
            } else if (area.getText() == s) {
                hm.put("area", s.toString().trim());
            } else if (city.getText() == s) {
                hm.put("city", s.toString().trim());
            } else if (state.getText() == s) {
                hm.put("state", s.toString().trim());
            } else if (country.getText() == s) {
                hm.put("country", s.toString().trim());
            } else if (pincode.getText() == s) {
                hm.put("pin_code", s.toString().trim());
            } else if (vehicle.getText() == s) {
                hm.put("vehicle_no", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles both buttons. Cancel drops every edit in hm, and save sends hm exactly as it stands.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    finish();
                    break;

                case R.id.save:
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed first, then hm is sent with no check on the field
                    // values.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    request(hm);
            }
        }
    };

    /**
     * Seeds hm with every value that request will send, then fills the form. unit_id, purpose and
     * vehicle_parking are set only here or by the spinner, since no text field updates them.
     */
    public void setdata() {
        hm.put("visitor_type", c4t_visitor.getVisitor_type());
        hm.put("mobile_no", c4t_visitor.getMobile_no());
        hm.put("visitor_name", c4t_visitor.getName());
        hm.put("address", c4t_visitor.getAddress());
        hm.put("area", c4t_visitor.getArea());
        hm.put("city", c4t_visitor.getCity());
        hm.put("state", c4t_visitor.getState());
        hm.put("country", c4t_visitor.getCountry());
        hm.put("pin_code", c4t_visitor.getPin_code());
        hm.put("vehicle_no", c4t_visitor.getVehicle_no());
        hm.put("purpose", c4t_visitor.getPurpose());
        hm.put("unit_id", c4t_visitor.getUnit_id());
        hm.put("vehicle_parking", c4t_visitor.getVehicle_parking());
        setUiData(c4t_visitor);
    }

    /**
     * Builds one MODIFY-VISITOR intent from the visitor's id plus each hm key, so a key that was
     * never put is passed as null. exit_status is always sent as IN.
     */
    public void request(HashMap<String,String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(this, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "MODIFY-VISITOR");
        intent.addArgument(new Slot("id", c4t_visitor.getId()));
        intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("purpose", hm.get("purpose")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));

        String vehicle_parking = hm.get("vehicle_parking");
        // Null means the "Select" entry is chosen or the visitor had no parking. The visitor's own
        // value is then sent, so picking "Select" for a visitor with parking P7 still sends P7.
        if(vehicle_parking == null){
            vehicle_parking = c4t_visitor.getVehicle_parking();
        }

        intent.addArgument(new Slot("vehicle_parking", vehicle_parking));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(getApplicationContext(), "Gate Pass Modified Successfully..", Toast.LENGTH_LONG).show();
                // The screen closes only on success. On error the dialog shows while the form and
                // hm stay as they were, so save can be pressed again.
                finish();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(GatePassModifyActivity.this, error, "Message");
            }
        });
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            // The trailing "Select" entry puts a null id, for which request() keeps the visitor's
            // own parking.
            if (parent.getId() == R.id.vp) {
                // The cast relies on every adapter item being a Parking, which holds because the
                // list is filled only from the fetch callback.
                Parking vehicle = (Parking) vehicle_parking_spin.getSelectedItem();
                hm.put("vehicle_parking", vehicle.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Fetches the free parking slots and fills the spinner. The parameter is the spinner that gets
     * positioned once the list arrives.
     */
    void fetch_AvailCarParking(final Spinner vehicle_phone) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(this, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<Parking> list = gson.fromJson(response.getResponse_text(), new TypeToken<List<Parking>>() {
                }.getType());

                // On a null or empty list the spinner stays empty, so no selection fires and hm
                // keeps the visitor's parking from setdata.
                if(list == null || list.isEmpty()){
                    return;
                }

                Parking i = new Parking();
                i.setId(null);
                i.setCar_parking_no("Select");
                // The placeholder is appended last. If three slots come back, the list has four
                // entries and index 3 is the null-id "Select" entry chosen below.
                list.add(i);

                vehicle_parking_arr.addAll(list);
                // Selecting the placeholder makes the listener store a null vehicle_parking, which
                // request then replaces with the visitor's current parking.
                vehicle_phone.setSelection(list.size()-1);
                availVehicleParkingAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(GatePassModifyActivity.this, error, "Message");
            }
        });
    }
}
