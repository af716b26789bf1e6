/*
 * Builds a form screen for logging a collected delivery item. Each EditText reports its typed text
 * through one shared TextWatcher into the string map hm, which is the only source that validate
 * and request read. Typing exactly ten characters into the mobile field starts a visitor lookup,
 * and the first record it returns refills the address fields; those setText calls pass back
 * through the same watcher into hm. The unit is chosen in a dialog in two steps: a group list
 * fetched when the dialog opens, then a unit list fetched for each clicked group. Only a unit
 * click stores unit_id. Save validates hm and posts it as an ADD-COLLECTION-LOG intent, and
 * success is announced on EventBus as a CP_LOG message.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.action.handler.visitorlog.UnitGroupSelectionAdapter;
import application.action.handler.visitorlog.UnitSelectionAdapter;
import application.adapters.VisitorPurposeAdapter;
import application.adapters.VisitorUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.UnitGroup;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both adapter click listeners so that group and unit rows in the selection dialog call
 * back into this fragment, which then updates hm and unit_spin.
 */
public class AddDeliveryItemFragment extends BaseFragment implements UnitGroupSelectionAdapter.OnItemUnitGroupClickListener, UnitSelectionAdapter.OnItemUnitClickListener {
    Context mcontext;
    /**
     * Form state keyed by the request's slot names. It is written by tw, the unit callbacks and
     * the country setup, and read by validate, request and fetch_detail_by_mob_no.
     */
    HashMap<String, String> hm = null;
    /**
     * Every field except c_status carries tw, which maps it to a single hm key.
     */
    EditText name, email, addr, area, city, state, country, pincode, vehicle, et_mob, c_by, cc, cc_item, no_item, c_status;
    TextView unit_spin, unit_spin_label;
    TextView save, cancel;
    /**
     * Message of the first failed check in validate, shown as a toast by the save click; it has
     * meaning only right after validate returns false.
     */
    String validate_error;
    /**
     * Backing lists for the two selection adapters. The fetch callbacks fill them in place with
     * clear and addAll and then call notifyDataSetChanged, rather than replacing the lists.
     */
    List<BaseResource> unit_arr;
    List<BaseResource> unit_group_arr;
    private VisitorUnitAdapter unit_adapter;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    private UnitGroupSelectionAdapter unitGroupSelectionAdapter;
    private UnitSelectionAdapter unit_selection_adapter;
    private VisitorPurposeAdapter purpose_adapter;
    /**
     * Reassigned each time unitSelectionDialog inflates a new dialog view, so they refer to the
     * most recently opened dialog.
     */
    RecyclerView unit_group_list, unit_list;
    boolean tag = true;

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            parent.getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AddDeliveryItemFragment() {

    }

    /**
     * Attaches tw to each input and onClickListener to unit, save and cancel. Both are field
     * initializers, so they already exist when these calls run, even though they are declared
     * further down the class.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fresh map for each view creation, so values typed into an earlier view of this
        // fragment do not carry over.
        hm = new HashMap<>();
        hm.clear();
        View view = inflater.inflate(R.layout.collection_log_dashboard, container, false);
        mcontext = getActivity();
        unit_arr = new ArrayList<>();

        unit_spin = view.findViewById(R.id.unit);
        unit_spin.setOnClickListener(onClickListener);
        // This is the list handed to UnitSelectionAdapter below; the list created a few lines
        // above is replaced before any adapter receives it.
        unit_arr = new ArrayList<>();
        unit_group_arr = new ArrayList<>();
        unit_selection_adapter = new UnitSelectionAdapter(mcontext, unit_arr, this);
        unitGroupSelectionAdapter = new UnitGroupSelectionAdapter(mcontext, unit_group_arr, this);

        c_status = view.findViewById(R.id.c_status);
        // c_status has no watcher, so this status is for display only; request sends PENDING
        // whatever this field shows.
        c_status.setText("PENDING");

        c_by = view.findViewById(R.id.c_by);
        c_by.addTextChangedListener(tw);

        cc = view.findViewById(R.id.cc);
        cc.addTextChangedListener(tw);

        cc_item = view.findViewById(R.id.cc_item);
        cc_item.addTextChangedListener(tw);

        no_item = view.findViewById(R.id.no_item);
        no_item.addTextChangedListener(tw);

        et_mob = view.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        unit_spin_label = view.findViewById(R.id.unit_label);

        name = view.findViewById(R.id.name);
        name.addTextChangedListener(tw);

        email = view.findViewById(R.id.email);
        email.addTextChangedListener(tw);

        addr = view.findViewById(R.id.addr);
        addr.addTextChangedListener(tw);
        area = view.findViewById(R.id.area);
        area.addTextChangedListener(tw);

        city = view.findViewById(R.id.city);
        city.addTextChangedListener(tw);

        state = view.findViewById(R.id.state);
        state.addTextChangedListener(tw);

        country = view.findViewById(R.id.country);
        country.addTextChangedListener(tw);
        // Must run after et_mob, name, email, addr, area, city and state are found, because
        // setText fires tw, which reads the text of each of those fields before it reaches the
        // country branch. That branch already stores INDIA in hm.
        country.setText("INDIA");
        hm.put("country", "INDIA");
        // Disabled so the user cannot change it; the mobile lookup later copies this field's text
        // back into hm.
        country.setEnabled(false);

        pincode = view.findViewById(R.id.pincode);
        pincode.addTextChangedListener(tw);

        vehicle = view.findViewById(R.id.vehicle);
        vehicle.addTextChangedListener(tw);

        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return view;
    }

    //Select Unit Dialog Box
    private void unitSelectionDialog() {
        // Each call builds and shows a new dialog. The adapters are shared across dialogs, so a
        // reopened dialog shows the previous groups and units until the new responses arrive.
        dialogBuilder = new AlertDialog.Builder(mcontext);
        View dialogView = (getLayoutInflater().inflate(R.layout.unit_selection_layout, null));
        unit_group_list = dialogView.findViewById(R.id.unit_group_list);
        unit_list = dialogView.findViewById(R.id.unit_list);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.HORIZONTAL, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mcontext, 2);
        unit_group_list.setLayoutManager(horizontalLayoutManager);
        unit_group_list.setAdapter(unitGroupSelectionAdapter);
        unit_list.setLayoutManager(gridLayoutManager);
        unit_list.setAdapter(unit_selection_adapter);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // The window is configured after create and before show, so the animation style and
        // transparent background apply to the first appearance.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The group fetch starts only after show, so the dialog first appears with whatever
        // unit_group_arr already holds.
        fetch_unit_group(unit_group_list);
    }

    // Validateor
    public boolean validate() {
        // Checks run in a fixed order and stop at the first failure, so each save reports only one
        // message. Example: an empty map fails here with the mobile message, even if every other
        // field is also empty.
        if (hm.get("mobile_no") != null && !Util.isEmpty(hm.get("mobile_no"))) {
        } else {
            validate_error = "Please Enter 10 Digit Mobile No.";
            return false;
        }
        // Checks the trimmed text that tw stored. For example, 98765432101 has 11 characters, so
        // it passes the presence check above and fails here.
        if (hm.get("mobile_no").length() != 10) {
            validate_error = "Mobile No. Must be 10 Digit No.";
            return false;
        }
        if (hm.get("visitor_name") != null && !Util.isEmpty(hm.get("visitor_name"))) {
        } else {
            validate_error = "Please Enter Name.";
            return false;
        }
        if (hm.get("address") != null && !Util.isEmpty(hm.get("address"))) {
        } else {
            validate_error = "Please Enter Address.";
            return false;
        }
        if (hm.get("city") != null && !Util.isEmpty(hm.get("city"))) {
        } else {
            validate_error = "Please Enter City.";
            return false;
        }
        if (hm.get("state") != null && !Util.isEmpty(hm.get("state"))) {
        } else {
            validate_error = "Please Enter State.";
            return false;
        }
        if (hm.get("country") != null && !Util.isEmpty(hm.get("country"))) {
        } else {
            validate_error = "Please Enter Country.";
            return false;
        }
        // unit_id is set only by onItemUnitClick and is reset to null by a group click, so picking
        // a group without then picking a unit fails here.
        if (hm.get("unit_id") != null && !Util.isEmpty(hm.get("unit_id"))) {
        } else {
            validate_error = "Please Select Unit.";
            return false;
        }
        if (hm.get("collection_item") != null && !Util.isEmpty(hm.get("collection_item"))) {
        } else {
            validate_error = "Please Enter Collection Item.";
            return false;
        }
        if (hm.get("no_of_packets") != null && !Util.isEmpty(hm.get("no_of_packets"))) {
        } else {
            validate_error = "Please Enter No of packets.";
            return false;
        }
        // email_id, area, pin_code, vehicle_no, collection_by and collection_comments are not
        // checked and go out as whatever hm holds, or null if they were never typed.
        return true;
    }

    // Copies the typed text of each form field into hm
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The field that fired is found by comparing each field's Editable with s, which is
            // that same object. Branches are tried in order, so the first field whose Editable
            // matches gets the value.
            if (et_mob.getText() == s) {
                // When the number reaches exactly 10 characters, mobile_no is stored before the
                // lookup. Text typed earlier into other fields stays in hm, and fields refilled
                // by setDeliveryItemForm are updated through tw.
                if (s.toString().length() == 10) {
                    hm.put("country", country.getText().toString().trim());
                    hm.put("mobile_no", s.toString().trim());
                    et_mob.setTextColor(getResources().getColor(R.color.green));
                    // fetch_detail_by_mob_no reads mobile_no from hm, so the put above must come
                    // before this call. Each return to exactly ten characters, such as deleting a
                    // digit and retyping it, runs another lookup.
                    fetch_detail_by_mob_no();
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    // Any other length still replaces mobile_no, so validate always sees the
                    // latest text. For example, deleting one digit leaves nine characters in hm
                    // and a red number, which validate then rejects by length.
                    hm.put("mobile_no", s.toString().trim());
                    et_mob.setTextColor(getResources().getColor(R.color.red_color));
                }
            } else if (name.getText() == s) {
                hm.put("visitor_name", s.toString().trim());
            } else if (email.getText() == s) {
                hm.put("email_id", s.toString().trim());
            } else if (addr.getText() == s) {
                hm.put("address", s.toString().trim());
            } else if (area.getText() == s) {
                hm.put("area", s.toString().trim());
            } else if (city.getText() == s) {
                hm.put("city", s.toString().trim());
            } else if (state.getText() == s) {
                hm.put("state", s.toString().trim());
            } else if (country.getText() == s) {
                // Reached only from the setText in onCreateView, since the field is disabled
                // afterwards.
                hm.put("country", s.toString().trim());
            } else if (pincode.getText() == s) {
                hm.put("pin_code", s.toString().trim());
            } else if (vehicle.getText() == s) {
                hm.put("vehicle_no", s.toString().trim());
            } else if (c_by.getText() == s) {
                hm.put("collection_by", s.toString().trim());
            } else if (cc.getText() == s) {
                hm.put("collection_comments", s.toString().trim());
            } else if (cc_item.getText() == s) {
                hm.put("collection_item", s.toString().trim());
            } else if (no_item.getText() == s) {
                // These keys are the names that request and validate read, so renaming one here
                // needs the matching change in both.
                hm.put("no_of_packets", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unit:
                    unitSelectionDialog();
                    break;
                case R.id.save:
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard from the save button's window before either the
                    // toast or the request.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (validate()) {
                        // Cleared only on success; after a failure it keeps the message of the
                        // first failed check.
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.cancel:
                    // Leaves through the host activity's back handling, so nothing in hm is sent.
                    getBaseActivity().onBackPressed();
                    break;

            }

        }
    };

    /**
     * Builds one Slot per field from the given map and posts it; any key missing from the map is
     * passed to Slot as null. collection_status is fixed to PENDING rather than read from
     * c_status.
     */
    public void request(final HashMap<String, String> vl_hm) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-COLLECTION-LOG");
        intent.addArgument(new Slot("mobile_no", vl_hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", vl_hm.get("visitor_name")));
        intent.addArgument(new Slot("address", vl_hm.get("address")));
        intent.addArgument(new Slot("area", vl_hm.get("area")));
        intent.addArgument(new Slot("city", vl_hm.get("city")));
        intent.addArgument(new Slot("state", vl_hm.get("state")));
        intent.addArgument(new Slot("country", vl_hm.get("country")));
        intent.addArgument(new Slot("email_id", vl_hm.get("email_id")));
        intent.addArgument(new Slot("pin_code", vl_hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", vl_hm.get("vehicle_no")));
        intent.addArgument(new Slot("vehicle_parking", vl_hm.get("vehicle_parking")));
        intent.addArgument(new Slot("unit_id", vl_hm.get("unit_id")));
        intent.addArgument(new Slot("collection_status", "PENDING"));
        intent.addArgument(new Slot("collection_by", vl_hm.get("collection_by")));
        intent.addArgument(new Slot("collection_comments", vl_hm.get("collection_comments")));
        intent.addArgument(new Slot("collection_item", vl_hm.get("collection_item")));
        intent.addArgument(new Slot("no_of_packets", vl_hm.get("no_of_packets")));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Tells other subscribers about the new log with a CP_LOG EventMessage; this
                // fragment's own handler ignores every message.
                EventBus.getDefault().post(new EventMessage("CP_LOG"));

                Toast.makeText(mcontext, "Collection Log Submitted Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                // Server or transport failures are shown in a dialog, and hm is kept, so save can
                // be pressed again.
                Util.showAlertDialog(mcontext, error, "Message");

            }
        });

    }

    /**
     * Requests the site's unit groups with no arguments and expects the response text to be a JSON
     * array of UnitGroup.
     */
    void fetch_unit_group(final RecyclerView unit_group_list) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT_GROUP");

        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<UnitGroup> unit_group_list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<UnitGroup>>() {
                }.getType());
                // A null list, which Gson returns for empty text, or an empty array keeps the old
                // groups and shows a generic error.
                if (unit_group_list != null && unit_group_list.isEmpty() == false) {
                    unit_group_arr.clear();
                    unit_group_arr.addAll(unit_group_list);
                    unitGroupSelectionAdapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(mcontext, error, "Message");

            }
        });

    }

    @Override
    public void onItemUnitGroupClick(String id, String source, String value) {
        Toast.makeText(mcontext, value, Toast.LENGTH_LONG).show();
        // Only the unit_group source is handled; any other source string just shows the toast.
        switch (source) {
            case "unit_group":
                // The old unit is dropped first so that a unit from the previous group cannot be
                // submitted under the newly shown group name. validate then fails until a unit is
                // clicked.
                hm.put("unit_id", null);
                unit_spin.setText(value);
                fetch_unit(unit_spin, unit_list, id);
                break;
        }
    }

    @Override
    public void onItemUnitClick(String id, String source, String value) {
        Toast.makeText(mcontext, value, Toast.LENGTH_LONG).show();
        switch (source) {
            case "unit":
                // The only place that sets a non-null unit_id. The label switches from the group
                // name to the unit name.
                hm.put("unit_id", id);
                unit_spin.setText(value);
                break;

        }

    }

    /**
     * Fetches the units of one group id. Every outcome either replaces or clears unit_arr and sets
     * the adapter's row_index to -1 before refreshing, so the grid never keeps entries from an
     * earlier group.
     */
    void fetch_unit(final TextView unit_spin, final RecyclerView unit_list, String unit_group_id) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(mcontext, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT-BY-GROUP-ID");
        intent.addArgument(new Slot("unit_group_id", unit_group_id));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Unit> unit_list_arr = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());
                if (unit_list_arr != null && unit_list_arr.isEmpty() == false) {
                    unit_arr.clear();
                    unit_arr.addAll(unit_list_arr);
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                } else {
                    unit_arr.clear();
                    unit_selection_adapter.row_index = -1;
                    unit_selection_adapter.notifyDataSetChanged();
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String error) {
                unit_arr.clear();
                unit_selection_adapter.row_index = -1;
                unit_selection_adapter.notifyDataSetChanged();
                Util.showAlertDialog(mcontext, error, "Message");

            }
        });

    }

    /**
     * Looks up earlier visitor records by the mobile number already stored in hm. A non-empty
     * result prefills the form from its first record, while an empty result or an error clears
     * those fields.
     */
    void fetch_detail_by_mob_no() {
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
                List<VisitorLog> visitorLog_list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());

                if (visitorLog_list != null && visitorLog_list.isEmpty() == false) {
                    tag = false;
                    setDeliveryItemForm(visitorLog_list);

                } else {
                    setDeliveryItemForm(null);

                }
            }

            @Override
            public void error(String error) {
                setDeliveryItemForm(null);
                Util.showAlertDialog(mcontext, error, "Message");

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, keeping each visible period balanced,
        // because EventBus rejects registering an object that is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage message) {

    }

    /**
     * Writes through setText, so each change also reaches hm through tw, and only the first record
     * is used. Clearing with null makes tw store empty strings under visitor_name, address, area,
     * city, state, pin_code and vehicle_no. email is left unchanged in both cases.
     */
    private void setDeliveryItemForm(List<VisitorLog> visitorLog_list) {
        if (visitorLog_list != null) {
            name.setText(visitorLog_list.get(0).getName());
            addr.setText(visitorLog_list.get(0).getAddress());
            area.setText(visitorLog_list.get(0).getArea());
            city.setText(visitorLog_list.get(0).getCity());
            state.setText(visitorLog_list.get(0).getState());
            pincode.setText(visitorLog_list.get(0).getPin_code());
            vehicle.setText(visitorLog_list.get(0).getVehicle_no());
        } else {
            name.setText(null);
            addr.setText(null);
            area.setText(null);
            city.setText(null);
            state.setText(null);
            pincode.setText(null);
            vehicle.setText(null);
        }
    }

}
