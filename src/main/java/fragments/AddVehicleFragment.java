/*
 * Collects a vehicle number and a unit, then posts a BMS-ADD-VEHICLE request to the server. Typing
 * in vehicle_no updates the shared map hm through the text watcher. Tapping the unit field opens a
 * dialog listing unit groups fetched from the server; picking a group fetches its units into a
 * second list, and picking a unit stores unit_id in hm. Save checks hm with validate and shows a
 * confirmation dialog, and only its OK button sends the request. The two adapters and their
 * backing lists are built once in onCreateView and reused by every dialog, so fetched data stays
 * until a later fetch replaces it.
 */
package fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import application.resources.Unit;
import application.resources.UnitGroup;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both adapter listener interfaces so the group and unit lists report the picked item's
 * id, type and name back to this fragment.
 */
public class AddVehicleFragment extends BaseFragment implements UnitGroupSelectionAdapter.OnItemUnitGroupClickListener, UnitSelectionAdapter.OnItemUnitClickListener {

    TextView save, unit_spin;
    EditText vehicle_no;
    /**
     * These list instances are handed to the adapters, so fetches must change them in place with
     * clear and addAll rather than reassign them, followed by notifyDataSetChanged.
     */
    List<BaseResource> unit_group_arr, unit_arr;
    RecyclerView unit_group_list, unit_list;
    Context mcontext;
    /**
     * Set by validate when it returns false and shown as a toast by the save handler.
     */
    String validate_error;
    private UnitSelectionAdapter unit_selection_adapter;
    private UnitGroupSelectionAdapter unitGroupSelectionAdapter;
    /**
     * Holds whichever dialog was created most recently, the unit picker or the confirmation; the
     * confirmation buttons dismiss it through this field.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Keys "vehicle_no" and "unit_id"; a missing or null value means that input is not yet valid,
     * which is what validate checks.
     */
    HashMap<String, String> hm = null;
    AppCompatSpinner vehicle_lock_spin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated with each view, so a recreated screen starts with no number and no unit.
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.soceity_vehicle_dashboard, container, false);

        mcontext = getActivity();
        vehicle_no = view.findViewById(R.id.vehicle_no);
        vehicle_no.addTextChangedListener(tw);
        save = view.findViewById(R.id.save);
        save.setOnClickListener(onClickListener);
        unit_spin = view.findViewById(R.id.unit);
        unit_spin.setOnClickListener(onClickListener);

        // The lists must exist before the adapters are built, because the adapters receive these
        // references.
        unit_arr = new ArrayList<>();
        unit_group_arr = new ArrayList<>();

        unit_selection_adapter = new UnitSelectionAdapter(mcontext, unit_arr, this);
        unitGroupSelectionAdapter = new UnitGroupSelectionAdapter(mcontext, unit_group_arr, this);

        return view;
    }

    /**
     * Posts the unit-group intent with no arguments and parses the response text as a JSON array
     * of UnitGroup.
     */
    void fetch_unit_group(RecyclerView unit_group_list) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request1 = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT_GROUP");
        request1.setIntent(intent);
        serverRequestHandler.postDataRequest(request1, new PostTSICallback() {

            @Override
            public void success(Response response) {

                Gson gson = new Gson();
                Type listType = new TypeToken<List<UnitGroup>>() {
                }.getType();
                List<UnitGroup> unit_group_arr_temp = gson.fromJson(response.getResponse_text(), listType);
                // On a null or empty result the previous groups are left in place and only an
                // alert is shown.
                if (unit_group_arr_temp != null && !unit_group_arr_temp.isEmpty()) {
                    unit_group_arr.clear();
                    unit_group_arr.addAll(unit_group_arr_temp);
                    unitGroupSelectionAdapter.notifyDataSetChanged();

                } else {

                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String s) {
                Util.showAlertDialog(mcontext, s, "Message");
            }
        });
    }

    /**
     * Builds a new dialog on every tap: groups in one horizontal row, units in a two-column grid.
     * The fetch starts after show, so the dialog first shows whatever the lists already held.
     */
    private void unitSelectionDialog() {
        dialogBuilder = new AlertDialog.Builder(mcontext);
        View view = getLayoutInflater().inflate(R.layout.unit_selection_layout, null);
        unit_group_list = view.findViewById(R.id.unit_group_list);
        unit_list = view.findViewById(R.id.unit_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext, RecyclerView.HORIZONTAL, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mcontext, 2);
        unit_group_list.setLayoutManager(layoutManager);
        unit_group_list.setAdapter(unitGroupSelectionAdapter);
        unit_list.setLayoutManager(gridLayoutManager);
        unit_list.setAdapter(unit_selection_adapter);
        dialogBuilder.setView(view);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        fetch_unit_group(unit_group_list);
    }

    @Override
    public void onItemUnitGroupClick(String unit_id, String type_id, String name) {

        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (type_id) {
            case "unit_group":
                // Clearing unit_id makes validate fail until a unit of the new group is picked,
                // while the label shows the group name meanwhile.
                hm.put("unit_id", null);
                unit_spin.setText(name);
                fetch_unit(unit_spin, unit_list, unit_id);
                break;
        }
    }

    @Override
    public void onItemUnitClick(String unit_id, String type_id, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (type_id) {
            case "unit":
                hm.put("unit_id", unit_id);
                unit_spin.setText(name);
                break;
        }
    }

    /**
     * Sends the chosen group id as the unit_group_id slot.
     */
    void fetch_unit(TextView unit_spin, RecyclerView unit_list, String unit_group_id) {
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
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Unit>>() {
                }.getType();
                List<Unit> units_arr_temp = gson.fromJson(response.getResponse_text(), listType);
                if (units_arr_temp != null && !units_arr_temp.isEmpty()) {
                    unit_arr.clear();
                    unit_arr.addAll(units_arr_temp);
                    // Every outcome resets row_index to -1 and refreshes the list.
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();

                } else {
                    // Unlike the group fetch, an empty or failed result clears the units, so units
                    // of an earlier group can no longer be picked.
                    unit_arr.clear();
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String s) {
                unit_arr.clear();
                unit_selection_adapter.row_index = -1;
                unit_selection_adapter.notifyDataSetChanged();
                Util.showAlertDialog(mcontext, s, "Message");
            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles clicks for the save button and the unit field, which share this listener.
            switch (v.getId()) {
                case R.id.save:
                    // The keyboard is hidden before validation, so the toast or confirmation
                    // dialog is not covered by it.
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        confirmDailog(hm);

                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.unit:
                    unitSelectionDialog();
                    break;
            }
        }
    };

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The map is updated only when the hash code of the field's current text equals that
            // of s.
            if (vehicle_no.getText().hashCode() == s.hashCode()) {
                if (s.toString().length() >= 4) {
                    // Text shorter than 4 characters removes the stored number, so validate()
                    // fails until the field reaches 4 again. Length is measured
                    // before trimming, so " ab  " passes and is stored as "ab".
                    hm.put("vehicle_no", s.toString().trim());

                    vehicle_no.setTextColor(getResources().getColor(R.color.green));

                } else {
                    // Dropping below 4 characters removes the stored number. For example, typing
                    // "AB12" shows a toast and red text after "A", "AB" and "AB1", then stores
                    // "AB12" and turns green.
                    hm.remove("vehicle_no");
                    // This repeats the outer condition, so the toast appears on every edit while
                    // the text is under 4 characters, including each deletion.
                    if (s.toString().length() < 4) {
                        Toast.makeText(getActivity(), "Please Enter At Least 4 Digit Of Vehicle No.", Toast.LENGTH_LONG).show();
                    }
                    vehicle_no.setTextColor(getResources().getColor(R.color.red_color));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public boolean validate() {

        // The vehicle number is checked first, so when both inputs are missing the message names
        // the vehicle number.
        if (hm.get("vehicle_no") == null || Util.isEmpty(hm.get("vehicle_no"))) {
            validate_error = "Please Enter Vehicle No.";
            return false;
        } else if (hm.get("unit_id") == null || Util.isEmpty(hm.get("unit_id"))) {
            validate_error = "Please Select Unit ID";
            return false;
        } else {
            return true;
        }

    }

    @SuppressLint("SetTextI18n")
    private void confirmDailog(HashMap<String, String> hm) {
        // This local builder shadows the dialogBuilder field; only the created dialog is kept in
        // alertDialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getBaseActivity());
        View dailog = getLayoutInflater().inflate(R.layout.visitor_dailog, null);
        Button ok = dailog.findViewById(R.id.button_ok);
        TextView title = dailog.findViewById(R.id.title);
        title.setText("ADD Vehicle");
        TextView title_summery = dailog.findViewById(R.id.title_summery);
        title_summery.setText("Are you sure, You want to Add Vehicle ?");
        Button button_cancel = dailog.findViewById(R.id.button_cancel);
        dialogBuilder.setView(dailog);
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The request is sent only from OK. Cancel leaves hm unchanged, so save can be pressed
        // again without re-entering anything.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                addVehicleRequest(hm);
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Reads both values from hm when the request is built and always sends lock as "N".
     */
    private void addVehicleRequest(HashMap<String, String> hm) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-VEHICLE");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("lock", "N"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(mcontext, "Vehicle Added Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String s) {

                Util.showAlertDialog(mcontext, s, "Message");
            }
        });
    }
}
