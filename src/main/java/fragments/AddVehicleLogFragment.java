/*
 * Logs a vehicle entering or leaving the premises. Typing a vehicle number of at least 4
 * characters sends a server lookup. A match switches the form to resident mode, where only the
 * number is sent and IN/OUT are enabled unless the vehicle is locked. No match switches to visitor
 * mode, where in-person details and a parking space are required and only IN is enabled. All form
 * state lives in the string map hm: the shared text watcher, the parking spinner and the lookup
 * callbacks write to it, and validate and the two request builders read it.
 */
package fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddVehicleLogFragment extends BaseFragment {
    /**
     * Activity captured in onCreateView; every request, toast and dialog below uses it, so they
     * depend on onCreateView having run first.
     */
    Context mcontext;
    /**
     * Backing list shared by reference with the spinner adapter; fetch_AvailCarParking fills it in
     * place and then notifies the adapter.
     */
    List<BaseResource> vehicle_parking_arr;
    /**
     * Holds the message from the first check that failed in validate, which the IN click handler
     * shows as a toast.
     */
    String validate_error;
    EditText in_name, out_name, vehicle_no, in_mobile_no, out_mobile_no;
    TextView in_bt, out_bt, out_heading_bar;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    AppCompatSpinner vehicle_parking_spin;
    /**
     * Form state keyed by strings: vehicle_no, visitor_type, unit_id, in_mobile_no, in_name,
     * out_mobile_no, out_name, vehicle_parking and mobile_no. A missing or null value means the
     * field is not set.
     */
    HashMap<String, String> hm = null;
    /**
     * Keeps the latest confirmation dialog so its button listeners can dismiss it; each OUT click
     * replaces it with a new one.
     */
    AlertDialog alertDialog;
    LinearLayout in_ll, out_ll;
    TextView vp_label, in_heading_bar, in_mob_no_label, in_name_label;
    TextView out_mob_no_label, out_name_label;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map must exist before any listener is attached, because the watcher and the spinner
        // listener write to it as soon as they fire.
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.vehicle_dashboard, container, false);
        mcontext = getActivity();

        in_ll = view.findViewById(R.id.in_ll);
        out_ll = view.findViewById(R.id.out_ll);

        vp_label = view.findViewById(R.id.vp_label);
        in_mob_no_label = view.findViewById(R.id.in_mob_no_label);
        in_name_label = view.findViewById(R.id.in_name_label);

        in_heading_bar = view.findViewById(R.id.in_heading_bar);
        out_heading_bar = view.findViewById(R.id.out_heading_bar);
        out_mob_no_label = view.findViewById(R.id.out_mob_no_label);
        out_name_label = view.findViewById(R.id.out_name_label);

        vehicle_parking_arr = new ArrayList<>();
        vehicle_parking_spin = view.findViewById(R.id.vp);
        // The adapter is bound to the list before the fetch, so entries that the callback adds
        // later appear after notifyDataSetChanged.
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(mcontext, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // The parking list loads asynchronously, and the spinner stays empty until the success
        // callback fills it.
        fetch_AvailCarParking(vehicle_parking_spin);

        vehicle_no = view.findViewById(R.id.vehicle_no);
        // One watcher instance serves all five text fields; it works out which field changed by
        // itself (see tw).
        vehicle_no.addTextChangedListener(tw);

        in_mobile_no = view.findViewById(R.id.in_mobile_no);
        in_mobile_no.addTextChangedListener(tw);

        in_name = view.findViewById(R.id.in_name);
        in_name.addTextChangedListener(tw);

        out_mobile_no = view.findViewById(R.id.out_mobile_no);
        out_mobile_no.addTextChangedListener(tw);

        out_name = view.findViewById(R.id.out_name);
        out_name.addTextChangedListener(tw);

        in_bt = view.findViewById(R.id.in_bt);
        out_bt = view.findViewById(R.id.out_bt);

        in_bt.setOnClickListener(onClickListener);
        out_bt.setOnClickListener(onClickListener);
        // OUT starts disabled, and only setResidentDetail enables it, for an unlocked resident
        // vehicle.
        out_bt.setEnabled(false);

        return view;
    }


    /**
     * onTextChanged receives only the changed text, not the field. Each branch therefore
     * identifies its field by comparing the hash code of that field's current text with s. The
     * branches are checked in turn.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vehicle_no.getText().hashCode() == s.hashCode()) {
                // At 4 or more characters every keystroke sends a new lookup request. Below 4,
                // each change shows a toast, including deleting back to empty, and drops the number.
                if (s.toString().length() >= 4) {
                    // Example: typing "KA05" stores "KA05" and sends one lookup; typing one more
                    // character sends a second lookup with the longer number.
                    hm.put("vehicle_no", s.toString().trim());
                    fetch_resident_detail_by_vehicle_no();
                    vehicle_no.setTextColor(getResources().getColor(R.color.green));
                } else {
                    if (s.toString().length() < 4) {
                        Toast.makeText(getActivity(), "Please Enter At Least 4 Digit Of Vehicle No.", Toast.LENGTH_LONG).show();
                    }
                    // Null rather than an empty string, so the first check in validate rejects the
                    // form with "Please Enter Vehicle No.".
                    hm.put("vehicle_no", null);
                    vehicle_no.setTextColor(getResources().getColor(R.color.red_color));
                }
            }
            // "mobile_no" is set only once the text is exactly 10 characters. "in_mobile_no" is
            // stored at any length; validate() refuses it unless it has 10 characters.
            if (in_mobile_no.getText().hashCode() == s.hashCode()) {
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    in_mobile_no.setTextColor(getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    in_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
                }
                hm.put("in_mobile_no", s.toString().trim());
            }
            if(in_name.getText().hashCode() == s.hashCode()){
                // The in-person name is stored trimmed on every change, with no length rule.
                hm.put("in_name", s.toString().trim());
            }
            // Same rules as the in-person number. Both fields write the shared "mobile_no" key, so
            // the last field to reach 10 characters sets it.
            if (out_mobile_no.getText().hashCode() == s.hashCode()) {
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    out_mobile_no.setTextColor(getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    out_mobile_no.setTextColor(getResources().getColor(R.color.red_color));
                }
                hm.put("out_mobile_no", s.toString().trim());
            }
            if(out_name.getText().hashCode() == s.hashCode()){
                hm.put("out_name", s.toString().trim());
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            int spinnerId = arg0.getId();
            if (spinnerId == R.id.vp) {
                // Choosing the "Select" placeholder stores its null id, which validate treats as
                // no parking chosen.
                Parking p = (Parking) vehicle_parking_spin.getSelectedItem();
                hm.put("vehicle_parking", p.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The soft keyboard is hidden from the tapped view's window before the form is
            // checked.
            int id = v.getId();
            if (id == R.id.in_bt) {
                ((InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (validate()) {
                    validate_error = "";
                    requestIn(hm);
                } else {
                    Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.out_bt) {
                // OUT skips validate. The button can only be clicked after setResidentDetail
                // enabled it, and that method also set visitor_type.
                confirmDailog(hm, getBaseActivity());
            }
        }
    };

    /**
     * Builds a confirmation dialog from the visitor_dailog layout. OK dismisses it and sends
     * requestOut with the same map; Cancel only dismisses. Nothing is sent before OK is pressed.
     */
    private void confirmDailog(final HashMap<String, String> hm, BaseActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getBaseActivity());
        View v = getLayoutInflater().inflate(R.layout.visitor_dailog, null);
        Button buttonOK = v.findViewById(R.id.button_ok);
        TextView title = v.findViewById(R.id.title);
        title.setText("ADD Vehicle");
        TextView title_summery = v.findViewById(R.id.title_summery);
        title_summery.setText("Are you sure, You want to make entry of Vehicle ?");
        Button buttonCancel = v.findViewById(R.id.button_cancel);
        alertDialogBuilder.setView(v);
        alertDialog = alertDialogBuilder.create();
        // The animation and transparent background are applied to the created dialog's window
        // before show.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                requestOut(hm);
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts ADD-VEHICLE-LOG with exit_status IN. It is reached only after validate passed, so
     * visitor_type is non-null for the equalsIgnoreCase call.
     */
    private void requestIn(final HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");

        // The visitor branch sends all person fields and the parking id exactly as stored in hm,
        // so out-person values may be empty strings or null.
        if (hm.get("visitor_type").equalsIgnoreCase("VISITOR")) {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("in_visitor_mob", hm.get("in_mobile_no")));
            intent.addArgument(new Slot("in_visitor_name", hm.get("in_name")));
            intent.addArgument(new Slot("out_visitor_mob", hm.get("out_mobile_no")));
            intent.addArgument(new Slot("out_visitor_name", hm.get("out_name")));
            intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
            intent.addArgument(new Slot("parking_id", hm.get("vehicle_parking")));
            intent.addArgument(new Slot("exit_status", "IN"));

        } else {
            // The resident branch sends only the number with a fixed type; the unit_id stored by
            // the lookup is not sent.
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("visitor_type", "RESIDENT"));
            intent.addArgument(new Slot("exit_status", "IN"));

        }
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // On success, broadcasts "ADD_VEHICLE_LOG_IN" on the default EventBus. The form
                // fields are left as they are.
                EventBus.getDefault().post(new EventMessage("ADD_VEHICLE_LOG_IN"));
                Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String serverResponse) {
                Util.showAlertDialog(mcontext, serverResponse, "Message");
            }
        });
    }

    /**
     * Same request as requestIn, but with exit_status OUT and the event "ADD_VEHICLE_LOG_OUT";
     * both show the same success toast.
     */
    private void requestOut(final HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VEHICLE-LOG");

        // visitor_type is non-null here, because OUT is enabled only by setResidentDetail, which
        // sets it.
        if (hm.get("visitor_type").equalsIgnoreCase("VISITOR")) {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("in_visitor_mob", hm.get("in_mobile_no")));
            intent.addArgument(new Slot("in_visitor_name", hm.get("in_name")));
            intent.addArgument(new Slot("out_visitor_mob", hm.get("out_mobile_no")));
            intent.addArgument(new Slot("out_visitor_name", hm.get("out_name")));
            intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
            intent.addArgument(new Slot("parking_id", hm.get("vehicle_parking")));
            intent.addArgument(new Slot("exit_status", "OUT"));

        } else {
            intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
            intent.addArgument(new Slot("visitor_type", "RESIDENT"));
            intent.addArgument(new Slot("exit_status", "OUT"));

        }

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("ADD_VEHICLE_LOG_OUT"));
                Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String serverResponse) {
                Util.showAlertDialog(mcontext, serverResponse, "Message");
            }
        });
    }


    /**
     * Checks run in order and the first failure sets validate_error. The vehicle lookup must have
     * set visitor_type and the in-person mobile must have 10 characters; otherwise only presence is
     * checked. Out-person fields are not required. A resident needs only the vehicle number, as
     * the in-person and parking fields are hidden for them.
     */
    public boolean validate() {
        if (hm.get("vehicle_no") == null || Util.isEmpty(hm.get("vehicle_no"))) {
            validate_error = "Please Enter Vehicle No.";
            return false;
        }
        if (hm.get("visitor_type") == null) {
            validate_error = "Please Wait For Vehicle No. Detail";
            return false;
        }
        if ("RESIDENT".equals(hm.get("visitor_type"))) {
            return true;
        }
        if (hm.get("in_mobile_no") == null || Util.isEmpty(hm.get("in_mobile_no")) || hm.get("in_mobile_no").length() != 10) {
            validate_error = "Please Enter 10 Digit In Person Mobile No.";
            return false;
        }

        if (hm.get("in_name") == null || Util.isEmpty(hm.get("in_name"))) {
            validate_error = "Please Enter In Person Name";
            return false;
        }

        if (hm.get("vehicle_parking") == null || Util.isEmpty(hm.get("vehicle_parking"))) {
            validate_error = "Please Select Vehicle Parking";
            return false;
        }

        return true;
    }

    void fetch_AvailCarParking(final Spinner vehicle_parking_spin) {
        // Clearing first keeps a repeated call from stacking duplicate entries in the shared list.
        vehicle_parking_arr.clear();
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The response text is parsed as a JSON array of Parking objects.
                List<Parking> list = gson.fromJson(response.getResponse_text(), new TypeToken<List<Parking>>() {
                }.getType());
                // A null or empty list leaves the spinner empty and vehicle_parking unset, so a
                // visitor form cannot pass validate.
                if (list != null && !list.isEmpty()) {
                    Parking parking = new Parking();
                    parking.setId(null);
                    parking.setCar_parking_no("Select");
                    // The placeholder is appended last and then selected, so the spinner starts on
                    // "Select". Example: three spaces from the server give four entries and
                    // selection index 3.
                    list.add(parking);
                    vehicle_parking_arr.addAll(list);
                    vehicle_parking_spin.setSelection(list.size() - 1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String serverResponse) {
                Util.showAlertDialog(mcontext, serverResponse, "Message");
            }
        });
    }


    void fetch_detail_by_mob_no(final String status) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<VisitorLog> list = gson.fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    if(status.equalsIgnoreCase("IN")) {
                        in_mobile_no.setText(list.get(0).getMobile_no());
                        in_name.setText(list.get(0).getName());
                    }
                    else if(status.equalsIgnoreCase("OUT")){
                        out_mobile_no.setText(list.get(0).getMobile_no());
                        out_name.setText(list.get(0).getName());
                    }

                }
            }

            @Override
            public void error(String serverResponse) {
                Util.showAlertDialog(mcontext, serverResponse, "Message");
            }
        });
    }

    /**
     * Looks up the number stored in hm; the response decides whether the form shows resident or
     * visitor mode.
     */
    void fetch_resident_detail_by_vehicle_no() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-VEHICLE-NO-DETAIL");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<Vehicle> list = gson.fromJson(response.getResponse_text(), new TypeToken<List<Vehicle>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    // Only the first matching vehicle is used.
                    Vehicle vehicle = list.get(0);
                    setResidentDetail(vehicle);

                } else {
                    // An empty or null result means the number is unknown, so the form switches to
                    // visitor mode.
                    setVesitorDetail();
                }
            }

            @Override
            public void error(String serverResponse) {
                // On error only unit_id is cleared. visitor_type and the visible mode stay as the
                // last successful lookup left them, or unset if there was none.
                hm.put("unit_id", null);
            }
        });
    }

    /**
     * Hides every person and parking view. Hidden fields keep their text and hm entries, but the
     * resident paths in validate and the request builders ignore them.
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
        // RESIDENT makes validate return true right after the vehicle-number checks.
        hm.put("visitor_type", "RESIDENT");
        // A lock flag of "Y" in any letter case disables both buttons and labels them Locked; any
        // other value enables both.
        if (vehicle.getLock().equalsIgnoreCase("Y")) {
            in_bt.setEnabled(false);
            in_bt.setText("Locked");
            out_bt.setEnabled(false);
            out_bt.setText("Locked");
        } else {

            in_bt.setEnabled(true);
            in_bt.setText("IN");
            out_bt.setEnabled(true);
            out_bt.setText("OUT");
        }
    }

    /**
     * Shows the visitor views and reloads the in/out person values in hm from the EditText
     * contents. Only IN is enabled in this mode.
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

        // Clears any unit_id left by an earlier resident lookup of a different number.
        hm.put("unit_id", null);
        hm.put("in_mobile_no", in_mobile_no.getText().toString().trim());
        hm.put("in_name", in_name.getText().toString().trim());
        hm.put("out_mobile_no", out_mobile_no.getText().toString().trim());
        hm.put("out_name", out_name.getText().toString().trim());
        hm.put("visitor_type", "VISITOR");

        in_bt.setEnabled(true);
        in_bt.setText("IN");
        out_bt.setEnabled(false);
        out_bt.setText("OUT");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistering in onStop, so events arrive only while
        // the fragment is started. EventBus refuses to register a class that has no @Subscribe
        // method, and the method below provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage event) {
    }

}
