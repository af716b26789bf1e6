/*
 * Collects an expected visitor's details for a gate pass, either typed into the form or filled
 * from a scanned QR code, and posts them as a GATE_PASS request. A single TextWatcher copies each
 * edited field into the shared map hm, and setdata fills the same map from the scanned JSON before
 * writing the values back into the fields. On save, validate checks that hm holds a mobile number,
 * and request builds its slots from hm. A successful post broadcasts a GATE-PASS-IN event and
 * closes the screen. The scanner lives inside a dialog whose camera is stopped on dismiss, on
 * pause and on each result, and is restarted on resume while the dialog is showing.
 */
package com.torlalin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Parking;
import application.resources.VCard;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the scanner's result handler, so handleResult receives each code decoded by the
 * dialog's camera view.
 */
public class AddGatePassActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler  {

    private BaseActivity activity;
    Context mcontext;
    TabLayout tabLayout;

    /**
     * Backing list for the parking adapter. fetch_AvailCarParking clears and refills it in place,
     * so the adapter keeps the same reference.
     */
    List<BaseResource> vehicle_parking_arr;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;

    /**
     * Set by validate when it fails, and shown as a toast by the save handler.
     */
    String validate_error;

    /**
     * Form values, keyed by the names that request reads. The watcher tw fills it from typed text
     * and setdata fills it from scanned data, so whichever writes a key last wins.
     */
    HashMap<String, String> hm = null;
    /**
     * A new instance is created each time the scan dialog opens; onPause, onResume and
     * handleResult act on the latest one.
     */
    ZXingScannerView mScannerView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog        alertDialog;

    VisitorLog c4t_visitor;
    EditText et_mob,  visitor_type, name, email, addr, area, city, state, country, pincode;
    EditText vehicle, purpose, unit;
    TextView  cancel,  save, scan_bt;
    AppCompatSpinner vehicle_parking_spin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gate_pass_dashboard);

        // hm must exist before any listener is attached, because the setText calls in unsetUiData
        // and setUiData notify tw, which writes into it.
        hm = new HashMap<>();

        vehicle_parking_arr= new ArrayList<>();
        mcontext = this;
        vehicle_parking_spin= findViewById(R.id.vp);

        et_mob= findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        visitor_type= findViewById(R.id.visitor_type);
        // This field has no watcher. request always sends the constant EXPECTED-VISITOR, whatever
        // is shown here.
        visitor_type.setText("EXPECTED-VISITOR");

        name= findViewById(R.id.name);
        name.addTextChangedListener(tw);

        email= findViewById(R.id.email);
        email.addTextChangedListener(tw);

        addr= findViewById(R.id.addr);
        addr.addTextChangedListener(tw);

        area= findViewById(R.id.area);
        area.addTextChangedListener(tw);

        city= findViewById(R.id.city);
        city.addTextChangedListener(tw);

        state= findViewById(R.id.state);
        state.addTextChangedListener(tw);

        country= findViewById(R.id.country);
        country.addTextChangedListener(tw);

        pincode= findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);

        vehicle= findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);

        unit= findViewById(R.id.unit);
        // Unit and purpose cannot be typed; only setUiData fills them from a scanned code, and
        // that still notifies tw.
        unit.setEnabled(false);
        unit.addTextChangedListener(tw);

        purpose= findViewById(R.id.purpose);
        purpose.setEnabled(false);
        purpose.addTextChangedListener(tw);

        cancel= findViewById(R.id.cancel);
        save= findViewById(R.id.save);

        scan_bt= findViewById(R.id.scan_bt);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        scan_bt.setOnClickListener(onClickListener);

        // Runs after every watcher is attached, so resetting the fields passes through tw.
        unsetUiData();

    }

    public void unsetUiData()
    {
        // hm is cleared before the fields so no value from a previous visitor survives; each
        // setText that follows also notifies tw.
        hm.clear();
        et_mob.setText("");
        name.setText("");
        email.setText("");
        addr.setText("");
        area.setText("");
        city.setText("");
        state.setText("");
        country.setText("");
        pincode.setText("");
        vehicle.setText("");
        unit.setText("");
        purpose.setText("");
    }

    public void setUiData(VCard vCard){

        // Each setText here triggers tw, which rewrites the matching hm entry with the trimmed
        // text after setdata has stored the raw value.
        et_mob.setText(vCard.getMobile_no());
        // Runs after setText, so it replaces the colour tw chose. A scanned number that is not 10
        // characters shows green, but tw has already removed it from hm, so validate still rejects
        // it.
        et_mob.setTextColor(getResources().getColor(R.color.green));
        name.setText(vCard.getVisitor_name());
        email.setText(vCard.getEmail());
        addr.setText(vCard.getAddress());
        area.setText(vCard.getArea());
        city.setText(vCard.getCity());
        state.setText(vCard.getState());
        country.setText(vCard.getCountry());
        pincode.setText(vCard.getPin_code());
        vehicle.setText(vCard.getVehicle_no());
        unit.setText(vCard.getUnit_name());
        purpose.setText(vCard.getPurpose_value());
    }

    // Identifies the edited field by comparing its text's hash with the changed sequence
    TextWatcher tw= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only a 10-character entry is stored, and it is stored trimmed while the length is
            // checked untrimmed. Any other length turns the text red and removes the stored
            // number from hm, so going from 10 to 11 characters leaves no number to send.
            if(et_mob.getText().hashCode()==s.hashCode())
            {
                if(s.toString().length()==10)
                {
                    hm.put("mobile_no", s.toString().trim());
                    et_mob.setTextColor(getResources().getColor(R.color.green));
                }
                else if(s.toString().length()>10||s.toString().length()<10){

                    hm.remove("mobile_no");
                    et_mob.setTextColor(getResources().getColor(R.color.red_color));
                }
            }
            else if(name.getText().hashCode()==s.hashCode()) {

                hm.put("visitor_name", s.toString().trim());
            }
            else if(addr.getText().hashCode()==s.hashCode()) {

                hm.put("address", s.toString().trim());
            }
            else if(area.getText().hashCode()==s.hashCode()) {

                hm.put("area", s.toString().trim());
            }
            else if(city.getText().hashCode()==s.hashCode()) {

                hm.put("city", s.toString().trim());
            }
            else if(state.getText().hashCode()==s.hashCode()) {

                hm.put("state", s.toString().trim());
            }
            else if(country.getText().hashCode()==s.hashCode()) {

                hm.put("country", s.toString().trim());
            }
            else if(pincode.getText().hashCode()==s.hashCode()) {

                hm.put("pin_code", s.toString().trim());
            }
            else if(vehicle.getText().hashCode()==s.hashCode()) {

                hm.put("vehicle_no", s.toString().trim());
            }
            else if(purpose.getText().hashCode()==s.hashCode()) {

                // Typed purpose and unit are stored under these keys, while request reads
                // purpose_id and unit_id, which only setdata fills.
                hm.put("purpose", s.toString().trim());
            }
            else if(unit.getText().hashCode()==s.hashCode()) {

                hm.put("unit", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Stores the chosen parking id in hm for every selection except position 2. Any exception from
     * the cast or lookup is swallowed, so the previous entry stays.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener= new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            if(parent.getId()== R.id.vp)
            {
                if(position!=2)
                {
                    try {
                        Parking parking= (Parking)vehicle_parking_spin.getSelectedItem();
                        hm.put("vehicle_parking", parking.getId());
                    }catch (Exception e){}
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Chooses the action by the clicked view's id; each case ends with break, so only one
            // action runs per click.
            switch (v.getId())
            {
                case R.id.cancel: {

                   finish();
                }
                break;

                case R.id.save: {

                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden on every save press, whether or not validation
                    // passes.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if(validate())
                    {
                        // Cleared only on success; on failure, validate has just set it.
                        validate_error="";
                        request(hm);
                    }
                    else {

                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;

                case R.id.scan_bt:{

                    showScanAlertDialog(R.layout.gatepass_scan_layout);
                }
                break;
            }
        }
    };

    private boolean validate()
    {
        boolean result=true;

            // The mobile number is the only required field. It is present only while the field
            // holds 10 characters, typed or scanned.
            if(Util.isEmpty(hm.get("mobile_no")))
            {
                result=false;
                validate_error="Please Select Mobile No.";
            }

            return result;
    }

    public void request( HashMap<String, String> hm) {

        ServerRequestHandler srh = new ServerRequestHandler(mcontext, true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request r = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GATE_PASS");
        // Every slot value comes from hm, and a key that was never set passes null to its Slot.
        intent.addArgument(new Slot("visitor_type", "EXPECTED-VISITOR"));
        intent.addArgument(new Slot("mobile_no",hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address",hm.get("address")));
        intent.addArgument(new Slot("area",hm.get("area")));
        intent.addArgument(new Slot("city",hm.get("city")));
        intent.addArgument(new Slot("state",hm.get("state")));
        intent.addArgument(new Slot("country",hm.get("country")));
        intent.addArgument(new Slot("pin_code",hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no",hm.get("vehicle_no")));
        intent.addArgument(new Slot("purpose",hm.get("purpose_id")));
        intent.addArgument(new Slot("unit_id",hm.get("unit_id")));
        // Every pass built here is marked as entering, and visitor_type is fixed rather than taken
        // from hm.
        intent.addArgument(new Slot("exit_status","IN"));
        r.setIntent(intent);

        srh.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response r) {

                // Subscribers on the default bus receive GATE-PASS-IN, then finish closes this
                // form.
                EventBus.getDefault().post(new EventMessage("GATE-PASS-IN"));
                Toast.makeText(mcontext, "Visitor Added Successfully..", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void error(String errMsg) {

                // On error the form and hm are left as they are, so save can be pressed again.
                Util.showAlertDialog(mcontext, errMsg, "Message");
            }
        });
    }

    private void showScanAlertDialog(int layout_res_id)
    {
        dialogBuilder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog becomes its container through setView.
        final View scan_layout = getLayoutInflater().inflate(layout_res_id, null);

        ViewGroup contentFrame = scan_layout.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        dialogBuilder.setView(scan_layout);
        alertDialog = dialogBuilder.create();
        // The dialog's window is styled between create and show, once the window exists.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A final copy is captured so the dismiss listener stops this dialog's own scanner, even
        // if a later scan replaces mScannerView.
        final ZXingScannerView scannerView = mScannerView;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scannerView.stopCamera();
            }
        });
        alertDialog.show();

        // The handler is set before startCamera, so the first decoded frame reaches handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {

        // Stopping the camera on the first result means one scan leads to one setdata call; the
        // dialog stays open until setdata dismisses it.
        mScannerView.stopCamera();
        setdata(rawResult.getText());
    }

    public void setdata(String s) {

        Gson gson = new Gson();
        // The scanned text must be a JSON object whose fields map onto VCard. Any other text is
        // rejected before the getters below are called.
        VCard v_card;
        try {
            v_card = gson.fromJson(s, VCard.class);
        } catch (JsonParseException e) {
            v_card = null;
        }
        // Gson also returns null for empty text, so an empty scan takes the same path as malformed
        // JSON: a toast, and the dialog closes with hm unchanged.
        if (v_card == null) {
            Toast.makeText(mcontext, "Invalid QR code", Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
            return;
        }

        // Raw scanned values go into hm first. setUiData then sends them through tw, which trims
        // the typed-field keys and rechecks the mobile number's length. purpose_id, unit_id,
        // purpose_value and unit_name are set only here.
        hm.put("visitor_type", v_card.getVisitor_type());
        hm.put("mobile_no", v_card.getMobile_no());
        hm.put("visitor_name", v_card.getVisitor_name());
        hm.put("address",v_card.getAddress());
        hm.put("area", v_card.getArea());
        hm.put("city",v_card.getCity());
        hm.put("state", v_card.getState());
        hm.put("country",v_card.getCountry());
        hm.put("pin_code", v_card.getPin_code());
        hm.put("vehicle_no",v_card.getVehicle_no());
        hm.put("purpose_id",v_card.getPurpose_id());
        hm.put("purpose_value",v_card.getPurpose_value());
        hm.put("unit_id",v_card.getUnit_id());
        hm.put("unit_name",v_card.getUnit_name());

        setUiData(v_card);

        // Dismissing also fires the dismiss listener, which stops the camera a second time.
        alertDialog.dismiss();
    }

    /**
     * Loads the available parking slots into the spinner. The list is cleared and a new adapter is
     * bound to it before the request, so the spinner is empty while loading. On success, a Select
     * entry with a null id is appended and selected: with three slots returned, the list holds
     * four items and index 3 points at the placeholder.
     */
    void fetch_AvailCarParking( Spinner vehicle_parking_spin)
    {
        vehicle_parking_arr.clear();
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(mcontext, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        ServerRequestHandler srh = new ServerRequestHandler(mcontext, true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);

        srh.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response r) {

                String respose = r.getResponse_text();
                Gson gson = new Gson();
                Type type = new TypeToken<List<Parking>>(){}.getType();
                List<Parking> vehicle_parking_list= gson.fromJson(respose, type);

                // A null or empty reply leaves the spinner empty and adds no placeholder.
                if(vehicle_parking_list!=null&&!vehicle_parking_list.isEmpty())
                {
                    Parking parking= new Parking();
                    parking.setId(null);
                    parking.setCar_parking_no("Select");
                    vehicle_parking_list.add(parking);

                    vehicle_parking_arr.addAll(vehicle_parking_list);
                    vehicle_parking_spin.setSelection(vehicle_parking_list.size()-1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errMsg) {

                Util.showAlertDialog(mcontext, errMsg, "Message");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so events reach this activity only while it is started.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stays null until the first scan dialog opens.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only while the scan dialog is still showing, matching the stop in
        // onPause. The dialog exists only after showScanAlertDialog has set mScannerView.
        if (alertDialog != null && alertDialog.isShowing()) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage messageEvent) {

    }

}
