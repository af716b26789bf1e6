/*
 * Collects an expected visitor's details for a gate pass and posts them to the server; the details
 * are either typed in or filled from a scanned QR code. Each watched text field copies its trimmed
 * text into the shared map hm through the watcher tw. A scan writes the decoded card straight into
 * hm and then into the fields. Saving hides the keyboard, checks that hm holds a mobile number,
 * and sends hm's values as slots of a GATE_PASS request. The scanner sits in a dialog; its camera
 * stops on dismiss, on a result and on pause, and restarts on resume only while the dialog is
 * showing.
 */
package fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import application.adapters.AvailVehicleParkingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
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

public class GatePassAddFragment extends Fragment implements ZXingScannerView.ResultHandler {
    /**
     * Form fields. unit and purpose are disabled in onCreateView, so their text can only arrive
     * through a scan.
     */
    EditText et_mob, visitor_type, name, email, addr, vehicle, unit,
    country, city, area, pincode, purpose, state;
    TextView scan_bt, cancel, save;
    AlertDialog alertDialog;
    AppCompatSpinner vehicle_parking_spin;
    /**
     * Request values by key. tw writes keys from typed text, setdata writes keys from a scan, and
     * request reads mobile_no, purpose_id, unit_id and the others by name; purpose_id and unit_id
     * are put only by setdata.
     */
    HashMap<String, String> hm = null;
    private BaseActivity activity;
    AlertDialog.Builder dialogBuilder;
    /**
     * Scanner of the most recently shown dialog; each showScanAlertDialog call replaces it.
     */
    ZXingScannerView mScannerView;
    TabLayout tabLayout;
    VisitorLog c4t_visitor;
    /**
     * Backing list shared with availVehicleParkingAdapter; fetch_AvailCarParking clears it, then
     * appends the server's parking spots plus a placeholder.
     */
    List<BaseResource> vehicle_parking_arr;
    /**
     * Message from the last failed validate call, shown as a toast by the save handler.
     */
    String validate_error;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    /**
     * hm and the parking list are created once in the constructor, so they outlive view
     * re-creation. onCreateView empties hm again through unsetUiData.
     */
    public GatePassAddFragment(){
        hm = new HashMap<>();
        vehicle_parking_arr = new ArrayList<>();
    }

    /**
     * Same as the no-arg constructor, and also keeps the given activity.
     */
    public GatePassAddFragment(BaseActivity activity){
        hm = new HashMap<>();
        vehicle_parking_arr = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gate_pass_dashboard, container, false);

        // Each watched field gets tw before unsetUiData runs, so the clearing at the end of this
        // method also passes through the watcher.
        et_mob = v.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);
        visitor_type = v.findViewById(R.id.visitor_type);
        // visitor_type is shown but not watched; request sends EXPECTED-VISITOR on its own.
        visitor_type.setText("EXPECTED-VISITOR");
        name = v.findViewById(R.id.name);
        name.addTextChangedListener(tw);
        name.addTextChangedListener(tw);
        email = v.findViewById(R.id.email);
        email.addTextChangedListener(tw);
        addr = v.findViewById(R.id.addr);
        addr.addTextChangedListener(tw);
        area = v.findViewById(R.id.area);
        area.addTextChangedListener(tw);
        city = v.findViewById(R.id.city);
        city.addTextChangedListener(tw);
        state = v.findViewById(R.id.state);
        state.addTextChangedListener(tw);
        country = v.findViewById(R.id.country);
        country.addTextChangedListener(tw);
        pincode = v.findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);
        vehicle = v.findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);
        unit = v.findViewById(R.id.unit);
        unit.setEnabled(false);
        unit.addTextChangedListener(tw);
        purpose = v.findViewById(R.id.purpose);
        purpose.setEnabled(false);
        purpose.addTextChangedListener(tw);
        cancel = v.findViewById(R.id.cancel);
        save =  v.findViewById(R.id.save);
        scan_bt =  v.findViewById(R.id.scan_bt);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        scan_bt.setOnClickListener(onClickListener);

        // Resets hm and every field each time the view is rebuilt, so values from an earlier view
        // do not carry into a new pass.
        unsetUiData();
        return v;
    }
    /**
     * hm is cleared before the fields. validate treats an empty mobile_no like a missing one, so a
     * cleared form fails validation until a number is entered.
     */
    public void unsetUiData(){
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

    /**
     * Copies a decoded card into the fields; each setText on a watched field also passes through
     * tw.
     */
    public void setUiData(VCard c4tVCard){
        et_mob.setText(c4tVCard.getMobile_no());
        name.setText(c4tVCard.getVisitor_name());
        email.setText(c4tVCard.getEmail());
        addr.setText(c4tVCard.getAddress());
        area.setText(c4tVCard.getArea());
        city.setText(c4tVCard.getCity());
        state.setText(c4tVCard.getState());
        country.setText(c4tVCard.getCountry());
        pincode.setText(c4tVCard.getPin_code());
        vehicle.setText(c4tVCard.getVehicle_no());
        unit.setText(c4tVCard.getUnit_name());
        purpose.setText(c4tVCard.getPurpose_value());
    }

    /**
     * Listens on the spinner with id vp. For every position other than 2 it stores the selected
     * Parking's id under vehicle_parking, which request sends; the placeholder entry carries a
     * null id. Any exception in the cast or lookup leaves hm unchanged.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getId() == R.id.vp) {
                    try {
                        if (position != 2) {
                            Parking vp = (Parking) vehicle_parking_spin.getSelectedItem();
                            hm.put("vehicle_parking", vp.getId());
                        }
                    } catch (Exception exp) {

                    }
                }
        }

        public void onNothingSelected(AdapterView<?> a) {

        }
    };
    /**
     * Only mobile_no is required. For example, hm without that key, or holding "" from a cleared
     * field, sets validate_error and returns false.
     */
    private boolean validate() {
            if(Util.isEmpty(hm.get("mobile_no")) || (hm.get("mobile_no") == null) ) {
            validate_error = "Please Select Mobile No.";
            return false;
        }
        return true;
    }
    /**
     * Builds one GATE_PASS intent from the given map and posts it. visitor_type and exit_status
     * are fixed here, so a visitor_type put by setdata is not sent. A key absent from the map
     * yields a slot with a null value.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GATE_PASS");

        intent.addArgument(new Slot("visitor_type", "EXPECTED-VISITOR"));
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("purpose", hm.get("purpose_id")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);

        // On success only a toast is shown; the form and hm keep their values.
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(getActivity(), "Visitor Added Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String res) {
                Util.showAlertDialog(getActivity(), res, "Message");
            }
        });

    }

    /**
     * Handles the scan and save buttons, chosen by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scan_bt:
                    showScanAlertDialog(R.layout.gatepass_scan_layout);
                    break;
                case R.id.save:
                    // Hides the soft keyboard before validating and posting.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(validate()){
                    validate_error ="";
                    request(hm);
                    }
                    else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Routes each change to an hm key by comparing the hash of the changed text s with each
     * field's current text hash, in the order below. The first field in this order whose hash
     * matches decides the key.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(et_mob.getText().hashCode() == s.hashCode()){
                hm.put("mobile_no", s.toString().trim());
            } else if(name.getText().hashCode() == s.hashCode()){
                hm.put("visitor_name", s.toString().trim());
            } else if(addr.getText().hashCode() == s.hashCode()){
                hm.put("address", s.toString().trim());
            } else if(area.getText().hashCode() == s.hashCode()){
                hm.put("area", s.toString().trim());
            } else if(city.getText().hashCode() == s.hashCode()){
                hm.put("city", s.toString().trim());
            } else if(state.getText().hashCode() == s.hashCode()){
                hm.put("state", s.toString().trim());
            } else if(country.getText().hashCode() == s.hashCode()){
                hm.put("country", s.toString().trim());
            } else if(pincode.getText().hashCode() == s.hashCode()){
                hm.put("pin_code", s.toString().trim());
            } else if(vehicle.getText().hashCode() == s.hashCode()){
                hm.put("vehicle_no", s.toString().trim());
            } else if(purpose.getText().hashCode() == s.hashCode()){
                // Typed purpose and unit text goes under purpose and unit, not under the
                // purpose_id and unit_id keys that request reads.
                hm.put("purpose", s.toString().trim());
            } else if(unit.getText().hashCode() == s.hashCode()){
                hm.put("unit", s.toString().trim());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Builds a dialog around a new ZXing scanner view placed inside the layout's content_frame and
     * shows it. Only then does it register this fragment as the result handler and start the
     * camera.
     */
    private void showScanAlertDialog(int layout) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(layout, null);
        ViewGroup layoutContent = dialogView.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(getActivity());
        layoutContent.addView(mScannerView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();

        // animated dialog with a transparent background
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Captured copy, so the dismiss listener stops this dialog's scanner even after
        // mScannerView points to a newer one.
        final ZXingScannerView scannerView = mScannerView;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scannerView.stopCamera();
            }
        });
        alertDialog.show();

        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    /**
     * Releases the camera whenever the fragment pauses, whether or not the dialog is open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    /**
     * Restarts scanning only while the scan dialog is still showing; once the dialog is dismissed,
     * the stop from onPause stands.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (alertDialog != null && alertDialog.isShowing()) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    /**
     * Stops the camera first, then parses. setdata dismisses the dialog in both outcomes, and the
     * dismiss listener stops the camera again.
     */
    @Override
    public void handleResult(Result result) {
        mScannerView.stopCamera();
        setdata(result.getText());
    }

    /**
     * Parses the scanned text as JSON into a VCard. A parse error or a null result shows Invalid
     * QR code and closes the dialog without touching hm. Otherwise every card field is copied into
     * hm and then shown in the form.
     */
    public void setdata(String text) {
        Gson gson = new Gson();
        VCard Scanned_Vcard;
        try {
            Scanned_Vcard = gson.fromJson(text, VCard.class);
        } catch (JsonParseException exp) {
            Scanned_Vcard = null;
        }
        if (Scanned_Vcard == null) {
            Toast.makeText(getActivity(), "Invalid QR code", Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
            return;
        }


        // Written straight into hm, including purpose_id and unit_id, which typing cannot set.
        hm.put("visitor_type", Scanned_Vcard.getVisitor_type());
        hm.put("mobile_no", Scanned_Vcard.getMobile_no());
        hm.put("visitor_name", Scanned_Vcard.getVisitor_name());
        hm.put("address", Scanned_Vcard.getAddress());
        hm.put("area", Scanned_Vcard.getArea());
        hm.put("city", Scanned_Vcard.getCity());
        hm.put("state", Scanned_Vcard.getState());
        hm.put("country", Scanned_Vcard.getCountry());
        hm.put("pin_code", Scanned_Vcard.getPin_code());
        hm.put("vehicle_no", Scanned_Vcard.getVehicle_no());
        hm.put("purpose_id", Scanned_Vcard.getPurpose_id());
        hm.put("purpose_value", Scanned_Vcard.getPurpose_value());
        hm.put("unit_id", Scanned_Vcard.getUnit_id());
        hm.put("unit_name", Scanned_Vcard.getUnit_name());

        // Runs after the hm writes, so the field updates then also go through tw.
        setUiData(Scanned_Vcard);
        alertDialog.dismiss();

    }

    /**
     * Clears the shared list and binds a fresh adapter before the request, so the spinner is empty
     * until a non-empty list arrives. A null or empty response leaves it empty.
     */
    void fetch_AvailCarParking(Spinner vehicle_parking_spin) {
        vehicle_parking_arr.clear();
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(getActivity(), R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Parking>>() {
                }.getType();
                List<Parking> vp_map = gson.fromJson(response.getResponse_text(), type);
                if (vp_map != null && !vp_map.isEmpty()) {
                    // placeholder entry shown as the default selection
                    Parking vp = new Parking();
                    vp.setId(null);
                    vp.setCar_parking_no("Select");

                    // The placeholder goes last and is selected by index. With 3 spots the list
                    // holds 4 entries, and setSelection(3) picks Select.
                    vp_map.add(vp);
                    vehicle_parking_arr.addAll(vp_map);

                    // Indexes by the returned list's size; this matches vehicle_parking_arr only
                    // because that list was cleared before the request.
                    vehicle_parking_spin.setSelection(vp_map.size()-1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void error(String res) {
                Util.showAlertDialog(getActivity(), res, "Message");
            }

        });
    }
}
