/*
 * Records a vehicle entering or leaving: the number typed into the vehicle field is copied into
 * the map hm by a text watcher, save sends it with exit status IN, and vehicleOut sends the same
 * number with exit status OUT, both under the ADD-VEHICLE-LOG intent. A QR scanning path also
 * exists: showScanAlertDialog puts a ZXing camera view inside an alert dialog, handleResult stops
 * the camera and hands the text to setdata, which parses it as a VCard, copies its fields into hm
 * and the form, and dismisses the dialog. The camera is stopped on pause and on dialog dismissal,
 * and restarted on resume only while the dialog is still showing.
 */
package fragments;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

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
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class VehicleLogAddFragment extends Fragment implements ZXingScannerView.ResultHandler{

    /**
     * Set only by the second constructor; showScanAlertDialog builds its dialog with it as
     * context.
     */
    private BaseActivity activity;

    ZXingScannerView mScannerView;
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;

    EditText et_mob, name, email, addr, area, city, state, country, pincode, vehicle, unit, purpose;
    TabLayout tabLayout;

    AppCompatSpinner vehicle_parking_spin;

    List<BaseResource> vehicle_parking_arr;

    /**
     * Holds values keyed by the request's slot names; both request and vehicleOut read
     * "vehicle_no" from it, so typing or a scan must fill it first, otherwise the slot carries
     * null.
     */
    HashMap<String, String> hm = null;

    String validate_error;

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The watcher is attached only to the vehicle field, and this check holds when the
            // callback's text is that field's own content, so each keystroke stores the trimmed
            // number, e.g. " 1234 " is stored as "1234".
            if(vehicle.getText().hashCode() == charSequence.hashCode()){
                hm.put("vehicle_no", charSequence.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            int ids = parent.getId();

            switch (ids){

                case R.id.vp:
                    // Position 2 stores nothing and keeps the previous value; any other position
                    // stores the selected Parking's id.
                    if(position!=2){
                        Parking p = (Parking) vehicle_parking_spin.getSelectedItem();
                        hm.put("vehicle_parking", p.getId());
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
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.out_vehicle:
                    VisitorLog visitorLog = (VisitorLog) view.getTag(R.string.out_button);
                    vehicleOut(visitorLog);
                    break;
                case R.id.save:
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // No validation runs here; save always sends whatever hm holds.
                    validate_error = "";
                    request(hm);
                    break;
            }

        }
    };

    TextView out, save;

    /**
     * Fragments need a public no-argument constructor for recreation; this one leaves activity
     * null.
     */
    public VehicleLogAddFragment() {
        hm = new HashMap<>();
        vehicle_parking_arr = new ArrayList<>();
    }

    public VehicleLogAddFragment(BaseActivity activity) {
        hm = new HashMap<>();
        vehicle_parking_arr = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_vehicle_dashboard, container, false);

        vehicle = view.findViewById(R.id.et_vehicle_no);
        vehicle.addTextChangedListener(tw);

        out = view.findViewById(R.id.out_vehicle);
        save = view.findViewById(R.id.save);


        save.setOnClickListener(onClickListener);
        out.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Called from setdata after hm is filled, so the form shows the same values the map holds.
     */
    public void setUiData(VCard vCard){
        et_mob.setText(vCard.getMobile_no());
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

    public void request(HashMap<String, String> hm){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        // The same intent serves entry and exit; only exit_status differs between this request and
        // vehicleOut.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("exit_status", "IN"));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(VehicleLogAddFragment.this.getActivity(), "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String messge) {
                Util.showAlertDialog(VehicleLogAddFragment.this.getActivity(),messge,"Message");
            }
        });

    }

    private void showScanAlertDialog(int fragment){
        dialogBuilder = new AlertDialog.Builder(activity);
        // The layout id passed in must contain a ViewGroup with id content_frame, which hosts the
        // camera view.
        View dialogView = getLayoutInflater().inflate(fragment, null);
        ViewGroup contentFrame = dialogView.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(getActivity());
        contentFrame.addView(mScannerView);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Captured in a final local so the dismiss listener stops the camera this dialog created,
        // even if mScannerView is later replaced by another dialog.
        final ZXingScannerView scannerView = mScannerView;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scannerView.stopCamera();
            }
        });
        alertDialog.show();

        // The result handler is set and the camera started after show, so scans are delivered to
        // this fragment's handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera only while a dialog is open, undoing the stop done in onPause.
        if (alertDialog != null && alertDialog.isShowing()) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    /**
     * Sends the vehicle number held in hm with exit_status OUT under the same intent used for
     * entry.
     */
    public void vehicleOut(VisitorLog visitorLog){
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("exit_status", "OUT"));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(VehicleLogAddFragment.this.getActivity(), "Vehicle Out Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String messge) {
                Util.showAlertDialog(VehicleLogAddFragment.this.getActivity(),messge,"Message");
            }
        });
    }

    @Override
    public void handleResult(Result result) {
        // Stops the camera before parsing so one scan is handled; setdata then dismisses the
        // dialog in both the valid and the invalid case.
        mScannerView.stopCamera();
        setdata(result.getText());
    }

    /**
     * The scanned text must be a JSON object shaped like VCard. Malformed JSON or a null result
     * shows a message and dismisses the dialog.
     */
    public void setdata(String data){
        Gson gs = new Gson();
        VCard vCard;
        try {
            vCard = gs.fromJson(data, VCard.class);
        } catch (JsonParseException e) {
            vCard = null;
        }
        if (vCard == null) {
            Toast.makeText(getActivity(), "Invalid QR code", Toast.LENGTH_LONG).show();
            alertDialog.dismiss();
            return;
        }

        // Fields absent from the scanned JSON come back from Gson as null and are stored in hm as
        // null.
        hm.put("visitor_type", vCard.getVisitor_type());
        hm.put("mobile_no", vCard.getMobile_no());
        hm.put("visitor_name", vCard.getVisitor_name());
        hm.put("address", vCard.getAddress());
        hm.put("area", vCard.getArea());
        hm.put("city", vCard.getCity());
        hm.put("state", vCard.getState());
        hm.put("country", vCard.getCountry());
        hm.put("pin_code", vCard.getPin_code());
        hm.put("vehicle_no", vCard.getVehicle_no());
        hm.put("purpose_id", vCard.getPurpose_id());
        hm.put("purpose_value", vCard.getPurpose_value());
        hm.put("unit_id", vCard.getUnit_id());
        hm.put("unit_name", vCard.getUnit_name());

        setUiData(vCard);

        // Dismissing fires the dismiss listener, which stops the camera again.
        alertDialog.dismiss();
    }


}
