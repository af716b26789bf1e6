/*
 * Logs a vehicle's entry or exit at a building gate through a server request. Once the vehicle
 * number reaches four or more characters, a lookup runs. A match switches the form to resident
 * mode, which shows only the IN/OUT buttons and may lock them. No match switches it to visitor
 * mode, which adds parking and contact fields. The text watcher, the spinner listener and the
 * lookup callbacks all write into the shared map hm, and requestIn or requestOut reads it back to
 * build an ADD-VEHICLE-LOG request. A logged entry posts an EventBus message and closes the
 * screen, while a server error shows an alert dialog.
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
import android.widget.LinearLayout;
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
import application.resources.EventMessage;
import application.resources.Parking;
import application.resources.Vehicle;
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

public class AddVehicleActivity extends AppCompatActivity {
    Context mcontext;
    AppCompatSpinner vehicle_parking_spin;
    List<BaseResource> vehicle_parking_arr;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    /**
     * Shared form state read back by the request builders, under the keys vehicle_no, mobile_no,
     * in_mobile_no, in_name, out_mobile_no, out_name, vehicle_parking, unit_id and visitor_type. A
     * missing key and a key mapped to null both read as null, and validate treats either as not
     * yet set.
     */
    HashMap<String, String> hm = null;
    /**
     * Message for the IN button's toast. validate fills it in just before returning false.
     */
    String validate_error;
    LinearLayout in_ll, out_ll;
    EditText vehicle_no, in_mobile_no,in_name, out_mobile_no,out_name;
    TextView in_bt, out_bt,vp_label,in_mob_no_label,in_name_label,in_heading_bar,out_heading_bar,
            out_mob_no_label,out_name_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_dashboard);
        mcontext = this;
        hm = new HashMap<>();
        in_ll = findViewById(R.id.in_ll);
        out_ll = findViewById(R.id.out_ll);
        vp_label = findViewById(R.id.vp_label);
        in_mob_no_label = findViewById(R.id.in_mob_no_label);
        in_name_label = findViewById(R.id.in_name_label);
        in_heading_bar = findViewById(R.id.in_heading_bar);
        out_heading_bar = findViewById(R.id.out_heading_bar);
        out_mob_no_label = findViewById(R.id.out_mob_no_label);
        out_name_label = findViewById(R.id.out_name_label);
        vehicle_parking_arr = new ArrayList<>();
        vehicle_parking_spin = findViewById(R.id.vp);
        // The adapter is bound to vehicle_parking_arr itself, so the parking fetch fills that list
        // and notifies the adapter instead of creating a new one.
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(mcontext, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // The parking list loads asynchronously. The spinner stays empty until the success
        // callback fills vehicle_parking_arr.
        fetch_AvailCarParking(vehicle_parking_spin);
        vehicle_no = findViewById(R.id.vehicle_no);
        // A single watcher instance serves all five text fields, and onTextChanged works out which
        // field fired.
        vehicle_no.addTextChangedListener(tw);
        in_mobile_no = findViewById(R.id.in_mobile_no);
        in_mobile_no.addTextChangedListener(tw);
        in_name = findViewById(R.id.in_name);
        in_name.addTextChangedListener(tw);
        out_mobile_no = findViewById(R.id.out_mobile_no);
        out_mobile_no.addTextChangedListener(tw);
        out_name = findViewById(R.id.out_name);
        out_name.addTextChangedListener(tw);
        in_bt =findViewById(R.id.in_bt);
        out_bt =findViewById(R.id.out_bt);
        in_bt.setOnClickListener(onClickListener);
        out_bt.setOnClickListener(onClickListener);
        // OUT starts disabled. Only a resident lookup for an unlocked vehicle enables it, so
        // whenever it is clickable visitor_type is RESIDENT.
        out_bt.setEnabled(false);
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The firing field is found by comparing the hash of each field's current text with
            // the hash of s. Each field has its own if rather than an else-if, so every branch
            // whose hash matches runs.
            if (vehicle_no.getText().hashCode() == s.hashCode()) {
                // Length is counted before trimming. For example, "AB12" (4 chars) stores the
                // number, turns it green and starts a lookup, and every further keystroke starts
                // another lookup. "AB1" stores null, which makes validate block IN.
                if (s.toString().length() >= 4) {
                    hm.put("vehicle_no", s.toString().trim());
                    fetch_resident_detail_by_vehicle_no();
                    vehicle_no.setTextColor(getResources().getColor(R.color.green));
                } else {
                    hm.put("vehicle_no", null);
                    vehicle_no.setTextColor(getResources().getColor(R.color.red_color));
                }
            }
            if (in_mobile_no.getText().hashCode() == s.hashCode()) {
                // Only a text of exactly 10 characters is copied to mobile_no, a key shared by the
                // IN and OUT number fields. Any other length turns the text red but leaves the
                // last 10-character value in mobile_no.
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    in_mobile_no.setTextColor(getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    in_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
                }
                // The trimmed text goes into in_mobile_no whatever its length, and this is the
                // value a visitor request sends as in_visitor_mob.
                hm.put("in_mobile_no", s.toString().trim());
            }
            if (in_name.getText().hashCode() == s.hashCode()) {
                hm.put("in_name", s.toString().trim());
            }
            // Same handling as the IN number field: a complete number also overwrites the shared
            // mobile_no key, and the raw text goes to out_mobile_no.
            if (out_mobile_no.getText().hashCode() == s.hashCode()) {
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    out_mobile_no.setTextColor(getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    out_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
                }
                hm.put("out_mobile_no", s.toString().trim());
            }
            if (out_name.getText().hashCode() == s.hashCode()) {
                hm.put("out_name", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long l) {
            switch (adapterView.getId()) {
                case R.id.vp: {
                    // Picking the "Select" placeholder stores its null id, so vehicle_parking goes
                    // back to unset.
                    Parking m = (Parking) vehicle_parking_spin.getSelectedItem();
                    hm.put("vehicle_parking", m.getId());
                    break;
                }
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
                case R.id.in_bt: {
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // When validate fails, validate_error already holds the message for the toast.
                    // On success it is cleared before the request is sent.
                    if (validate()) {
                        validate_error = "";
                        requestIn(hm);
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.id.out_bt: {
                    // No validation step here. The button is enabled only in resident mode, so
                    // visitor_type is set, and vehicle_no holds whatever the watcher stored last.
                    requestOut(hm);
                    break;
                }
            }
        }
    };

    /**
     * Builds the ADD-VEHICLE-LOG intent with exit_status IN and posts it. visitor_type must be
     * non-null, and validate ensures this before the IN button calls here. Visitors send the
     * vehicle number, both contact pairs and the parking id, while residents send only the vehicle
     * number with visitor_type RESIDENT.
     */
    private void requestIn(HashMap<String, String> hm) {
        ServerRequestHandler srv = new ServerRequestHandler(mcontext, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");
        // The comparison ignores case, and any visitor_type other than VISITOR takes the resident
        // branch.
        if (hm.get("visitor_type").equalsIgnoreCase("VISITOR")){
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("in_visitor_mob", hm.get("in_mobile_no")));
            intent.addArgument(new Slot("in_visitor_name", hm.get("in_name")));
            intent.addArgument(new Slot("out_visitor_mob", hm.get("out_mobile_no")));
            intent.addArgument(new Slot("out_visitor_name", hm.get("out_name")));
            intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
            intent.addArgument(new Slot("parking_id", hm.get("vehicle_parking")));
            intent.addArgument(new Slot("exit_status", "IN"));
        }else {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("visitor_type", "RESIDENT"));
            intent.addArgument(new Slot("exit_status", "IN"));
        }
        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Other subscribers are told an entry was logged, then the activity closes. On
                // error it stays open with all its input still in place.
                EventBus.getDefault().post(new EventMessage("ADD_VEHICLE_LOG_IN"));
                Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Same request as requestIn, but with exit_status OUT and the ADD_VEHICLE_LOG_OUT event on
     * success. The success toast text is identical for both.
     */
    private void requestOut(HashMap<String, String> hm) {
        ServerRequestHandler srv = new ServerRequestHandler(mcontext, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");
        if (hm.get("visitor_type").equalsIgnoreCase("VISITOR")) {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("in_visitor_mob", hm.get("in_mobile_no")));
            intent.addArgument(new Slot("in_visitor_name", hm.get("in_name")));
            intent.addArgument(new Slot("out_visitor_mob", hm.get("out_mobile_no")));
            intent.addArgument(new Slot("out_visitor_name", hm.get("out_name")));
            intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
            intent.addArgument(new Slot("parking_id", hm.get("vehicle_parking")));
            intent.addArgument(new Slot("exit_status", "OUT"));
        }else {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("visitor_type", "RESIDENT"));
            intent.addArgument(new Slot("exit_status", "OUT"));
        }
        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("ADD_VEHICLE_LOG_OUT"));
                Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Passes once hm holds vehicle_no, which the watcher puts there only at 4 or more characters,
     * and a vehicle lookup has set visitor_type. Other fields are not checked.
     */
    public boolean validate() {
        if (hm.get("vehicle_no") == null) {
            validate_error = "Please Select Vehicle No.";
            return false;
        }
        if (hm.get("visitor_type") == null) {
            validate_error = "Please wait for vehicle details.";
            return false;
        }
        return true;
    }

    /**
     * Clears the backing list at once, then refills it when the server answers. The spinner
     * parameter is the one onCreate passes, and it is used to set the initial selection.
     */
    void fetch_AvailCarParking(Spinner vehicle_parking_spin) {
        vehicle_parking_arr.clear();
        ServerRequestHandler srv = new ServerRequestHandler(mcontext, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The response text is parsed as a JSON array of Parking. A null or empty result
                // leaves the spinner empty, with no placeholder either.
                List<Parking> parkings = gson.fromJson(response.getResponse_text(), new TypeToken<List<Parking>>() {
                }.getType());

                if (parkings != null && !parkings.isEmpty()) {
                    // "Select" placeholder appended last and shown as the initial selection
                    Parking parking = new Parking();
                    parking.setId(null);
                    parking.setCar_parking_no("Select");
                    parkings.add(parking);
                    vehicle_parking_arr.addAll(parkings);
                    // For example, three parkings from the server become four entries with
                    // "Select" at index 3, and that entry is selected. vehicle_parking then stays
                    // unset until the user picks a real parking.
                    vehicle_parking_spin.setSelection(parkings.size() - 1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Looks up a visitor by the number held in mobile_no, the last complete 10-character entry
     * from either number field. The first match's number and name go into the IN or OUT fields
     * according to status. Any other status, or an empty result, changes nothing.
     */
    void fetch_detail_by_mob_no(final String status) {
        ServerRequestHandler srv = new ServerRequestHandler(mcontext, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<VisitorLog> visitorLogList = gson.fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (visitorLogList != null && !visitorLogList.isEmpty()) {
                    if (status.equalsIgnoreCase("IN")) {
                        // setText fires the shared watcher, so these values also reach hm under
                        // in_mobile_no and in_name.
                        in_mobile_no.setText(visitorLogList.get(0).getMobile_no());
                        in_name.setText(visitorLogList.get(0).getName());
                    } else if (status.equalsIgnoreCase("OUT")) {
                        out_mobile_no.setText(visitorLogList.get(0).getMobile_no());
                        out_name.setText(visitorLogList.get(0).getName());
                    }
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Looks up the vehicle number the watcher stored. A non-empty result marks it as a resident's
     * vehicle, and anything else as a visitor's. Because each keystroke past four characters
     * starts a lookup, the form mode follows whichever response is handled last.
     */
    void fetch_resident_detail_by_vehicle_no() {
        ServerRequestHandler srv = new ServerRequestHandler(mcontext, true);
        srv.setServerUrl(GlobalData.getInstance().getServerURL());
        srv.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-VEHICLE-NO-DETAIL");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        request.setIntent(intent);
        srv.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<Vehicle> vi = gson.fromJson(response.getResponse_text(), new TypeToken<List<Vehicle>>() {
                }.getType());
                if (vi != null && !vi.isEmpty()) {
                    Vehicle vehicle = vi.get(0);
                    setResidentDetail(vehicle);
                } else {
                    setVesitorDetail();
                }
            }

            @Override
            public void error(String errorMessage) {
               // On failure only unit_id is cleared. visitor_type and the form mode keep their
               // previous values, so IN stays blocked by validate if no lookup has succeeded yet.
               hm.put("unit_id", null);
            }
        });
    }

    /**
     * Resident mode hides every visitor field and label and records unit_id and visitor_type
     * RESIDENT. It then enables both buttons unless the vehicle is locked.
     */
    private void setResidentDetail(Vehicle vehicle) {
        in_ll.setVisibility(View.GONE);
        out_ll.setVisibility(View.GONE);
        vp_label.setVisibility(View.GONE);
        in_mob_no_label.setVisibility(View.GONE);
        in_name_label.setVisibility(View.GONE);
        in_heading_bar.setVisibility(View.GONE);
        out_heading_bar.setVisibility(View.GONE);
        out_mob_no_label.setVisibility(View.GONE);
        out_name_label.setVisibility(View.GONE);
        vehicle_parking_spin.setVisibility(View.GONE);
        in_mobile_no.setVisibility(View.GONE);
        in_name.setVisibility(View.GONE);
        out_mobile_no.setVisibility(View.GONE);
        out_name.setVisibility(View.GONE);
        hm.put("unit_id", vehicle.getUnit_id());
        hm.put("visitor_type", "RESIDENT");
        // A lock value of "Y", in either case, disables both buttons. No request can then be sent
        // for this vehicle until a later lookup returns it unlocked or treats it as a visitor's.
        if (vehicle.getLock().equalsIgnoreCase("Y")){
            in_bt.setEnabled(false);
            in_bt.setText("Locked");
            out_bt.setEnabled(false);
            out_bt.setText("Locked");
        }else {
            in_bt.setEnabled(true);
            in_bt.setText("IN");
            out_bt.setEnabled(true);
            out_bt.setText("OUT");
        }

    }

    /**
     * Visitor mode shows the parking and contact fields, sets visitor_type to VISITOR and allows
     * only IN.
     */
    private void setVesitorDetail() {
        in_ll.setVisibility(View.VISIBLE);
        out_ll.setVisibility(View.VISIBLE);
        vp_label.setVisibility(View.VISIBLE);
        in_mob_no_label.setVisibility(View.VISIBLE);
        in_name_label.setVisibility(View.VISIBLE);
        in_heading_bar.setVisibility(View.VISIBLE);
        out_heading_bar.setVisibility(View.VISIBLE);
        out_mob_no_label.setVisibility(View.VISIBLE);
        out_name_label.setVisibility(View.VISIBLE);
        vehicle_parking_spin.setVisibility(View.VISIBLE);
        in_mobile_no.setVisibility(View.VISIBLE);
        in_name.setVisibility(View.VISIBLE);
        out_mobile_no.setVisibility(View.VISIBLE);
        out_name.setVisibility(View.VISIBLE);
        // Visitor entries are taken from the fields as shown, so the contact data sent matches
        // the text the fields display.
        hm.put("unit_id", null);
        hm.put("in_mobile_no", in_mobile_no.getText().toString().trim());
        hm.put("in_name", in_name.getText().toString().trim());
        hm.put("out_mobile_no", out_mobile_no.getText().toString().trim());
        hm.put("out_name", out_name.getText().toString().trim());
        hm.put("visitor_type", "VISITOR");
        in_bt.setEnabled(true);
        in_bt.setText("IN");
        // OUT is disabled in visitor mode, so a visitor entry can only be sent through requestIn
        // from this screen.
        out_bt.setEnabled(false);
        out_bt.setText("OUT");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started and is undone in onStop, which
        // keeps the two calls paired. EventBus.register needs the class to declare at least one
        // @Subscribe method, and messageEventFromService provides it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives EventMessage posts on the main thread while the activity is started, including its
     * own ADD_VEHICLE_LOG events before finish takes effect. The body does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage eventMessage) {
    }

}
