/*
 * Builds a form for logging a visitor's entry and submits it to the building-management server as
 * an ADD-VISITOR request. Text fields, spinners and a QR scan all write into one shared map, hm,
 * keyed by the server's slot names; validate and addVisitorRequest read only that map, never the
 * views. onCreate starts three async lookups that fill the unit, purpose and parking spinners.
 * Typing a 10-character mobile number resets the form and asks the server for the visitor's past
 * details. A scanned card is parsed from JSON and fills the form read-only.
 * visibilityConditionByVisitorType empties hm on every call, so values must be written into hm
 * after it runs.
 */
package com.torlalin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.AvailVehicleParkingAdapter;
import application.adapters.VisitorPurposeAdapter;
import application.adapters.VisitorUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Parking;
import application.resources.Purpose;
import application.resources.Unit;
import application.resources.Utils;
import application.resources.VCard;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddVisitorActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Each edit text is bound to the same TextWatcher tw, which copies its trimmed text into hm;
     * the system_* fields are read-only displays used instead of spinners when a type, unit or
     * purpose is fixed.
     */
    EditText email, name, addr, area, city, state, country, pincode, vehicle, et_mob, system_visitor, system_purpose, system_unit;
    AppCompatSpinner status_spin, vehicle_parking_spin, unit_spin, purpose_spin, visitor_type_spin;
    TextView save, cancel, purpose_label, unit_label, system_visitor_label, system_unit_label, system_purpose_label, scan_bt, vt_hint;
    Context mcontext;
    /**
     * Backing lists owned by the three spinner adapters; the fetch callbacks add to them and then
     * call notifyDataSetChanged, so the adapters must keep these same list instances.
     */
    List<BaseResource> unit_arr, purpose_arr, vehicle_parking_arr;
    private VisitorUnitAdapter unit_adapter;
    private VisitorPurposeAdapter purpose_adapter;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;

    /**
     * Form state sent to the server, keyed by slot name (mobile_no, unit_id, purpose, visitor_type
     * and so on); a null value means not chosen, and validate relies on that.
     */
    HashMap<String, String> hm = null;
    /**
     * Message set by validate when it returns false and shown in a toast by the save click.
     */
    String validate_error;
    /**
     * True only while a scanned card is being applied, so the 10-digit mobile text set from the
     * card does not trigger the reset and the server lookup in tw.
     */
    boolean v_card;
    /**
     * Created by showScanAlertDialog and null until then, which is why onPause checks it before
     * stopping the camera.
     */
    ZXingScannerView mScannerView;
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_dashboard);
        hm = new HashMap();
        mcontext = this;

        vt_hint = findViewById(R.id.vt_hint);
        system_visitor_label = findViewById(R.id.system_visitor_label);
        system_visitor = findViewById(R.id.system_visitor);
        // Read-only: it only displays a visitor type set by code.
        system_visitor.setEnabled(false);

        system_unit_label = findViewById(R.id.system_unit_label);
        system_unit = findViewById(R.id.system_unit);

        system_purpose_label = findViewById(R.id.system_purpose_label);
        system_purpose = findViewById(R.id.system_purpose);

        unit_label = findViewById(R.id.unit_label);
        purpose_label = findViewById(R.id.purpose_label);

        unit_arr = new ArrayList<>();
        purpose_arr = new ArrayList<>();
        vehicle_parking_arr = new ArrayList<>();
        unit_spin = findViewById(R.id.unit);
        // The adapter wraps unit_arr directly, so rows added by fetch_unit appear after
        // notifyDataSetChanged.
        unit_adapter = new VisitorUnitAdapter(mcontext, R.layout.spinner_row, unit_arr);
        unit_spin.setAdapter(unit_adapter);
        unit_spin.setOnItemSelectedListener(onItemSelectedListener);
        // Asynchronous; the spinner stays empty until the server replies.
        fetch_unit(unit_spin);


        purpose_spin = findViewById(R.id.purpose);
        purpose_adapter = new VisitorPurposeAdapter(mcontext, R.layout.spinner_row, purpose_arr);
        purpose_spin.setAdapter(purpose_adapter);
        purpose_spin.setOnItemSelectedListener(onItemSelectedListener);
        fetch_purpose(purpose_spin);

        visitor_type_spin = findViewById(R.id.visitor_type);
        visitor_type_spin.setOnItemSelectedListener(onItemSelectedListener);
        // Locked until a full mobile number has been entered; fetch_detail_by_mob_no and the
        // default branch of visibilityConditionByVisitorType unlock it.
        visitor_type_spin.setEnabled(false);

        et_mob = findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);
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
        // tw is already attached, so this also stores "INDIA" under country in hm.
        country.setText("INDIA");
        country.setEnabled(false);
        pincode = findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);
        vehicle = findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);
        vehicle_parking_spin = findViewById(R.id.vp);
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(mcontext, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // Called once at creation; it clears vehicle_parking_arr first, so a second call would
        // replace rather than duplicate rows.
        fetch_AvailCarParking(vehicle_parking_spin);

        save = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        // Parking can be chosen only once a vehicle number has been typed; tw toggles this.
        vehicle_parking_spin.setEnabled(false);

        scan_bt = findViewById(R.id.scan_bt);
        scan_bt.setOnClickListener(onClickListener);

        // RESET clears hm and the detail fields and hides the read-only system fields, giving the
        // starting layout.
        visibilityConditionByVisitorType("RESET", null);
        hm.put("country", "INDIA");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null)
            mScannerView.stopCamera();
    }

    /**
     * Shows the camera inside a dialog built from resource_id, which must contain a ViewGroup with
     * id content_frame. The scanner is created fresh on each call and stored in mScannerView for
     * onPause and handleResult.
     */
    private void showScanAlertDialog(int resource_id) {
        dialogBuilder = new AlertDialog.Builder(mcontext);
        View layoutView = getLayoutInflater().inflate(resource_id, null);
        ViewGroup content_frame = layoutView.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(mcontext);
        content_frame.addView(mScannerView);

        dialogBuilder.setView(layoutView);
        alertDialog = dialogBuilder.create();
        // Captured so the dismiss listener stops the camera of this dialog even if mScannerView is
        // replaced by a later scan.
        final ZXingScannerView scannerView = mScannerView;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scannerView.stopCamera();
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The dialog is shown before the camera starts, so the preview attaches to a visible view.
        alertDialog.show();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        mScannerView.stopCamera();
        setVcardData(result.getText());
        // Resume the camera preview after 5 seconds.
        Handler handler = new Handler();
        // After 5000 ms the scanner is re-armed with this activity as its result handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(AddVisitorActivity.this);
            }
        }, 5000);
    }

    /**
     * Parses data as a VCard JSON object and fills the form from it. v_card is set before the UI
     * update so tw skips the mobile lookup; the hm entries are written after, because
     * visibilityConditionByVisitorType clears hm. Any exception, whether malformed JSON or a
     * missing object, is shown as a toast. The dialog is dismissed in both outcomes.
     */
    public void setVcardData(String data) {
        try {
            Gson g = new Gson();
            VCard vcard = g.fromJson(data, VCard.class);
            v_card = true;
            visibilityConditionByVisitorType("V_CARD_DATA_SET", vcard);
            // Overwrites whatever tw stored while the fields were filled, and adds the ids
            // (purpose, unit_id) that have no text field.
            hm.put("visitor_type", vcard.getVisitor_type());
            hm.put("mobile_no", vcard.getMobile_no());
            hm.put("visitor_name", vcard.getVisitor_name());
            hm.put("email_id", vcard.getEmail());
            hm.put("address", vcard.getAddress());
            hm.put("area", vcard.getArea());
            hm.put("city", vcard.getCity());
            hm.put("state", vcard.getState());
            hm.put("country", vcard.getCountry());
            hm.put("pin_code", vcard.getPin_code());
            hm.put("vehicle_no", vcard.getVehicle_no());
            hm.put("purpose", vcard.getPurpose_id());
            hm.put("purpose_value", vcard.getPurpose_value());
            hm.put("unit_id", vcard.getUnit_id());
            hm.put("unit_name", vcard.getUnit_name());

        } catch (Exception e) {
            v_card = false;
            Toast.makeText(this, "Data not in format", Toast.LENGTH_SHORT).show();
        }
        alertDialog.dismiss();
    }

    /**
     * Checks hm in this order: mobile_no exactly 10 characters, a visitor type other than
     * "Select", a unit for the types listed below, then a purpose. The first failure sets
     * validate_error and returns false.
     */
    public boolean validate() {
        if (hm.get("mobile_no") != null) {
            // Length is checked on the stored string, so "98765 4321" (10 characters with a space)
            // passes.
            if (hm.get("mobile_no").length() != 10) {
                validate_error = "Mobile No. Must be 10 digit no.";
                return false;
            }

            if (hm.get("visitor_type") == null || hm.get("visitor_type").equalsIgnoreCase("Select")) {
                validate_error = "Please Select Visitor Type";
                return false;
            } else {
                // Only these four types need a unit: for example, "HELPER-STAFF" with unit_id null
                // fails with "Please Select Unit", while "FACILITY-STAFF" or "CAB" skip the unit
                // check.
                if (hm.get("visitor_type") != null)
                    if (hm.get("visitor_type").equalsIgnoreCase("VISITOR") ||
                            hm.get("visitor_type").equalsIgnoreCase("DELIVERY-BOY") ||
                            hm.get("visitor_type").equalsIgnoreCase("COMMON-AREA-VISITOR") ||
                            hm.get("visitor_type").equalsIgnoreCase("HELPER-STAFF")) {
                        if (hm.get("unit_id") == null) {
                            validate_error = "Please Select Unit";
                            return false;
                        }
                    }
            }
            // The spinner's "Select" row has a null id, so leaving it selected keeps purpose null
            // and fails here.
            if (hm.get("purpose") == null) {
                validate_error = "Please Select Purpose";
                return false;
            } else {

                return true;
            }
        } else {
            validate_error = "Mobile No. Must be 10 digit no.";
            return false;
        }
    }


    /**
     * Sends the form as an ADD-VISITOR intent, one Slot per hm key; keys never set go out with
     * null values. On success it notifies EventBus subscribers with "IN-VISITOR" and closes the
     * activity; on error it only shows the message, so the form stays editable.
     */
    public void addVisitorRequest(HashMap<String, String> hm) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VISITOR");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("email_id", hm.get("email_id")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        intent.addArgument(new Slot("purpose", hm.get("purpose")));
        // Every visitor added here is recorded as currently inside.
        intent.addArgument(new Slot("exit_status", "IN"));
        // Creation time comes from the device clock at submission, not from when the form was
        // opened.
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));

        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("IN-VISITOR"));
                Util.showAlertDialog(mcontext, "Visitor Log Submitted Successfully..", "Message");
                AddVisitorActivity.this.finish();
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Loads free parking slots into the parking spinner. Each of the fetch methods below follows
     * the same pattern: parse the response text as a JSON list, append a "Select" row with a null
     * id and select it, so nothing is chosen until the user picks a real row.
     */
    void fetch_AvailCarParking(final Spinner vehicle_parking_spin) {
        vehicle_parking_arr.clear();
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson g = new Gson();
                List<Parking> list = g.fromJson(response.getResponse_text(), new TypeToken<List<Parking>>() {
                }.getType());
                // For example, three slots from the server give four rows; setSelection(3) picks
                // the dummy, and onItemSelected stores its null id under vehicle_parking. An empty
                // or null list leaves the spinner empty and shows nothing.
                if (list != null && !list.isEmpty()) {
                    Parking dummy = new Parking();
                    dummy.setId(null);
                    dummy.setCar_parking_no("Select");
                    list.add(dummy);
                    vehicle_parking_arr.addAll(list);
                    vehicle_parking_spin.setSelection(list.size() - 1);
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
     * Unlike fetch_AvailCarParking, this does not clear purpose_arr first and relies on being
     * called once.
     */
    void fetch_purpose(final Spinner purpose_spin) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE");
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson g = new Gson();
                List<Purpose> list = g.fromJson(response.getResponse_text(), new TypeToken<List<Purpose>>() {
                }.getType());
                // The "Select" row goes last, and its null id keeps hm's purpose null, which
                // validate rejects.
                if (list != null && !list.isEmpty()) {

                    Purpose dummy = new Purpose();
                    dummy.setId(null);
                    dummy.setName("Select");
                    list.add(dummy);

                    purpose_arr.addAll(list);
                    purpose_spin.setSelection(list.size() - 1);
                    purpose_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Loads the site's units. Unlike the other fetches, an empty list is reported with an "Error"
     * dialog.
     */
    void fetch_unit(final Spinner unit_spin) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson g = new Gson();
                List<Unit> list = g.fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {

                    Unit dummy = new Unit();
                    dummy.setId(null);
                    dummy.setName("Select");
                    list.add(dummy);

                    unit_arr.addAll(list);
                    unit_spin.setSelection(list.size() - 1);
                    unit_adapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(mcontext, "Error", "Message");

                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
            }
        });
    }

    /**
     * Looks up earlier visits for the mobile number in hm and pre-fills the form from the first
     * returned record. Any outcome (match, no match or error) ends in a
     * visibilityConditionByVisitorType call, which also re-reads the mobile number from et_mob
     * into hm.
     */
    void fetch_detail_by_mob_no() {
        // Enabled before the request, so the type can be chosen even while the lookup is pending.
        visitor_type_spin.setEnabled(true);
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson g = new Gson();
                List<VisitorLog> log_arr = g.fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (log_arr != null && !log_arr.isEmpty()) {
                    String[] visitor_type = getResources().getStringArray(R.array.visitor_type);
                    // The stored type is compared with an underscore ("HELPER_STAFF"), matching
                    // the case label in visibilityConditionByVisitorType, which then stores it as
                    // "HELPER-STAFF" with a dash, the form validate expects.
                    if (log_arr.get(0).getVisitor_type().equalsIgnoreCase("HELPER_STAFF")) {
                        visibilityConditionByVisitorType(log_arr.get(0).getVisitor_type(), null);

                    } else if (log_arr.get(0).getVisitor_type().equalsIgnoreCase("FACILITY-STAFF")) {
                        visibilityConditionByVisitorType(log_arr.get(0).getVisitor_type(), null);

                    } else {
                        // "null" is a plain string here; it matches no case and so takes the
                        // default branch, which shows the editable spinners.
                        visibilityConditionByVisitorType("null", null);
                    }
                    // These fields are filled only after the visibility call, because that call
                    // empties hm; each setText fires tw, which writes the value back into hm.
                    name.setText(log_arr.get(0).getName());
                    addr.setText(log_arr.get(0).getAddress());
                    area.setText(log_arr.get(0).getArea());
                    city.setText(log_arr.get(0).getCity());
                    state.setText(log_arr.get(0).getState());
                    email.setText(log_arr.get(0).getEmail_id());
                    hm.put("email_id", log_arr.get(0).getEmail_id());
                    pincode.setText(log_arr.get(0).getPin_code());
                    vehicle.setText(log_arr.get(0).getVehicle_no());
                } else {
                    visibilityConditionByVisitorType("null", null);
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(mcontext, errorMessage, "Message");
                // A failed lookup still unlocks the form through the default branch, so details
                // can be typed by hand.
                visibilityConditionByVisitorType("null", null);
            }
        });
    }

    /**
     * One listener serves all four spinners and tells them apart by view id; each selection writes
     * the chosen row's id (or the type string) into hm, with null for a "Select" row.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {

                case R.id.vp:
                    // The cast holds because this spinner's adapter is filled only with Parking
                    // rows.
                    Parking v_data = (Parking) vehicle_parking_spin.getSelectedItem();
                    hm.put("vehicle_parking", v_data.getId());
                    break;
                case R.id.unit:
                    if (unit_spin.getSelectedItem() != null) {
                        Unit unit = (Unit) unit_spin.getSelectedItem();
                        // unit_id becomes null when the "Select" row is chosen, which validate
                        // treats as no unit.
                        hm.put("unit_id", unit.getId());
                        if (hm.get("unit_id") != null)
                            if (Util.isEmpty(hm.get("unit_id"))) {

                            } else {

                            }
                    }
                    break;
                case R.id.purpose:
                    if (purpose_spin.getSelectedItem() == null) {

                    } else {
                        Purpose purpose = (Purpose) purpose_spin.getSelectedItem();
                        hm.put("purpose", purpose.getId());

                    }
                    break;
                case R.id.visitor_type:

                    // Cleared first so a null selection leaves no stale type behind.
                    hm.put("visitor_type", null);
                    if (visitor_type_spin.getSelectedItem() != null) {
                        String v_type = (String) visitor_type_spin.getSelectedItem();
                        // This empties hm and rebuilds the layout for v_type; the type is stored
                        // afterwards so the clear does not drop it. Unit and purpose ids stored
                        // earlier are not restored by it.
                        visibilityConditionByVisitorType(v_type, null);
                        hm.put("visitor_type", v_type);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Sets which fields are shown and editable for a visitor type or form state, and rebuilds hm.
     * hm always ends holding country, and holds mobile_no from et_mob in every case except RESET
     * and V_CARD_DATA_SET. The switch uses String.equals, so the match is case-sensitive and
     * v_type must not be null.
     */
    private void visibilityConditionByVisitorType(String v_type, VCard vcard) {
        hm.clear();
        hm.put("country", "INDIA");
        switch (v_type) {
            // A cab needs no unit, so the unit picker is hidden while the type spinner stays
            // visible.
            case "CAB":
                hm.put("mobile_no", et_mob.getText().toString());
                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                system_visitor_label.setVisibility(View.GONE);
                system_visitor.setVisibility(View.GONE);
                vt_hint.setVisibility(View.VISIBLE);
                visitor_type_spin.setVisibility(View.VISIBLE);
                break;

            // Blanks the detail fields and restores the spinner layout with the type spinner
            // locked; the mobile number itself is kept.
            case "RESET":
                name.setText(null);
                email.setText(null);
                addr.setText(null);
                area.setText(null);
                city.setText(null);
                state.setText(null);
                pincode.setText(null);
                vehicle.setText(null);

                unit_spin.setVisibility(View.VISIBLE);
                unit_label.setVisibility(View.VISIBLE);

                purpose_label.setVisibility(View.VISIBLE);
                purpose_spin.setVisibility(View.VISIBLE);

                vt_hint.setVisibility(View.VISIBLE);
                visitor_type_spin.setVisibility(View.VISIBLE);
                visitor_type_spin.setEnabled(false);

                system_visitor_label.setVisibility(View.GONE);
                system_visitor.setVisibility(View.GONE);
                system_unit_label.setVisibility(View.GONE);
                system_unit.setVisibility(View.GONE);

                system_purpose_label.setVisibility(View.GONE);
                system_purpose.setVisibility(View.GONE);
                break;
            // The type is fixed, so the spinner is swapped for the read-only system_visitor field,
            // but a unit is still required.
            case "HELPER_STAFF":
                hm.put("mobile_no", et_mob.getText().toString());
                unit_label.setVisibility(View.VISIBLE);
                unit_spin.setVisibility(View.VISIBLE);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText("HELPER-STAFF");

                hm.put("visitor_type", "HELPER-STAFF");
                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                break;
            // The type is fixed and no unit is asked for, so both unit views are hidden.
            case "FACILITY-STAFF":
                hm.put("country", "INDIA");
                hm.put("mobile_no", et_mob.getText().toString());
                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText("FACILITY-STAFF");

                hm.put("visitor_type", "FACILITY-STAFF");
                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                break;

            // vcard must be non-null here. The caller sets v_card first, so setting a 10-digit
            // mobile text fires tw without a reset or lookup.
            case "V_CARD_DATA_SET":
                et_mob.setText(vcard.getMobile_no());
                et_mob.setTextColor(getResources().getColor(R.color.green));
                name.setText(vcard.getVisitor_name());
                email.setText(vcard.getEmail());
                addr.setText(vcard.getAddress());
                area.setText(vcard.getArea());
                city.setText(vcard.getCity());
                state.setText(vcard.getState());
                pincode.setText(vcard.getPin_code());
                vehicle.setText(vcard.getVehicle_no());

                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText(vcard.getVisitor_type());

                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                system_unit_label.setVisibility(View.VISIBLE);
                system_unit.setVisibility(View.VISIBLE);
                system_unit.setText(vcard.getUnit_name());
                system_unit.setEnabled(false);

                system_purpose_label.setVisibility(View.VISIBLE);
                system_purpose.setVisibility(View.VISIBLE);
                purpose_label.setVisibility(View.GONE);
                purpose_spin.setVisibility(View.GONE);
                system_purpose.setText(vcard.getPurpose_value());
                system_purpose.setEnabled(false);
                // Cleared here so later typing in the mobile field looks up normally again.
                v_card = false;
                break;

            // Used for "null" and any type without its own case, for example one picked from the
            // type spinner: the type, unit and purpose spinners become visible and the type is
            // unlocked.
            default:
                hm.put("mobile_no", et_mob.getText().toString());
                unit_spin.setVisibility(View.VISIBLE);
                unit_label.setVisibility(View.VISIBLE);
                purpose_label.setVisibility(View.VISIBLE);
                purpose_spin.setVisibility(View.VISIBLE);
                visitor_type_spin.setEnabled(true);
                vt_hint.setVisibility(View.VISIBLE);
                visitor_type_spin.setVisibility(View.VISIBLE);

                system_visitor_label.setVisibility(View.GONE);
                system_visitor.setVisibility(View.GONE);
                system_purpose_label.setVisibility(View.GONE);
                system_purpose.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Routes every edit to the hm key of the field being changed, trimming the text.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The changed field is found by comparing the hash of each field's current text with
            // s, tested in this order, and the first match wins.
            if (et_mob.getText().hashCode() == s.hashCode()) {
                // Exactly 10 characters resets the form and looks the visitor up. Any other length
                // stores the number as typed, locks the visitor type choice and shows it in red.
                // For example, typing the tenth digit fires one lookup, and deleting one digit
                // turns the number red again.
                if (s.toString().length() == 10) {
                    // While a scanned card is applied, the reset and lookup are skipped, because
                    // the reset would wipe what the card just filled in.
                    if (!v_card) {
                        visibilityConditionByVisitorType("RESET", null);
                        hm.put("mobile_no", s.toString().trim());
                        fetch_detail_by_mob_no();
                    }
                    et_mob.setTextColor(getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    hm.put("mobile_no", s.toString().trim());
                    visitor_type_spin.setEnabled(false);
                    et_mob.setTextColor(getResources().getColor(R.color.red_color));
                }

            } else if (name.getText().hashCode() == s.hashCode()) {
                hm.put("visitor_name", s.toString().trim());

            } else if (email.getText().hashCode() == s.hashCode()) {
                hm.put("email_id", s.toString().trim());

            } else if (addr.getText().hashCode() == s.hashCode()) {
                hm.put("address", s.toString().trim());

            } else if (area.getText().hashCode() == s.hashCode()) {
                hm.put("area", s.toString().trim());

            } else if (city.getText().hashCode() == s.hashCode()) {
                hm.put("city", s.toString().trim());

            } else if (state.getText().hashCode() == s.hashCode()) {
                hm.put("state", s.toString().trim());

            } else if (country.getText().hashCode() == s.hashCode()) {
                hm.put("country", s.toString().trim());

            } else if (pincode.getText().hashCode() == s.hashCode()) {
                hm.put("pin_code", s.toString().trim());

            } else if (vehicle.getText().hashCode() == s.hashCode()) {
                // Parking becomes selectable only while a vehicle number is present.
                if (Util.isEmpty(s.toString())) {
                    vehicle_parking_spin.setEnabled(false);
                } else {
                    vehicle_parking_spin.setEnabled(true);
                }
                hm.put("vehicle_no", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id for save, cancel and scan.
            switch (v.getId()) {
                case R.id.save:
                    // The keyboard is hidden first so the toast or dialog that follows is not
                    // covered.
                    final InputMethodManager inputManager = (InputMethodManager)
                            mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // validate reads hm only; on failure it leaves its reason in validate_error
                    // for the toast.
                    if (validate()) {
                        validate_error = "";
                        addVisitorRequest(hm);
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.cancel:
                    finish();
                    break;

                case R.id.scan_bt:
                    // The form is reset before scanning so no earlier values mix with the card's
                    // data.
                    visibilityConditionByVisitorType("RESET", null);
                    showScanAlertDialog(R.layout.gatepass_scan_layout);
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop. EventBus requires the class to declare a @Subscribe
        // method, which messageEventFromService provides; it runs on the main thread and does
        // nothing, so the "IN-VISITOR" event this activity posts has no effect here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on every stop, so no events reach the activity while it is not visible.
        EventBus.getDefault().unregister(this);
    }

    // Called when an EventMessage is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage event) {
    }
}
