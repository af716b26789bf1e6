/*
 * Builds a form for creating an item pass from a receiver name, a 10-character receiver mobile
 * number, an item description and a gate chosen from a spinner that is loaded from the server. A
 * shared TextWatcher and the gate spinner listener copy input into the map hm as the user types or
 * selects. As a result, validate and the request read hm, not the views. Save hides the keyboard,
 * validates hm and, if it passes, opens a confirmation dialog whose OK button sends a
 * BMS-ADD-ITEM-PASS request. On success an "add_item_pass" EventBus message is posted. The gate
 * list is requested once per onCreateView, after the spinner's adapter is attached.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.itempass.SpinGateAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Gate;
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

public class AddItemPassFragment extends BaseFragment {
    AlertDialog alertDialog;
    TextView save, cancel;
    EditText item_desc, rec_name, rec_mobile, item_pass;
    Context mcontext;
    /**
     * Backs adapter_gate; fetch_gate_keeper appends to this same list and then notifies the
     * adapter, so it must stay the list the adapter was built with.
     */
    List<BaseResource> gate_res;
    AppCompatSpinner gate_spin;
    TextView gate_lable;
    private SpinGateAdapter adapter_gate;
    private BaseActivity activity;
    /**
     * Holds the message of the first check that validate failed; the save handler shows it in a
     * toast.
     */
    String validate_error;

    /**
     * Field values keyed by request argument name; a key is absent until its field is first edited
     * or its spinner item selected.
     */
    HashMap<String, String> hm = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new map each time the view is created, so values typed into an earlier view are
        // dropped.
        hm = new HashMap<>();
        hm.clear();
        View layout = inflater.inflate(R.layout.item_pass_dashboard, container, false);
        mcontext = getActivity();

        gate_res = new ArrayList<>();
        gate_lable = layout.findViewById(R.id.gate_keeper_label);
        gate_spin = layout.findViewById(R.id.gate_keeper);
        adapter_gate = new SpinGateAdapter(mcontext, R.layout.spinner_row, gate_res);
        gate_spin.setAdapter(adapter_gate);
        // The adapter is attached before the request starts, because the asynchronous callback
        // fills gate_res and notifies adapter_gate.
        fetch_gate_keeper(gate_spin);
        gate_spin.setOnItemSelectedListener(onItemSelectedListener);

        rec_name = layout.findViewById(R.id.receiver_name);
        // One watcher instance serves all three fields; onTextChanged works out which field fired.
        rec_name.addTextChangedListener(tw);
        rec_mobile = layout.findViewById(R.id.receiver_mobile);
        rec_mobile.addTextChangedListener(tw);
        item_desc = layout.findViewById(R.id.item);
        item_desc.addTextChangedListener(tw);

        save = layout.findViewById(R.id.save);
        cancel = layout.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return layout;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // gate_id is written only when the listener's parent has id R.id.gate_keeper. A null
            // selection leaves any earlier gate_id in place.
            if (parent.getId() == R.id.gate_keeper) {
                if (gate_spin.getSelectedItem() != null) {
                    Gate unit = (Gate) gate_spin.getSelectedItem();
                    hm.put("gate_id", unit.getId());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            switch (id) {
                case R.id.save:
                    // The keyboard is hidden first, whether or not validation then passes.
                    BaseActivity activity = getBaseActivity();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // On failure validate has already set validate_error; on success the message
                    // is cleared before the confirmation dialog opens.
                    if (validate()) {
                        validate_error = "";
                        confirmDailog(hm, getBaseActivity());
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.cancel:
                    // Leaves through the activity's back handling, so nothing in hm is sent.
                    getBaseActivity().onBackPressed();
                    break;
            }
        }
    };


    TextWatcher tw = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Finds the edited field by comparing the hash code of each field's current text with
            // that of s. Values are trimmed before storing, so "  Box " is stored as "Box" and
            // all-space input as "".
            if (item_desc.getText().hashCode() == s.hashCode()) {
                hm.put("item_description", s.toString().trim());
            }
            if (rec_name.getText().hashCode() == s.hashCode()) {
                hm.put("receiver_name", s.toString().trim());
            }

            if (rec_mobile.getText().hashCode() == s.hashCode()) {

                // The length test uses the untrimmed text. Exactly 10 characters stores the
                // trimmed number and colours it green. Any other length, such as 9 digits, stores
                // null and colours it red, so validate then reports "Please Enter Mobile No.".
                if (s.toString().length() == 10) {
                    hm.put("receiver_mobile", s.toString().trim());
                    rec_mobile.setTextColor(getResources().getColor(R.color.green));
                } else {
                    hm.put("receiver_mobile", null);
                    rec_mobile.setTextColor(getResources().getColor(R.color.red_color));
                }
            }

        }
    };

    /**
     * The dialog is kept in alertDialog so both button handlers can dismiss it.
     */
    private void confirmDailog(HashMap<String, String> hm, BaseActivity activity) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getBaseActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.visitor_dailog, null);
        Button button_ok = dialogView.findViewById(R.id.button_ok);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText("ADD Item Pass");
        TextView summery = dialogView.findViewById(R.id.title_summery);
        summery.setText("Are you sure, You want to make Item Pass ?");

        Button button_cancel = dialogView.findViewById(R.id.button_cancel);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is posted; the request's result arrives
                // later through its callback.
                alertDialog.dismiss();
                addItemPassRequest(hm);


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

    /**
     * Checks run in the order name, mobile, description and stop at the first failure; a null
     * value or one Util.isEmpty rejects fails.
     */
    public boolean validate() {

        if (hm.get("receiver_name") == null || Util.isEmpty(hm.get("receiver_name"))) {
            validate_error = "Please Enter receiver name";
            return false;
        }

        if (hm.get("receiver_mobile") == null || Util.isEmpty(hm.get("receiver_mobile"))) {
            validate_error = "Please Enter Mobile No.";
            return false;
        }


        // Only reached with a non-null number. It can still fail when trimming shortened a
        // 10-character entry, such as " 123456789", which is stored as 9 characters.
        if (hm.get("receiver_mobile").length() != 10) {
            validate_error = "Mobile No. Must be 10 digit no.";
            return false;
        }

        if (hm.get("item_description") == null || Util.isEmpty(hm.get("item_description"))) {
            validate_error = "Please write item description";
            return false;
        }

        return true;
    }

    /**
     * gate_spin_id is the spinner whose selection is moved to the placeholder entry once the gates
     * arrive.
     */
    void fetch_gate_keeper(Spinner gate_spin_id) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-GET-GATE-KEEPER");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                String msg = response.getResponse_text();
                // The response text is parsed by Gson as a JSON array of Gate objects.
                List<Gate> gates = new Gson().fromJson(msg, new TypeToken<List<Gate>>() {
                }.getType());
                if (gates != null && !Util.isEmpty(gates)) {
                    // A "Select" entry with a null id is appended after the server's gates and
                    // then selected. For example, 3 gates become 4 entries and index 3 is
                    // selected, so the spinner starts on "Select".
                    Gate profile = new Gate();
                    profile.setId(null);
                    profile.setName("Select");
                    gates.add(profile);
                    gate_res.addAll(gates);
                    // This index matches the position in gate_res only because gate_res is empty
                    // when onCreateView creates it.
                    gate_spin_id.setSelection(gates.size() - 1);
                    adapter_gate.notifyDataSetChanged();
                } else {
                    // A null or empty gate list leaves the spinner empty and shows a generic
                    // alert.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }


    // Add Item pass request

    public void addItemPassRequest(HashMap<String, String> hm) {

        // Built the same way as fetch_gate_keeper's request. The arguments come from hm as
        // validated, and item_status is always "PENDING".
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-ITEM-PASS");
        intent.addArgument(new Slot("item_description", hm.get("item_description")));
        intent.addArgument(new Slot("receiver_name", hm.get("receiver_name")));
        intent.addArgument(new Slot("receiver_mobile", hm.get("receiver_mobile")));
        intent.addArgument(new Slot("item_status", "PENDING"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The event is posted before the confirmation alert appears.
                EventBus.getDefault().post(new EventMessage("add_item_pass"));
                Util.showAlertDialog(getBaseActivity(), "Item Pass Created Successfully..", "Message");
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });


    }
}
