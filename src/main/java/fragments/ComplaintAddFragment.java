/*
 * Builds a form for filing a new complaint. onCreateView wires four spinners, a description field
 * and save and cancel buttons, then starts two server requests: one loads complaint categories and
 * one loads the subscriber's unit. Every choice is collected into the shared map hm. Picking a
 * category sends requests for that category's complaint types and service staff, which refill the
 * other two spinners. Save checks that the category, type and staff ids are in hm and posts all
 * fields as a BMS-ADD-NEW-COMPLAINT intent. On success it posts an "add_complaint" event and
 * returns to HomeFragment.
 */
package fragments;

import android.app.Activity;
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

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.complaint.SpinCompCategoryAdapter;
import application.adapters.complaint.SpinComplaintTypeAdapter;
import application.adapters.complaint.SpinServiceAdapter;
import application.adapters.complaint.SpinUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.ComplaintCategory;
import application.resources.ComplaintType;
import application.resources.EventMessage;
import application.resources.ServiceStaff;
import application.resources.Unit;
import application.resources.Utils;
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

import org.greenrobot.eventbus.EventBus;

public class ComplaintAddFragment extends BaseFragment {
    /**
     * unit shows the unit name set by fetch_subscriber_unit; save and cancel act as buttons
     * through onClickListener.
     */
    TextView unit, save, cancel;
    AppCompatSpinner complaint_cat, service_staff_spin, complaint_type, priority;
    EditText desc;
    /**
     * Holds the form's current values keyed by the slot names that request sends. It is created
     * anew in onCreateView, so each new view starts empty. validate reads it, and so do the two
     * per-category fetches.
     */
    HashMap<String, String> hm = null;

    List<BaseResource> complaint_cat_array;//holds data for complaint_cat spinner
    List<BaseResource> comp_service_array;//holds data for service_staff spinner
    List<BaseResource> complaint_type_array;//holds data for complaint_type spinner
    List<BaseResource> unit_res;

    private SpinCompCategoryAdapter adapter;//adapter for the complaint_cat spinner
    private SpinServiceAdapter adapter_ss;//adapter for service_staff spinner
    private SpinComplaintTypeAdapter adapter_tt;//adapter for complaint_type spinner
    private SpinUnitAdapter adapter_unit;

    /**
     * Set by validate when a check fails and shown as a toast by the save handler.
     */
    String validate_error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before any listener or fetch callback below writes to it.
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.complaint_add_form, container, false);


        complaint_cat_array = new ArrayList<>();
        complaint_cat=view.findViewById(R.id.comp_cat);//initializing the variable to the spinner

        // The adapter holds the same list object that fetch_complaint_cat later fills, so clear
        // and addAll on complaint_cat_array, followed by notifyDataSetChanged, update the spinner.
        adapter = new SpinCompCategoryAdapter(getBaseActivity(), R.layout.spinner_row, complaint_cat_array);//initializing the adapter
        complaint_cat.setAdapter(adapter);
        complaint_cat.setOnItemSelectedListener(onItemSelectedListener);
        // The category list drives the type and staff lists, so it is fetched first; the type and
        // staff spinners stay empty until a category is selected.
        fetch_complaint_cat();

        unit =view.findViewById(R.id.unit);
        // Runs alongside the category request. Its callback stores unit_id in hm and writes the
        // unit name into this TextView.
        fetch_subscriber_unit(unit);

        service_staff_spin =view.findViewById(R.id.assign);
        comp_service_array = new ArrayList<>();
        adapter_ss = new SpinServiceAdapter(getBaseActivity(), R.layout.spinner_row, comp_service_array);//initializing the adapter
        service_staff_spin.setAdapter(adapter_ss);
        service_staff_spin.setOnItemSelectedListener(onItemSelectedListener);


        complaint_type =view.findViewById(R.id.complaint_type);
        complaint_type_array = new ArrayList<>();
        adapter_tt = new SpinComplaintTypeAdapter(getBaseActivity(), R.layout.spinner_row, complaint_type_array);//initializing the adapter
        complaint_type.setAdapter(adapter_tt);
        complaint_type.setOnItemSelectedListener(onItemSelectedListener);


        priority =view.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);

        desc =view.findViewById(R.id.desc);

        save=view.findViewById(R.id.save);
        save.setOnClickListener(onClickListener);
        cancel=view.findViewById(R.id.cancel);
        cancel.setOnClickListener(onClickListener);

        // Writes the trimmed description into hm after every edit. If the field is never touched
        // the key stays absent and request sends null for it.
        desc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                hm.put("complaint_description",s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener =new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // One listener serves all four spinners. The spinner's view id picks which hm key to
            // update, and position i indexes that spinner's backing list.
            switch (adapterView.getId()) {
                case R.id.comp_cat: {
                    // i indexes complaint_cat_array, the same list the adapter shows, so position
                    // and item stay aligned.
                    ComplaintCategory  complaintCategories = (ComplaintCategory) complaint_cat_array.get(i);
                    hm.put("complaint_category_id",complaintCategories.getId());

                    // Both requests read the category id stored just above. Earlier type and staff
                    // ids stay in hm until those spinners report a new selection or their list
                    // comes back empty.
                    fetch_complaint_type_by_cat_id();
                    fetch_service_staff_by_cat_id();

                    break;
                }
                case R.id.assign: {
                    ServiceStaff serviceStaff = (ServiceStaff) comp_service_array.get(i);
                    hm.put("assign_to_id", serviceStaff.getId());
                    break;
                }
                case R.id.complaint_type: {
                    ComplaintType  complaintType =(ComplaintType) complaint_type_array.get(i);
                    hm.put("complaint_type_id", complaintType.getId());
                    break;
                }
                case R.id.priority:{
                    // Position 0 is not stored, so priority keeps its earlier value, or stays
                    // absent if none was chosen. For example, choosing position 2 and then
                    // position 0 leaves hm holding the text at position 2.
                    if(i ==0)
                        break;
                    // Stores the selected item's display text, not its position, as the priority
                    // value.
                    String priority_text = priority.getSelectedItem().toString();
                    hm.put("priority",priority_text);
                    break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            switch (view.getId()){
                case R.id.save:
                    // Hides the soft keyboard that the description field may have opened, before
                    // validating.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // When validation passes, the error text is cleared and hm is posted as it
                    // stands. When it fails, the message validate set is shown as a toast and
                    // nothing is sent.
                    if(validate()){
                        validate_error ="";
                        request(hm);
                        break;
                    }
                    else {
                        Toast.makeText(getActivity(),validate_error,Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.cancel:
                    // Cancel drops the form by swapping in HomeFragment; nothing is sent.
                    getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
                    break;
            }


        }
    };

    /**
     * Checks hm in a fixed order and reports only the first missing id: with a category set but no
     * type, the message asks for the type even if staff is also missing. unit_id, priority and the
     * description are not checked, so any of them can be sent as null.
     */
    public boolean validate(){

        if(hm.get("complaint_category_id")==null){
            validate_error ="Please Select Category Id";
            return false;
        }
        else if(hm.get("complaint_type_id")==null){
            validate_error ="Please Select Category Type Id";
            return false;
        }
        else if(hm.get("assign_to_id")==null){
            validate_error ="Please Select service staff";
            return false;
        }
        else
            return true;
    }

    /**
     * Sends every value from the map argument, which is the field hm when called from save. status
     * is always "OPEN", and creation_time is the current timestamp made into a string by
     * concatenating it with "".
     */
    public void request(HashMap<String, String> hm)
    {
        ServerRequestHandler serverRequestHandler =new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NEW-COMPLAINT");
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));
        intent.addArgument(new Slot("complaint_type_id", hm.get("complaint_type_id")));
        intent.addArgument(new Slot("assign_to_id", hm.get("assign_to_id")));
        intent.addArgument(new Slot("status", "OPEN"));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("complaint_description", hm.get("complaint_description")));
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Posts the "add_complaint" event to EventBus subscribers before the alert is
                // shown and the screen switches to HomeFragment.
                EventBus.getDefault().post(new EventMessage("add_complaint"));
                Util.showAlertDialog(getBaseActivity(), "complaint Submitted Successfully..", "Message");
                getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }

    /**
     * Loads all complaint categories; Gson parses the reply text as a JSON array of
     * ComplaintCategory.
     */
    void fetch_complaint_cat() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-CATEGORY"));
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ComplaintCategory>>() {}.getType();

                List<ComplaintCategory> baseResourceList = gson.fromJson(response.getResponse_text(), type);
                // Cleared before the emptiness check, so a null or empty reply also leaves the
                // backing list empty.
                complaint_cat_array.clear();

                if (baseResourceList == null || baseResourceList.isEmpty()) {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }

                else {
                    complaint_cat_array.addAll(baseResourceList);
                    // Preselects the last category, for example index 4 of five. The spinner
                    // reports this through onItemSelectedListener, which stores that category's id
                    // and starts the type and staff fetches.
                    complaint_cat.setSelection(baseResourceList.size()-1);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }


    /**
     * Uses only the first unit in the reply and ignores any others. Its id goes into hm under
     * unit_id for the complaint request.
     */
    void fetch_subscriber_unit(final TextView unit) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-SUBSCRIBER-UNIT"));
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Unit>>() {}.getType();

                List<Unit> baseResourceList = gson.fromJson(response.getResponse_text(), type);

                // A null or empty reply shows a generic alert and leaves unit_id unset; validate
                // does not check that key.
                if (baseResourceList == null || baseResourceList.isEmpty()) {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }else {
                    hm.put("unit_id",baseResourceList.get(0).id);
                    unit.setText(baseResourceList.get(0).name);
                }
            }

            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }

    /**
     * Sends the category id that the category listener has just put into hm, so it reflects the
     * latest selection.
     */
    void fetch_complaint_type_by_cat_id(){
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-TYPE");
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ComplaintType>>() {}.getType();

                List<ComplaintType> baseResourceList = gson.fromJson(response.getResponse_text(), type);
                // An empty or null result leaves the type spinner empty and removes
                // complaint_type_id from hm.
                complaint_type_array.clear();
                if (baseResourceList != null && !baseResourceList.isEmpty()) {
                    complaint_type_array.addAll(baseResourceList);
                } else {
                    hm.remove("complaint_type_id");
                }
                // Runs in both branches, so the spinner redraws whether its list was refilled or
                // emptied.
                adapter_tt.notifyDataSetChanged();

            }

            // A failed request only shows an alert. The previous category's types and
            // complaint_type_id stay in place.
            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }

    /**
     * Works like the type fetch but for service staff. The results refill comp_service_array, and
     * the spinner's new selection then writes assign_to_id.
     */
    void fetch_service_staff_by_cat_id() {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-SERVICE-STAFF");
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ServiceStaff>>() {}.getType();

                List<ServiceStaff> baseResourceList = gson.fromJson(response.getResponse_text(), type);
                // An empty or null result leaves the staff spinner empty and removes
                // assign_to_id from hm.
                comp_service_array.clear();
                if (baseResourceList != null && !baseResourceList.isEmpty()) {
                    comp_service_array.addAll(baseResourceList);
                } else {
                    hm.remove("assign_to_id");
                }
                // As with the type list, the staff spinner is refreshed whether the list was
                // refilled or emptied.
                adapter_ss.notifyDataSetChanged();

            }

            // A failed request keeps the previous category's staff list and assign_to_id, and only
            // shows an alert.
            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }
}
