/*
 * Runs the add-visitor form: it collects a visitor's details into one string map, checks them and
 * posts them to the server as an ADD-VISITOR request. Purpose, parking, unit-group, unit and
 * visitor-detail lists are loaded with asynchronous server requests, and their callbacks fill the
 * backing lists and refresh the adapters. Text watchers, spinner listeners and unit-picker
 * callbacks each write their value into the shared map as the user edits, so validate() and the
 * request read only the map, never the views. A ten-digit mobile number triggers a lookup of
 * earlier visits, and a scanned QR code holding card JSON fills the whole form at once. A profile
 * picture can be picked from the gallery and is uploaded straight away.
 */
package fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.Deploy;
import application.action.handler.visitorlog.UnitGroupSelectionAdapter;
import application.action.handler.visitorlog.UnitSelectionAdapter;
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
import application.resources.UnitGroup;
import application.resources.Utils;
import application.resources.VCard;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own scan-result handler and its own click listener for the unit-group and
 * unit pickers, so every picker and scanner callback lands on the methods below.
 */
public class AddVisitorLogFragment extends BaseFragment implements ZXingScannerView.ResultHandler, UnitGroupSelectionAdapter.OnItemUnitGroupClickListener, UnitSelectionAdapter.OnItemUnitClickListener {

    EditText et_mob, name, email, vehicle;
    /**
     * The adapters are built on these exact list objects, so the lists are only cleared and
     * refilled in place. Assigning a new list would leave the adapters showing stale data.
     */
    List<BaseResource> unit_arr, unit_group_arr, purpose_arr, vehicle_parking_arr;
    TextView unit_spin, scan_bt, purpose_label;
    EditText addr, area, city, pincode, state, country, system_visitor, system_unit, system_purpose;
    TextView vt_hint, unit_label, vehicle_hint, system_visitor_label, system_unit_label, system_purpose_label;
    AppCompatSpinner purpose_spin, status_spin, visitor_type_spin, vehicle_parking_spin;
    TextView cancel, save, vp_label;
    CircleImageView user_pic;
    Context mcontext;
    //Adapters
    private VisitorUnitAdapter unit_adapter;
    private VisitorPurposeAdapter purpose_adapter;
    private UnitSelectionAdapter unit_selection_adapter;
    private UnitGroupSelectionAdapter unitGroupSelectionAdapter;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    RecyclerView unit_group_list, unit_list;

    /**
     * Set while scanned card data is being written into the fields. It stops the mobile-number
     * watcher from resetting the form and starting a lookup when the card's number is written into
     * et_mob.
     */
    boolean v_card;

    /**
     * The form state that validate() checks and addVisitorRequest() sends. Keys hold null until
     * filled, and a key that was never put also reads as null.
     */
    HashMap<String, String> hm = null;
    /**
     * Holds the message of the first check that failed in validate(). The save handler shows it in
     * a toast.
     */
    String validate_error;
    ZXingScannerView mScannerView;
    AlertDialog.Builder dialogBuilder;
    /**
     * One field is shared by the confirm, scan and unit-picker dialogs, so it refers to whichever
     * was created last. setVcardData() dismisses it on the assumption that the scan dialog is
     * current.
     */
    AlertDialog alertDialog;

    /**
     * Request code that lets onActivityResult() tell the gallery picker's result apart from other
     * results.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * URI of the last picked image. onActivityResult() sets it, and uploadMultipart() resolves it
     * to a file path.
     */
    private Uri filePath;
    private Bitmap bitmap;

    /**
     * Builds the map first, then wires every view to a shared listener, then starts the purpose
     * and parking fetches, whose results arrive later. The RESET call comes last because it
     * touches nearly every view and both spinners, which must already be assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hm = new HashMap<>();
        // Seeds the map with null for the required keys and "INDIA" for the country before any
        // watcher is attached.
        clearMapData();
        View v = inflater.inflate(R.layout.visitor_dashboard, container, false);
        mcontext = getActivity();
        vt_hint = v.findViewById(R.id.vt_hint);
        vp_label = v.findViewById(R.id.vp_label);
        vehicle_hint = v.findViewById(R.id.vehicle_hint);
        user_pic = v.findViewById(R.id.user_pic);
        system_visitor_label = v.findViewById(R.id.system_visitor_label);
        system_visitor = v.findViewById(R.id.system_visitor);
        system_visitor.setEnabled(false);
        system_unit_label = v.findViewById(R.id.system_unit_label);
        system_unit = v.findViewById(R.id.system_unit);
        system_purpose_label = v.findViewById(R.id.system_purpose_label);
        system_purpose = v.findViewById(R.id.system_purpose);
        unit_label = v.findViewById(R.id.unit_label);
        purpose_label = v.findViewById(R.id.purpose_label);

        unit_arr = new ArrayList<>();
        unit_group_arr = new ArrayList<>();
        purpose_arr = new ArrayList<>();
        vehicle_parking_arr = new ArrayList<>();

        //Unit Spinner
        unit_spin = v.findViewById(R.id.unit);
        unit_spin.setOnClickListener(onClickListener);
        unit_selection_adapter = new UnitSelectionAdapter(mcontext, unit_arr, this);
        unitGroupSelectionAdapter = new UnitGroupSelectionAdapter(mcontext, unit_group_arr, this);

        //Purpose Spinner
        purpose_spin = v.findViewById(R.id.purpose);
        purpose_adapter = new VisitorPurposeAdapter(mcontext, R.layout.spinner_row, purpose_arr);
        purpose_spin.setAdapter(purpose_adapter);
        purpose_spin.setOnItemSelectedListener(onItemSelectedListener);
        // Asynchronous: the spinner stays empty until the callback appends the server list plus a
        // trailing "Select" entry.
        fetch_purpose(purpose_spin);

        //Visitor Type Spinner
        visitor_type_spin = v.findViewById(R.id.visitor_type);
        visitor_type_spin.setOnItemSelectedListener(onItemSelectedListener);
        // Stays disabled until a full ten-digit mobile number has been typed.
        // fetch_detail_by_mob_no() enables it.
        visitor_type_spin.setEnabled(false);

        //Visitor Details
        et_mob = v.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);
        name = v.findViewById(R.id.name);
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
        // The watcher is already attached, so this setText also writes "INDIA" into the map under
        // "country".
        country.setText("INDIA");
        country.setEnabled(false);
        pincode = v.findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);
        vehicle = v.findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);

        //Vehicle Parking Spinner
        vehicle_parking_spin = v.findViewById(R.id.vp);
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(mcontext, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // The parking list is loaded now, but the spinner stays disabled until the vehicle field
        // has text (see the watcher below).
        fetch_AvailCarParking(vehicle_parking_spin);

        //Action Buttons
        save = v.findViewById(R.id.save);
        cancel = v.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        vehicle_parking_spin.setEnabled(false);
        scan_bt = v.findViewById(R.id.scan_bt);
        scan_bt.setOnClickListener(onClickListener);
        // Starts the form in its default layout: the system-filled fields are hidden, and purpose
        // and visitor type are taken from whatever the spinners currently select.
        visibilityConditionByVisitorType("RESET", null);

        //User Pic
        user_pic.setOnClickListener(onClickListener);
        return v;
    }

    // Confirm Visitor Entry Dialog
    private void confirmDailog(HashMap<String, String> hm, BaseActivity mContext) {
        // Shows the yes/no confirmation after validation passes. Only "yes" sends the request,
        // using the same map instance that was validated.
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        View view = getLayoutInflater().inflate(R.layout.visitor_dailog, null);
        Button yes_btn = view.findViewById(R.id.button_ok);
        Button no_btn = view.findViewById(R.id.button_cancel);
        TextView title = view.findViewById(R.id.title);
        title.setText("ADD Visitor");
        TextView titleSummery = view.findViewById(R.id.title_summery);
        titleSummery.setText("Are you sure, you want to make an entry of Visitor ?");
        builder.setView(view);
        alertDialog = builder.create();
        // The dialog window only exists once create() has run, which is why animation and
        // background are set after it.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Dismisses before sending, so the confirm dialog is gone while the request
                // handler is working.
                addVisitorRequest(hm);
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Turns the map into slots on an ADD-VISITOR intent and posts it. Keys never filled, such as
     * "area" when left blank, are sent as null values.
     */
    public void addVisitorRequest(final HashMap<String, String> hm) {
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");

        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VISITOR");
        i.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        i.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        i.addArgument(new Slot("address", hm.get("address")));
        i.addArgument(new Slot("email_id", hm.get("email_id")));
        i.addArgument(new Slot("area", hm.get("area")));
        i.addArgument(new Slot("city", hm.get("city")));
        i.addArgument(new Slot("state", hm.get("state")));
        i.addArgument(new Slot("country", hm.get("country")));
        i.addArgument(new Slot("pin_code", hm.get("pin_code")));
        i.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        i.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        i.addArgument(new Slot("unit_id", hm.get("unit_id")));
        i.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        i.addArgument(new Slot("purpose", hm.get("purpose")));
        // Every entry made here is recorded as entering, with the current time as its creation
        // time.
        i.addArgument(new Slot("exit_status", "IN"));
        i.addArgument(new Slot("creation_time", ""+ Utils.getCurrentTimeStamp()));
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // On success, posts an "IN-VISITOR" event on the default bus so that subscribers
                // elsewhere can react. This fragment's own handler ignores it.
                EventMessage eventMessage = new EventMessage("IN-VISITOR");
                EventBus.getDefault().post(eventMessage);
                Util.showAlertDialog(mcontext,"Visitor Log Submitted Successfully..","Message");
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(mcontext, response, "Message");
            }
        });
    }

    //Vehicle Parking Fetch
    void fetch_AvailCarParking(final Spinner vehicle_parking_spin) {
        // Clears the list first so that a repeated fetch cannot append a second copy of the
        // parking entries.
        vehicle_parking_arr.clear();
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Parking> listParking = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Parking>>() {
                }.getType());
                // An empty or null server list adds nothing, not even the "Select" entry, so the
                // spinner stays empty.
                if (listParking != null && !listParking.isEmpty()) {
                    Parking parking = new Parking();
                    parking.setId(null);
                    parking.setCar_parking_no("Select");
                    listParking.add(parking);
                    vehicle_parking_arr.addAll(listParking);
                    // The placeholder is appended last and then selected. For example, 3 parkings
                    // give 4 entries with the placeholder selected at index 3. Its null id leaves
                    // "vehicle_parking" null until a real parking is chosen.
                    vehicle_parking_spin.setSelection(listParking.size() - 1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(mcontext, response, "Message");
            }
        });
    }


    //Purpose Fetch
    void fetch_purpose(final Spinner purpose_spin) {
        // Same pattern as the parking fetch, but the list is not cleared first, so each call
        // appends to what is already there.
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE");
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Purpose> listPurpose = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Purpose>>() {
                }.getType());
                // Appending "Select" last and selecting it means that no real purpose is chosen by
                // default. Its null id keeps "purpose" unset, so validate() fails until the user
                // picks one.
                if (listPurpose != null && !listPurpose.isEmpty()) {
                    Purpose purpose = new Purpose();
                    purpose.setId(null);
                    purpose.setName("Select");
                    listPurpose.add(purpose);
                    purpose_arr.addAll(listPurpose);
                    purpose_spin.setSelection(listPurpose.size() - 1);
                    purpose_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(mcontext, response, "Message");
            }
        });
    }

    //Unit Group Fetch
    void fetch_unit_group(final RecyclerView unit_group_list) {
        // Fills the horizontal group strip of the unit picker. Each time the picker opens it calls
        // this again and replaces the previous groups.
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT_GROUP");
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<UnitGroup> list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<UnitGroup>>() {
                }.getType());
                // An empty or missing list keeps the old groups and only shows a generic error
                // alert.
                if (list != null && !list.isEmpty()) {
                    unit_group_arr.clear();
                    unit_group_arr.addAll(list);
                    unitGroupSelectionAdapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(mcontext, response, "Message");
            }
        });
    }

    //UnitGroupOnClickListener
    @Override
    public void onItemUnitGroupClick(String item, String type, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();

        // Only clicks typed "unit_group" act. Other types just show the toast.
        switch (type) {
            case "unit_group":
                // Choosing a group clears any unit picked before. The label shows the group name
                // until a unit in that group is chosen, so validate() keeps failing for unit-bound
                // visitor types.
                hm.put("unit_id", null);
                unit_spin.setText(name);
                fetch_unit(unit_spin, unit_list, item);
                break;
            default:
                break;
        }
    }

    //UnitOnClickListener
    @Override
    public void onItemUnitClick(String item, String type, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (type) {
            case "unit":
                // The chosen unit's id becomes "unit_id", which validate() requires for VISITOR,
                // DELIVERY-BOY and COMMON-AREA-VISITOR.
                hm.put("unit_id", item);
                unit_spin.setText(name);
                break;
            default:
                break;
        }
    }

    //Unit Fetch
    void fetch_unit(final TextView unit_spin, final RecyclerView unit_list, String item) {
        // Loads the units of one group, passing the group id as the "unit_group_id" slot.
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");

        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT-BY-GROUP-ID");
        i.addArgument(new Slot("unit_group_id", item));
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Unit> listunit = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());
                if (listunit != null && !listunit.isEmpty()) {
                    unit_arr.clear();
                    unit_arr.addAll(listunit);
                    // The selected row is reset to -1 whenever the list is replaced, so no
                    // highlight carries over from another group's units.
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                } else {
                    // An empty result and a failed request (below) both empty the unit grid, so
                    // units from the previous group cannot still be picked.
                    unit_arr.clear();
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }

            }

            @Override
            public void error(String response) {
                unit_arr.clear();
                unit_selection_adapter.row_index = -1;
                unit_selection_adapter.notifyDataSetChanged();
                Util.showAlertDialog(mcontext, response, "Message");
            }
        });
    }

    //Visitor Fetch by Mobile No
    void fetch_detail_by_mob_no() {
        // Enabled before the lookup returns, so the user can pick a type even while the request is
        // still running.
        visitor_type_spin.setEnabled(true);
        ServerRequestHandler request_handler = new ServerRequestHandler(mcontext, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");

        Request r = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        i.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        r.setIntent(i);
        request_handler.postDataRequest(r, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<VisitorLog> list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                // Only the first record returned is used to prefill the form.
                if (list != null && !list.isEmpty()) {
                    getResources().getStringArray(R.array.visitor_type);
                    // Helper and facility staff get their type locked from the record. Any other
                    // type, like an empty result or an error, becomes the string "null", which
                    // falls to the default layout where the type is picked by hand.
                    if (list.get(0).getVisitor_type().equalsIgnoreCase("HELPER-STAFF")) {
                        visibilityConditionByVisitorType(list.get(0).getVisitor_type(), null);

                    } else if (list.get(0).getVisitor_type().equalsIgnoreCase("FACILITY-STAFF")) {
                        visibilityConditionByVisitorType(list.get(0).getVisitor_type(), null);
                    } else {
                        visibilityConditionByVisitorType("null", null);
                    }

                    // Each setText here fires the watcher, which copies the trimmed value into the
                    // map.
                    name.setText(list.get(0).getName());
                    addr.setText(list.get(0).getAddress());
                    area.setText(list.get(0).getArea());
                    city.setText(list.get(0).getCity());
                    state.setText(list.get(0).getState());
                    email.setText(list.get(0).getEmail_id());
                    // Also puts the email straight into the map with the record's exact value, not
                    // the trimmed one the watcher stores.
                    hm.put("email_id", list.get(0).getEmail_id());
                    pincode.setText(list.get(0).getPin_code());
                    vehicle.setText(list.get(0).getVehicle_no());
                } else {
                    visibilityConditionByVisitorType("null", null);
                }
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(mcontext, response, "Message");
                visibilityConditionByVisitorType("null", null);
            }
        });
    }

    /**
     * Empties the map and reseeds the required keys, with "INDIA" as the default country. Keys
     * that are not seeded read as null anyway.
     */
    private void clearMapData() {
        hm.clear();
        hm.put("mobile_no", null);
        hm.put("visitor_type", null);
        hm.put("visitor_name", null);
        hm.put("address", null);
        hm.put("city", null);
        hm.put("state", null);
        hm.put("country", "INDIA");
    }

    /**
     * Switches the form layout and the related map entries for a visitor type or a special mode.
     * "RESET" and "V_CARD_DATA_SET" are modes, not visitor types. Unknown strings, including
     * "null", fall to the default case.
     */
    private void visibilityConditionByVisitorType(String visitor_type, VCard vCard) {
        switch (visitor_type) {
            // Wipes the visitor fields and shows the editable pickers. The cleared texts reach the
            // map through the watcher as empty strings, which validate() treats as missing.
            case "RESET":
                hm.put("unit_id", null);
                // Cast to String, so the visitor-type spinner must hold plain strings. The purpose
                // spinner may still be empty, in which case "purpose" becomes null.
                hm.put("visitor_type", (String) visitor_type_spin.getSelectedItem());
                Purpose selected_purpose = (Purpose) purpose_spin.getSelectedItem();
                hm.put("purpose", selected_purpose != null ? selected_purpose.getId() : null);
                name.setText(null);
                email.setText(null);
                addr.setText(null);
                area.setText(null);
                city.setText(null);
                state.setText(null);
                pincode.setText(null);
                vehicle.setText(null);
                unit_spin.setText(null);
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
            // Helper staff keep the unit picker but get a fixed type label in place of the type
            // spinner. "unit_id" is cleared, so a unit has to be chosen again.
            case "HELPER-STAFF":
                hm.put("mobile_no", et_mob.getText().toString());
                hm.put("unit_id", null);
                unit_label.setVisibility(View.VISIBLE);
                unit_label.setText(getResources().getString(R.string.unit));
                unit_spin.setVisibility(View.VISIBLE);
                unit_spin.setText(null);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText("HELPER-STAFF");
                hm.put("visitor_type", "HELPER-STAFF");
                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                break;
            // Cabs get no unit picker. Instead, validate() demands a vehicle number and a parking
            // slot for them.
            case "CAB":
                hm.put("mobile_no", et_mob.getText().toString());
                hm.put("unit_id", null);
                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                unit_spin.setText(null);
                system_visitor_label.setVisibility(View.GONE);
                system_visitor.setVisibility(View.GONE);
                vt_hint.setVisibility(View.VISIBLE);
                visitor_type_spin.setVisibility(View.VISIBLE);
                break;


            // Facility staff get neither a unit picker nor a type spinner. Their type is fixed in
            // the map and shown in the read-only label.
            case "FACILITY-STAFF":
                hm.put("country", "INDIA");
                hm.put("mobile_no", et_mob.getText().toString());
                hm.put("unit_id", null);
                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                unit_spin.setText(null);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText("FACILITY-STAFF");
                hm.put("visitor_type", "FACILITY-STAFF");
                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                break;


            // Fills every field from the scanned card and replaces the unit, purpose and type
            // pickers with disabled labels, so those values come only from the card.
            case "V_CARD_DATA_SET":
                // Setting the mobile number fires the watcher. Because v_card is already true, it
                // skips the reset and lookup that a ten-digit number would otherwise start.
                et_mob.setText(vCard.getMobile_no());
                et_mob.setTextColor(getResources().getColor(R.color.green));
                name.setText(vCard.getVisitor_name());
                email.setText(vCard.getEmail());
                addr.setText(vCard.getAddress());
                area.setText(vCard.getArea());
                city.setText(vCard.getCity());
                state.setText(vCard.getState());
                pincode.setText(vCard.getPin_code());
                vehicle.setText(vCard.getVehicle_no());
                vt_hint.setVisibility(View.GONE);
                visitor_type_spin.setVisibility(View.GONE);
                system_visitor_label.setVisibility(View.VISIBLE);
                system_visitor.setVisibility(View.VISIBLE);
                system_visitor.setText(vCard.getVisitor_type());
                unit_label.setVisibility(View.GONE);
                unit_spin.setVisibility(View.GONE);
                unit_spin.setText(null);
                system_unit_label.setVisibility(View.VISIBLE);
                system_unit.setVisibility(View.VISIBLE);
                system_unit.setText(vCard.getUnit_name());
                system_unit.setEnabled(false);
                system_purpose_label.setVisibility(View.VISIBLE);
                system_purpose.setVisibility(View.VISIBLE);
                purpose_label.setVisibility(View.GONE);
                purpose_spin.setVisibility(View.GONE);
                system_purpose.setText(vCard.getPurpose_value());
                system_purpose.setEnabled(false);
                // Clears the flag once the fields are set, so that typing afterwards behaves
                // normally again.
                v_card = false;
                break;
            // Used for ordinary visitor types and the "null" fallback. The type spinner is
            // enabled, the unit and purpose pickers are shown, and "unit_id" is cleared so it must
            // be picked again.
            default:
                hm.put("mobile_no", et_mob.getText().toString());
                hm.put("unit_id", null);
                unit_spin.setVisibility(View.VISIBLE);
                unit_label.setVisibility(View.VISIBLE);
                unit_spin.setText(null);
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
     * Registration here and unregistration in onStop() are paired, so events only arrive while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage eventMessage) {

    }

    /**
     * Checks the map, not the views, in a fixed order and stops at the first failure, keeping its
     * message in validate_error. For example, a mobile of "12345" fails at once with the ten-digit
     * message, before any later field is checked.
     */
    private boolean validate() {
        // Only the length is checked, not the characters: any ten-character value passes.
        if (hm.get("mobile_no") != null && !Util.isEmpty(hm.get("mobile_no"))) {
            if (hm.get("mobile_no").length() != 10) {
                validate_error = "Mobile no. must be 10 digit no.";
                return false;
            }
        } else {
            validate_error = "Please Enter 10 digit Mobile No.";
            return false;
        }

        // A type equal to "Select" counts as not chosen, just like null or empty.
        if (hm.get("visitor_type") != null && !Util.isEmpty(hm.get("visitor_type"))) {
            if (hm.get("visitor_type").equalsIgnoreCase("Select")) {
                validate_error = "Please Select Visitor Type";
                return false;
            }
        } else {
            validate_error = "Please Select Visitor Type";
            return false;
        }

        if (hm.get("visitor_name") != null && !Util.isEmpty(hm.get("visitor_name"))) {

        } else {
            validate_error = "Please Enter Name";
            return false;
        }


        if (hm.get("address") != null && !Util.isEmpty(hm.get("address"))) {

        } else {
            validate_error = "Please Enter Address";
            return false;
        }

        if (hm.get("city") != null && !Util.isEmpty(hm.get("city"))) {

        } else {
            validate_error = "Please Enter City";
            return false;
        }

        if (hm.get("state") != null && !Util.isEmpty(hm.get("state"))) {

        } else {
            validate_error = "Please Enter State";
            return false;
        }

        if (hm.get("country") != null && !Util.isEmpty(hm.get("country"))) {

        } else {
            validate_error = "Please Enter Country";
            return false;
        }

        // Safe to dereference here because the type check above has already returned on null.
        if (hm.get("visitor_type").equalsIgnoreCase("CAB")) {
            if (hm.get("vehicle_no") != null && !Util.isEmpty(hm.get("vehicle_no"))) {

            } else {
                validate_error = "Please Enter Vehicle No.";
                return false;
            }

            if (hm.get("vehicle_parking") != null && !Util.isEmpty(hm.get("vehicle_parking"))) {
            } else {
                validate_error = "Please Select Vehicle Parking";
                return false;
            }
        }

        // Only these three types must name a unit. Staff and cab entries pass without one.
        if (hm.get("visitor_type") != null && !Util.isEmpty(hm.get("visitor_type"))) {
            if (hm.get("visitor_type").equalsIgnoreCase("VISITOR") || hm.get("visitor_type").equalsIgnoreCase("DELIVERY-BOY") || hm.get("visitor_type").equalsIgnoreCase("COMMON-AREA-VISITOR")) {
                if (hm.get("unit_id") != null && !Util.isEmpty(hm.get("unit_id"))) {

                } else {
                    validate_error = "Please Select Unit";
                    return false;
                }
            }
        }

        // The trailing "Select" purpose has a null id, so leaving the spinner on it fails here.
        if (hm.get("purpose") != null && !Util.isEmpty(hm.get("purpose"))) {

        } else {
            validate_error = "Please Select Purpose";
            return false;
        }

        return true;
    }

    /**
     * Parses scanned text as card JSON, fills the views, then overwrites the map with the card's
     * exact values, including keys the watcher never writes such as "purpose" and "unit_id".
     */
    private void setVcardData(String message) {
        try {
            VCard vCard = new Gson().fromJson(message, VCard.class);
            // Set before the views are filled so that the mobile-number watcher leaves the form
            // alone while the card is applied.
            v_card = true;
            visibilityConditionByVisitorType("V_CARD_DATA_SET", vCard);
            // Written after the layout switch because the V_CARD_DATA_SET case does not store a
            // visitor type itself.
            hm.put("visitor_type", vCard.getVisitor_type());
            hm.put("mobile_no", vCard.getMobile_no());
            hm.put("visitor_name", vCard.getVisitor_name());
            hm.put("email_id", vCard.getEmail());
            hm.put("address", vCard.getAddress());
            hm.put("area", vCard.getArea());
            hm.put("city", vCard.getCity());
            hm.put("state", vCard.getState());
            hm.put("country", vCard.getCountry());
            hm.put("pin_code", vCard.getPin_code());
            hm.put("vehicle_no", vCard.getVehicle_no());
            hm.put("purpose", vCard.getPurpose_id());
            hm.put("purpose_value", vCard.getPurpose_value());
            hm.put("unit_id", vCard.getUnit_id());
            hm.put("unit_name", vCard.getUnit_name());
        } catch (Exception e) {
            // Any parse or fill failure clears the flag and reports a format error. The map may
            // keep values already written before the failure.
            v_card = false;
            Toast.makeText(getActivity(), "Data not in format", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not parsing succeeded. It closes the scan dialog, whose dismiss listener
        // stops the camera.
        alertDialog.dismiss();
    }

    @Override
    public void handleResult(Result result) {
        // Stops the camera before handling the text, so no second result arrives while the form is
        // being filled.
        mScannerView.stopCamera();
        setVcardData(result.getText());
        // Preview resumes 5000 ms (5 s) later on the scanner that delivered this result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(AddVisitorLogFragment.this);
            }
        }, 5000);
    }

    /**
     * Builds a scan dialog from the given layout with a new scanner view placed in its
     * content_frame. The camera starts only after the dialog is shown.
     */
    private void showScanAlertDialog(int scan_l) {
        dialogBuilder = new AlertDialog.Builder(mcontext);
        View newView = getLayoutInflater().inflate(scan_l, null);
        ViewGroup contentFrame = newView.findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(mcontext);
        contentFrame.addView(mScannerView);
        dialogBuilder.setView(newView);
        alertDialog = dialogBuilder.create();
        // Captured in a final local so that dismissing this dialog stops its own scanner, even if
        // mScannerView later points to a newer one.
        final ZXingScannerView scannerView = mScannerView;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scannerView.stopCamera();
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        // The result handler is set before the camera starts, so the first decoded code reaches
        // handleResult().
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first scan dialog has been opened, so it is checked before stopping the
        // camera.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    /**
     * One listener serves the unit label, save, scan, picture and cancel views, and dispatches on
     * the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.unit:
                    unitSelectionDialog();
                    break;

                // Hides the keyboard first, so the toast or dialog that follows is not hidden
                // behind it.
                case R.id.save:
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only a passing form opens the confirm dialog. Otherwise the stored error
                    // message is shown.
                    if (validate()) {
                        validate_error = "";
                        confirmDailog(hm, getBaseActivity());
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.scan_bt:
                    showScanAlertDialog(R.layout.gatepass_scan_layout);
                    break;
                case R.id.user_pic:
                    showFileChooser();
                    break;
                // Leaves the form through the activity's back handling. Nothing is saved.
                case R.id.cancel:
                    getBaseActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies each spinner's selection into the map. Both placeholder entries have null ids, so
     * selecting one clears the matching key.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapter, View v,
                                   int position, long id) {
            switch (adapter.getId()) {
                case R.id.purpose:
                    // the trailing "Select" entry carries a null id, which validate() rejects
                    Purpose purpose = (Purpose) purpose_spin.getSelectedItem();
                    hm.put("purpose", purpose.getId());
                    break;

                case R.id.visitor_type:
                    // Cleared first so that a null selection leaves no stale type. The layout
                    // switch runs before the type is stored, because the default case does not set
                    // the type itself.
                    hm.put("visitor_type", null);
                    if (visitor_type_spin.getSelectedItem() != null) {
                        String visitor_type = (String) visitor_type_spin.getSelectedItem();
                        visibilityConditionByVisitorType(visitor_type, null);
                        hm.put("visitor_type", visitor_type);
                    }
                    break;

                // Stores the slot id. The "Select" entry stores null, which the CAB check in
                // validate() rejects.
                case R.id.vp:
                    Parking parking = (Parking) vehicle_parking_spin.getSelectedItem();
                    hm.put("vehicle_parking", parking.getId());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    /**
     * Builds the two-level unit picker: groups in a horizontal strip, units in a two-column grid.
     * Both lists reuse the adapters created in onCreateView(). Units fill in only after a group is
     * tapped.
     */
    private void unitSelectionDialog() {
        dialogBuilder = new AlertDialog.Builder(mcontext);
        View newView = getLayoutInflater().inflate(R.layout.unit_selection_layout, null);
        unit_group_list = newView.findViewById(R.id.unit_group_list);
        unit_list = newView.findViewById(R.id.unit_list);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(mcontext, LinearLayoutManager.HORIZONTAL, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mcontext, 2);
        unit_group_list.setLayoutManager(horizontalLayoutManagaer);
        unit_group_list.setAdapter(unitGroupSelectionAdapter);
        unit_list.setLayoutManager(gridLayoutManager);
        unit_list.setAdapter(unit_selection_adapter);

        dialogBuilder.setView(newView);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        // Groups are fetched after show(), so the dialog opens empty and fills when the response
        // arrives.
        fetch_unit_group(unit_group_list);
    }


    /**
     * Resolves a picked image URI to a file path in two queries: it reads the first column of the
     * first row, keeps the text after its last colon as a media id, then looks up that id in
     * external images. For example, "image:42" gives "42".
     */
    public String getPath(Uri uri) {
        Cursor cursor = null;
        try {
            // A null cursor or no rows returns null, and so does any RuntimeException.
            cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            // Closed and nulled before the second query, so the finally block does not close this
            // cursor again.
            cursor.close();
            cursor = null;

            cursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Returns the DATA column of the matching media row.
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Closes whichever cursor is still open on every return path, including the null
            // returns and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens a system chooser for any image. The result comes back to onActivityResult() under
     * PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        android.content.Intent intent = new android.content.Intent();
        intent.setType("image/*");
        intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
        startActivityForResult(android.content.Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    //method to upload the file
    public void uploadMultipart() {
        //getting the actual path of the image
        String path = getPath(filePath);

        //Uploading code
        try {
            // A fresh random id names each upload, so separate uploads are tracked apart.
            String uploadId = UUID.randomUUID().toString();

            //Creating a multi part request
            new MultipartUploadRequest(getActivity(), uploadId, Deploy.getServerUrl() + "/AndroidImageUpload/upload.php") //Adding file
                    .addFileToUpload(path, "image") //Adding text parameter to the request
                    .addParameter("name", "image")
                    .setNotificationConfig(new UploadNotificationConfig())
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload

        } catch (Exception exc) {
            Toast.makeText(getActivity(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on a successful pick from this fragment's chooser that carries a URI. Other
     * results are passed to super and otherwise ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();

            try {
                // Decodes the image to show it in the round avatar, then uploads it. A decoding
                // IOException skips the upload and shows a toast.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                user_pic.setImageBitmap(bitmap);
                uploadMultipart();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Unable to load the selected image", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * One watcher serves every text field. On each change it works out which field changed and
     * copies the trimmed text into the map under that field's key.
     */
    TextWatcher tw = new TextWatcher() {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // The changed text is matched to its field by comparing each field's current text hash
            // with the hash of s, checked in this order.
            if (et_mob.getText().hashCode() == s.hashCode()) {
                // Exactly ten characters, outside card filling, resets the form and looks up the
                // number's previous visits. The text turns green either way.
                if (s.toString().length() == 10) {

                    // While card data is being applied, the reset and lookup are skipped so the
                    // card's values are not wiped.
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
                // A non-empty vehicle number enables the parking spinner, and clearing it disables
                // the spinner again. The check uses the untrimmed text.
                if (!Util.isEmpty(s.toString())) {
                    vehicle_parking_spin.setEnabled(true);
                }else {
                    vehicle_parking_spin.setEnabled(false);
                }
                hm.put("vehicle_no", s.toString().trim());
            }
        }
    };
}
