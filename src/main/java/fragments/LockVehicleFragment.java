/*
 * Loads the unit's vehicle from the server, shows it, and lets the user change its lock value and
 * send an update. onCreateView wires up the views and calls fetch_my_vehicle, whose callback fills
 * the shared map hm from the first vehicle returned. The lock spinner overwrites the vehicle_lock
 * entry. The update button opens a confirmation dialog whose OK button passes hm to
 * updateVehicleRequest. Both server calls go to the same request resource, using different BMS
 * intents.
 */
package fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import application.action.handler.visitorlog.UnitGroupSelectionAdapter;
import application.action.handler.visitorlog.UnitSelectionAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Vehicle;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class LockVehicleFragment extends BaseFragment {

    EditText vehicle_no;
    AppCompatSpinner vehicle_lock_spin;
    TextView unit_spin, update, lock_prev;
    /**
     * Holds the values sent on update: id, vehicle_no, unit_id and vehicle_lock. It is filled by
     * the fetch callback and by the lock spinner.
     */
    HashMap<String, String> hm = null;
    Context mcontext;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    String validate_error;
    RecyclerView unit_list, unit_group_list;
    List<BaseResource> unit_arr, unit_group_arr;
    private UnitSelectionAdapter unit_selection_adapter;
    private UnitGroupSelectionAdapter unitGroupSelectionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hm = new HashMap<String, String>();
        hm.clear();
        View root = inflater.inflate(R.layout.lock_vehicle_layout,container,false);
        // The activity is kept as mcontext because the click handler and the server callbacks use
        // it after onCreateView returns.
        mcontext = getActivity();

        vehicle_no = root.findViewById(R.id.vehicle_no);

        update = root.findViewById(R.id.update);
        lock_prev = root.findViewById(R.id.lock_prev);
        update.setOnClickListener(onClickListener);

        unit_spin = root.findViewById(R.id.unit);

        vehicle_lock_spin = root.findViewById(R.id.vehicle_lock);
        vehicle_lock_spin.setOnItemSelectedListener(onItemSelectedListener);

        // The fetch is asynchronous, so hm gets the vehicle's id, number and unit only when its
        // callback runs. An update sent before then carries nulls for those keys.
        fetch_my_vehicle();

        return root;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.vehicle_lock:
                    // Clearing the key first means a null selection leaves vehicle_lock null
                    // rather than keeping the earlier value.
                    hm.put("vehicle_lock", null);
                    if (vehicle_lock_spin.getSelectedItem() != null) {
                        String vehicle_lock = (String) vehicle_lock_spin.getSelectedItem();
                        // Both the fetch callback and this listener write vehicle_lock, so
                        // whichever runs last decides the lock value that is sent.
                        hm.put("vehicle_lock", vehicle_lock);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update:
                    InputMethodManager inputManager = (InputMethodManager)
                            mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        // A passing validation does not send anything yet; the request goes out
                        // only after the user confirms in the dialog.
                        confirmDailog(hm);
                    } else
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    void fetch_my_vehicle() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext,true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-UNIT-VEHICLE");
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // Gson parses the response text as a JSON array of Vehicle. A null or empty result
                // shows a generic error dialog, and hm stays unfilled.
                List<Vehicle> vehicle_arr = gson.fromJson(response.getResponse_text(), new TypeToken<List<Vehicle>>(){}.getType());
                if (vehicle_arr != null && !vehicle_arr.isEmpty()) {
                    // Only the first vehicle is used. Its id, number, unit and lock are stored in
                    // hm and shown, with the current lock displayed in lock_prev.
                    hm.put("id", vehicle_arr.get(0).getId());

                    vehicle_no.setText(vehicle_arr.get(0).getVehicle_no());
                    hm.put("vehicle_no", vehicle_arr.get(0).getVehicle_no());

                    unit_spin.setText(vehicle_arr.get(0).getUnit_name());
                    hm.put("unit_id", vehicle_arr.get(0).getUnit_id());

                    lock_prev.setText(vehicle_arr.get(0).getLock());
                    hm.put("vehicle_lock", vehicle_arr.get(0).getLock());

                } else
                    Util.showAlertDialog(mcontext, "Error", "Message");
            }
            @Override
            public void error(String error_message) {
                Util.showAlertDialog(mcontext, error_message, "Message");
            }
        });
    }

    private void confirmDailog(HashMap<String, String> hm) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getBaseActivity());
        // Builds the dialog from a custom layout, which supplies the title, the summary text and
        // both buttons.
        View view = getLayoutInflater().inflate(R.layout.visitor_dailog, null);
        Button okbtn = view.findViewById(R.id.button_ok);

        TextView title_txt = view.findViewById(R.id.title);
        title_txt.setText("Vehicle Security");
        TextView title_summery = view.findViewById(R.id.title_summery);
        title_summery.setText("Are you sure, You want to Secure Vehicle ?");
        Button cancel_button = view.findViewById(R.id.button_cancel);

        mBuilder.setView(view);
        alertDialog = mBuilder.create();
        // Sets the window animation and a transparent background on the created dialog's window.
        // This has to happen after create, because the window is reached through the dialog.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK dismisses the dialog and then sends the update; cancel only dismisses it, and
                // nothing is sent.
                alertDialog.dismiss();
                updateVehicleRequest(hm);
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void updateVehicleRequest(HashMap<String, String> hm) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext,true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-UPDATE-UNIT-VEHICLE");
        // Maps hm keys to slot names, with vehicle_lock sent as lock. vehicle_no is taken from hm,
        // so it is the number from the fetch; text typed into the vehicle_no field is not read
        // here.
        intent.addArgument(new Slot("id", hm.get("id")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("lock", hm.get("vehicle_lock")));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                    // Success only shows a toast. The displayed previous lock in lock_prev is not
                    // refreshed.
                    Toast.makeText(mcontext, "Vehicle Modify Successfully..", Toast.LENGTH_LONG).show();
            }
            @Override
            public void error(String error_message) {
                Util.showAlertDialog(mcontext, error_message, "Message");
            }
        });
    }

    /**
     * Returns true unconditionally, so every update click opens the confirmation dialog.
     */
    public boolean validate() {
        return true;
    }
}
