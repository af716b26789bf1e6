/*
 * A form that records a collection log entry and sends it to the server. Each text field writes
 * its value into the shared map hm through one TextWatcher, and the unit spinner adds unit_id.
 * Save runs validate on hm and then request, which turns the map into slots of an
 * ADD-COLLECTION-LOG intent. onCreate loads the units into the spinner from the server. Typing a
 * 10-character mobile number triggers a lookup, and the first result prefills the name and address
 * fields, which updates hm through the same watcher. After a successful save, "CP_LOG" is posted
 * on the EventBus and the screen closes.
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

import application.adapters.VisitorPurposeAdapter;
import application.adapters.VisitorUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddCollectionActivity extends AppCompatActivity {
    TextView save, cancel, unit_spin_label;
    AppCompatSpinner unit_spin;
    EditText name, email, addr, area, city, state, country, pincode, vehicle, c_by, cc, cc_item, no_item, c_status, et_mob;
    Context mcontext;
    /**
     * Created in onCreate before any watcher or listener is attached, because they all write to
     * it; it is the only source of the values request sends.
     */
    HashMap<String, String> hm = null;
    /**
     * Set by validate to the message for the first rule that fails, and shown in a toast by the
     * save handler.
     */
    String validate_error;

    List<BaseResource> unit_arr;
    private VisitorUnitAdapter unit_adapter;
    private VisitorPurposeAdapter purpose_adapter;

    boolean tag = true;
    /**
     * Stores the selected Unit's id under unit_id. The "Select" placeholder has a null id, so
     * choosing it stores null, and validate then reports that no unit is selected.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()) {
                case R.id.unit:
                    if (unit_spin.getSelectedItem() != null) {
                        Unit un = (Unit) unit_spin.getSelectedItem();
                        hm.put("unit_id", un.getId());
                        if (hm.get("unit_id") != null) {
                            if (!Util.isEmpty(hm.get("unit_id"))) {
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.save:
                    // Hides the soft keyboard from the window of the tapped save button before
                    // checking the form.
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // On success the stored error is cleared and the whole map is sent; on failure
                    // nothing is sent and the message is shown.
                    if (validate()) {
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * One watcher serves every text field. The field is found by comparing each field's text object
     * with s.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_mob.getText() == s) {
                // mobile_no is stored, and details are looked up, only when the text is exactly 10
                // characters. Any other length turns the field red and clears the value hm holds.
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    et_mob.setTextColor(getResources().getColor(R.color.green));
                    fetch_detail_by_mob_no();
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    et_mob.setTextColor(getResources().getColor(R.color.red_color));
                    hm.remove("mobile_no");
                }
            } else if (name.getText() == s) {
                // These fields store trimmed text on every change. Clearing a field stores ""
                // rather than removing the key, so validate's null checks still pass for an
                // emptied collection item or packet count.
                hm.put("visitor_name", s.toString().trim());
            } else if (email.getText() == s) {
                hm.put("email_id", s.toString().trim());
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
            } else if (c_by.getText() == s) {
                hm.put("collection_by", s.toString().trim());
            } else if (cc.getText() == s) {
                hm.put("collection_comments", s.toString().trim());
            } else if (cc_item.getText() == s) {
                hm.put("collection_item", s.toString().trim());
            } else if (no_item.getText() == s) {
                hm.put("no_of_packets", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_collection_log);
        hm = new HashMap<>();
        mcontext = AddCollectionActivity.this;

        unit_arr = new ArrayList<>();
        unit_spin = findViewById(R.id.unit);
        // The adapter wraps unit_arr itself, so fetch_unit fills the spinner by adding to that
        // list and notifying the adapter.
        unit_adapter = new VisitorUnitAdapter(mcontext, R.layout.spinner_row, unit_arr);
        unit_spin.setAdapter(unit_adapter);
        // The request is asynchronous; units appear only when its success callback runs, after the
        // listener below has been attached.
        fetch_unit(unit_spin);
        unit_spin.setOnItemSelectedListener(onItemSelectedListener);

        c_status = findViewById(R.id.c_status);
        // c_status has no watcher; request always sends the status "PENDING" no matter what this
        // field shows.
        c_status.setText("PENDING");
        c_by = findViewById(R.id.c_by);
        c_by.addTextChangedListener(tw);
        cc = findViewById(R.id.cc);
        cc.addTextChangedListener(tw);
        cc_item = findViewById(R.id.cc_item);
        cc_item.addTextChangedListener(tw);
        no_item = findViewById(R.id.no_item);
        no_item.addTextChangedListener(tw);

        et_mob = findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        unit_spin_label = findViewById(R.id.unit_label);
        name = findViewById(R.id.name);
        name.addTextChangedListener(tw);
        email = findViewById(R.id.email);
        email.addTextChangedListener(tw);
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
        // The watcher is already attached, so this setText also writes "INDIA" into hm. The field
        // is then disabled so the value cannot be changed.
        country.setText("INDIA");
        hm.put("country", "INDIA");
        country.setEnabled(false);
        pincode = findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);
        vehicle = findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);

        save = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * The checks run in a fixed order: mobile number, then unit, collection item and packet count,
     * and only the first failure is reported. For example, a 10-digit number with a unit chosen
     * but no collection_item key gives "Collection Item Must be filled.".
     */
    public boolean validate() {
        if (hm.get("mobile_no") != null) {
            if (hm.get("mobile_no").length() == 10) {
                if (hm.get("unit_id") == null) {
                    validate_error = "Please Select Unit";
                    return false;
                } else if (hm.get("collection_item") == null) {
                    validate_error = "Collection Item Must be filled.";
                    return false;
                } else if (hm.get("no_of_packets") == null) {
                    validate_error = "No of packets Must be filled.";
                    return false;
                }
            } else {
                validate_error = "Mobile No. Must be 10 digit no.";
                return false;
            }
        } else {
            validate_error = "Mobile No. Must be 10 digit no.";
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the field of the same name. Every slot is read from the map, so a key
     * that was never set sends a null value.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler rh = new ServerRequestHandler(mcontext, true);
        rh.setServerUrl(GlobalData.getInstance().getServerURL());
        rh.setResource("request");
        Request request = new Request();
        // This Intent is the application's own request intent type, built from a system name and
        // an action name, not an Android intent.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-COLLECTION-LOG");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("email_id", hm.get("email_id")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));

        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("collection_status", "PENDING"));
        intent.addArgument(new Slot("collection_by", hm.get("collection_by")));
        intent.addArgument(new Slot("collection_comments", hm.get("collection_comments")));
        intent.addArgument(new Slot("collection_item", hm.get("collection_item")));
        intent.addArgument(new Slot("no_of_packets", hm.get("no_of_packets")));

        request.setIntent(intent);
        rh.postDataRequest(request, new PostTSICallback() {
            // Posts "CP_LOG" on the EventBus, confirms with a toast and closes the form; on error
            // the server's text is shown in a dialog and the form stays open.
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("CP_LOG"));
                Toast.makeText(mcontext, "Collection Log Submitted Successfully..", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void error(String error_text) {
                Util.showAlertDialog(mcontext, error_text, "Message");
            }
        });
    }

    /**
     * Asks the server for the units and parses the response text as a JSON list of Unit.
     */
    void fetch_unit(Spinner spin) {
        ServerRequestHandler rh = new ServerRequestHandler(mcontext, true);
        rh.setServerUrl(GlobalData.getInstance().getServerURL());
        rh.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
        request.setIntent(intent);
        rh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                List<Unit> unit = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());
                if (unit != null && !unit.isEmpty()) {

                    // A "Select" entry with a null id is appended and made the selection. For
                    // example, 3 units from the server give 4 entries, and index 3 is selected, so
                    // no real unit is chosen at first.
                    Unit unit_obj = new Unit();
                    unit_obj.setId(null);
                    unit_obj.setName("Select");
                    unit.add(unit_obj);

                    unit_arr.addAll(unit);
                    spin.setSelection(unit.size() - 1);
                    unit_adapter.notifyDataSetChanged();
                } else {
                    // A null or empty list shows an "Error" dialog and leaves the spinner empty.
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String error_text) {
                Util.showAlertDialog(mcontext, error_text, "Message");
            }
        });
    }

    /**
     * Sends the current mobile number and fills the form from the first VisitorLog returned; the
     * email field is not filled.
     */
    void fetch_detail_by_mob_no() {

        ServerRequestHandler rh = new ServerRequestHandler(mcontext, true);
        rh.setServerUrl(GlobalData.getInstance().getServerURL());
        rh.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        rh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                List<VisitorLog> visitor_deail = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (visitor_deail != null && !visitor_deail.isEmpty()) {
                    // Set to false once a lookup has prefilled the form.
                    tag = false;
                    // Each setText goes through the watcher, so the prefilled values also land in
                    // hm; an empty result leaves the form as it was.
                    name.setText(visitor_deail.get(0).getName());
                    addr.setText(visitor_deail.get(0).getAddress());
                    area.setText(visitor_deail.get(0).getArea());
                    city.setText(visitor_deail.get(0).getCity());
                    state.setText(visitor_deail.get(0).getState());
                    pincode.setText(visitor_deail.get(0).getPin_code());
                    vehicle.setText(visitor_deail.get(0).getVehicle_no());
                }
            }

            @Override
            public void error(String error_text) {
                Util.showAlertDialog(mcontext, error_text, "Message");
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage m) {

    }

}
