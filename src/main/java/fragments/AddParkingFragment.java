/*
 * Builds a form for adding a parking place from a parking number, a parking type chosen from a
 * spinner and, for the RESIDENTIAL type, a unit. The unit is picked in a dialog with two lists:
 * tapping a unit group fetches that group's units, and tapping a unit stores its id. A
 * TextWatcher, the type spinner listener and the two adapter callbacks write into the shared map
 * hm. Save hides the keyboard, validates hm and, after confirmation, sends a BMS-ADD-PARKING
 * request with a creation timestamp. On success an "add_parking" EventBus message is posted.
 */
package fragments;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.action.handler.visitorlog.UnitGroupSelectionAdapter;
import application.action.handler.visitorlog.UnitSelectionAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.UnitGroup;
import application.resources.Utils;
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

public class AddParkingFragment extends BaseFragment implements UnitGroupSelectionAdapter.OnItemUnitGroupClickListener,

        UnitSelectionAdapter.OnItemUnitClickListener {
    AlertDialog alertDialog;
    TextView save, cancel;
    EditText parking;
    Context mcontext;
    /**
     * The parking type spinner; its selected position decides parking_type and whether the unit
     * picker is visible.
     */
    AppCompatSpinner allotted_to;
    String validate_error;
    /**
     * Form values keyed by request argument name: car_parking_no, parking_type and unit_id.
     */
    HashMap<String, String> hm = null;
    /**
     * Both adapters are created once per view and reused by every unit selection dialog; their
     * clicks come back to this fragment.
     */
    private UnitSelectionAdapter unit_selection_adapter;
    private UnitGroupSelectionAdapter unitGroupSelectionAdapter;

    /**
     * unit_spin is a TextView used as the unit picker button; it shows the chosen group's name and
     * then the chosen unit's name.
     */
    TextView unit_spin, unit_lable;
    RecyclerView unit_list, unit_group_list;

    /**
     * Owned by the fragment and refilled in place by the fetch methods, so the adapters keep
     * reading the same list objects.
     */
    List<BaseResource> unit_arr, unit_group_arr;

    AlertDialog.Builder dialogBuilder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hm = new HashMap<>();
        hm.clear();
        mcontext = getActivity();
        unit_arr = new ArrayList<BaseResource>();
        unit_group_arr = new ArrayList<BaseResource>();

        View layout = inflater.inflate(R.layout.parking_dashboard, container, false);
        unit_lable = layout.findViewById(R.id.unit_label);
        unit_spin = layout.findViewById(R.id.unit);
        // Tapping the unit text opens the selection dialog through the shared click listener.
        unit_spin.setOnClickListener(onClickListener);
        allotted_to = layout.findViewById(R.id.parking_type);
        allotted_to.setOnItemSelectedListener(onItemSelectedListener);

        parking = layout.findViewById(R.id.car_parking_no);
        parking.addTextChangedListener(tw);

        unit_selection_adapter = new UnitSelectionAdapter(mcontext, unit_arr, this);
        unitGroupSelectionAdapter = new UnitGroupSelectionAdapter(mcontext, unit_group_arr, this);
        save = layout.findViewById(R.id.save);
        cancel = layout.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return layout;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.parking_type) {
                // Position 1 maps to RESIDENTIAL and shows the unit picker. Other positions hide
                // it but leave any unit_id already in hm as it was.
                if (position == 1) {
                    hm.put("parking_type", "RESIDENTIAL");
                    unit_lable.setVisibility(View.VISIBLE);
                    unit_spin.setVisibility(View.VISIBLE);

                } else if (position == 2) {
                    // Position 2 stores the spinner item's own text as the type.
                    hm.put("parking_type", allotted_to.getSelectedItem().toString());
                    unit_lable.setVisibility(View.INVISIBLE);
                    unit_spin.setVisibility(View.INVISIBLE);
                } else {
                    // Any other position, such as 0, clears parking_type, so validate asks for a
                    // type.
                    hm.put("parking_type", null);
                    unit_lable.setVisibility(View.INVISIBLE);
                    unit_spin.setVisibility(View.INVISIBLE);
                }

                // A toast of the selected item appears on every selection of this spinner.
                Toast.makeText(mcontext, allotted_to.getSelectedItem().toString(), Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseActivity activity;
            int id = v.getId();

            switch (id) {

                case R.id.unit:
                    unitSelectionDialog();

                    break;


                case R.id.save:
                    activity = getBaseActivity();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        confirmDailog(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.cancel:
                    // Cancel resets the form instead of leaving. Clearing the text runs the
                    // watcher, which stores "" as car_parking_no. Moving to position 0 runs the
                    // type listener when the selection changes.
                    parking.setText("");
                    allotted_to.setSelection(0);
                    hm.put("unit_id", null);
                    unit_spin.setText("");
                    break;
            }
        }
    };

    @Override
    public void onItemUnitGroupClick(String id, String row, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (row) {
            case "unit_group":
                // A new group drops the earlier unit_id. The group name stays in unit_spin until a
                // unit from the fetched list is chosen.
                hm.put("unit_id", null);
                unit_spin.setText(name);
                // unit_list is the grid of the dialog that is currently open, assigned in
                // unitSelectionDialog.
                fetch_unit(unit_spin, unit_list, id);
                break;

        }
    }

    @Override
    public void onItemUnitClick(String id, String row, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();

        switch (row) {

            case "unit":
                // Storing the unit's id here is what satisfies validate's unit check for
                // RESIDENTIAL.
                hm.put("unit_id", id);
                unit_spin.setText(name);
                break;

        }
    }
    /**
     * Builds a new dialog on every tap around the long-lived adapters. Units from an earlier group
     * stay listed until a group is chosen again. The dialog is stored in alertDialog, the same
     * field confirmDailog uses.
     */
    private void unitSelectionDialog() {

        dialogBuilder = new AlertDialog.Builder(mcontext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.unit_selection_layout, null);

        unit_group_list = dialogView.findViewById(R.id.unit_group_list);
        unit_list = dialogView.findViewById(R.id.unit_list);
        // Groups scroll in a single horizontal row, and units sit in a 2-column grid.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(mcontext, 2);

        unit_group_list.setLayoutManager(layoutManager);
        unit_group_list.setAdapter(unitGroupSelectionAdapter);

        unit_list.setLayoutManager(layoutManager2);

        unit_list.setAdapter(unit_selection_adapter);
        dialogBuilder.setView(dialogView);


        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Groups are fetched after the dialog is shown; the row fills in when the response
        // arrives.
        fetch_unit_group(unit_group_list);
    }
    void fetch_unit_group(RecyclerView unit_group_list) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT_GROUP");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                String msg = response.getResponse_text();
                List<UnitGroup> unitGroups = new Gson().fromJson(msg, new TypeToken<List<UnitGroup>>() {
                }.getType());
                if (unitGroups != null && !unitGroups.isEmpty()) {

                    // Clearing before addAll replaces the groups, so reopening the dialog does not
                    // duplicate them.
                    unit_group_arr.clear();
                    unit_group_arr.addAll(unitGroups);
                    unitGroupSelectionAdapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(mcontext, message, "Message");
            }
        });
    }
    void fetch_unit(TextView upgrade_unit_spin, RecyclerView unit_recycler, String unit_group_id) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT-BY-GROUP-ID");
        intent.addArgument(new Slot("unit_group_id", unit_group_id));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                String msg = response.getResponse_text();
                // The response text is parsed by Gson as a JSON array of Unit objects.
                List<Unit> units = new Gson().fromJson(msg, new TypeToken<List<Unit>>() {
                }.getType());
                if (units != null && !units.isEmpty()) {

                    unit_arr.clear();

                    unit_arr.addAll(units);
                    // The adapter's row_index is reset to -1 whenever the unit list is replaced.
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();

                } else {
                    // An empty result, like an error, also empties the list, so units of the
                    // previous group are no longer offered.
                    unit_arr.clear();
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String message) {
                unit_arr.clear();
                unit_selection_adapter.row_index = -1;
                unit_selection_adapter.notifyDataSetChanged();
                Util.showAlertDialog(mcontext, message, "Message");
            }
        });
    }

    TextWatcher tw = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only one field uses this watcher; the hash comparison checks that the change came
            // from it. The trimmed text is stored.
            if (parking.getText().hashCode() == s.hashCode()) {
                hm.put("car_parking_no", s.toString().trim());
            }


        }
    };

    /**
     * Checks run in this order and stop at the first failure. unit_id is required for a
     * RESIDENTIAL place, the only type whose unit picker is shown.
     */
    public boolean validate() {

        if (hm.get("car_parking_no") == null || Util.isEmpty(hm.get("car_parking_no"))) {
            validate_error = "Please Enter Parking No.";
            return false;
        }

        if (hm.get("parking_type") == null || Util.isEmpty(hm.get("parking_type"))) {
            validate_error = "Please Select Parking Type";
            return false;
        }

        // For example, type RESIDENTIAL with a null unit_id fails with "Please Select Unit", while
        // the position-2 type passes without a unit.
        if ("RESIDENTIAL".equals(hm.get("parking_type")) && (hm.get("unit_id") == null || Util.isEmpty(hm.get("unit_id")))) {
            validate_error = "Please Select Unit";
            return false;
        }

        return true;
    }


    // Add Parking request

    public void addParkingrequest(HashMap<String, String> hm) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-PARKING");
        intent.addArgument(new Slot("car_parking_no", hm.get("car_parking_no")));
        intent.addArgument(new Slot("parking_type", hm.get("parking_type")));
        // unit_id is sent as it stands in hm, which may be null.
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        // Appending "" turns the timestamp into the string that Slot receives.
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Success only posts the event; unlike the error path, no dialog is shown.
                EventBus.getDefault().post(new EventMessage("add_parking"));

            }
            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });


    }

    /**
     * Confirms before sending. The OK handler dismisses whatever alertDialog holds at click time,
     * and then posts hm.
     */
    private void confirmDailog(HashMap<String, String> hm) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mcontext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.visitor_dailog, null);
        Button button_ok = dialogView.findViewById(R.id.button_ok);

        Button button_cancel = dialogView.findViewById(R.id.button_cancel);


        TextView title = dialogView.findViewById(R.id.title);
        title.setText("ADD Parking");
        TextView summery = dialogView.findViewById(R.id.title_summery);
        summery.setText("Are you sure, you want To Add Parking ?");

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                addParkingrequest(hm);
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }
}
