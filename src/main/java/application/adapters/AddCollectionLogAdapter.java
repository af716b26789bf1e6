/*
 * Shows a one-row form for logging a collection. An inner holder's watchers copy each edit into a
 * shared map keyed by request slot name. Building the holder starts a server request for the unit
 * list. Typing a ten-character mobile number starts a visitor lookup, and the first record
 * returned fills the form. Save checks that the map has a unit and a mobile number, then posts
 * every slot as one ADD-COLLECTION-LOG request and announces success on the event bus. The map,
 * the holder, the unit list and the lookup flag are fields that the adapter and the holder's
 * callbacks share.
 */
package application.adapters;

import android.content.Context;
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

import androidx.appcompat.widget.AppCompatSpinner;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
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

public class AddCollectionLogAdapter extends CustomAdapter {

    private BaseActivity activity;
    /**
     * Form state keyed by the slot names that request sends. The watchers and the spinner listener
     * write it, and validate reads it. A key that was never written reads as null.
     */
    HashMap<String,String> hm=null;
    /**
     * The most recently built or reused holder. The visitor lookup callback writes into whichever
     * holder this field points to when the response arrives.
     */
    ViewHolder viewHolder;
    /**
     * Set by each holder's constructor before it calls fetch_unit, so the unit response has an
     * adapter to notify.
     */
    private VisitorUnitAdapter unit_adapter;


    private VisitorPurposeAdapter purpose_adapter;
    /**
     * Backing list of the unit spinner. fetch_unit clears and refills it in place, so the spinner
     * adapter keeps working on the same list object.
     */
    List<BaseResource> unit_arr;
    List<BaseResource> purpose_arr;
    /**
     * While true, reaching ten characters in the mobile field starts a visitor lookup. The first
     * non-empty lookup result sets it false, and nothing here sets it back.
     */
    boolean tag=true;
    public AddCollectionLogAdapter(BaseActivity activity, List<BaseResource> items){
        super(activity,items,null);
        this.activity=activity;
        hm=new HashMap<String,String>();
        unit_arr=new ArrayList<BaseResource>();
        purpose_arr=new ArrayList<BaseResource>();


    }

    /**
     * Posts a BMS-CUSTOMER-SITE-UNIT request and, on success, replaces the spinner's units with
     * the parsed list plus a trailing Select entry whose id is null. The spinner is then pointed
     * at that last entry, so the form starts with no real unit chosen. For example, three units
     * returned give a four-entry list and selection index 3. A null or empty result, or a request
     * error, only shows an alert and leaves the list unchanged.
     */
    void fetch_unit(final Spinner spin){

        ServerRequestHandler request=new ServerRequestHandler( getBaseActivity(), true);
        request.setServerUrl(GlobalData.getInstance().getServerURL());
        request.setResource("request");

        Request _req=new Request();
        Intent _intent= new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-CUSTOMER-SITE-UNIT");

        _req.setIntent(_intent);

        request.postDataRequest(_req, new PostTSICallback() {
            @Override
            public void success(Response _response) {
                List<Unit> items=new Gson().fromJson(_response.getResponse_text(), new TypeToken<List<Unit>>(){}.getType());
                if(items!=null && !items.isEmpty()) {

                    Unit    _unit = new Unit();
                    _unit.setId(null);
                    _unit.setName("Select");
                    items.add(_unit);
                    unit_arr.clear();
                    unit_arr.addAll(items);
                    // If the spinner reports this selection, the listener stores the placeholder's
                    // null id under unit_id, so validate keeps failing until a real unit is
                    // picked.
                    spin.setSelection(items.size()-1);
                    unit_adapter.notifyDataSetChanged();
                }else{
                    Util.showAlertDialog(getBaseActivity(),"Error","Message");

                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(),message,"Message");

            }
        });
    }


    /**
     * Looks up a visitor by the mobile number currently in the map and copies the first returned
     * record into the form. An empty result changes nothing and leaves the flag set, so a later
     * ten-character entry asks the server again.
     */
    void fetch_detail_by_mob_no(){

        ServerRequestHandler request=new ServerRequestHandler( getBaseActivity(), true);
        request.setServerUrl(GlobalData.getInstance().getServerURL());
        request.setResource("request");

        Request _req=new Request();
        Intent _intent= new Intent("BUILDING-MANAGEMENT-SYSTEM","VISITOR-DETAIL");
        _intent.addArgument(new Slot("mobile_no",hm.get("mobile_no")));
        _req.setIntent(_intent);

        request.postDataRequest(_req, new PostTSICallback() {
            @Override
            public void success(Response _response) {
                List<VisitorLog> items=new Gson().fromJson(_response.getResponse_text(), new TypeToken<List<VisitorLog>>(){}.getType());
                if(items!=null && !items.isEmpty()) {
                    // Cleared before the fields are filled, because setting et_mob fires the
                    // watcher, which could otherwise start another lookup. Each setText also runs
                    // the watcher, so the fetched values land in the map as well as on screen.
                    tag=false;
                    viewHolder.et_mob.setText(items.get(0).getMobile_no());
                    viewHolder.name.setText(items.get(0).getName());
                    viewHolder.addr.setText(items.get(0).getAddress());
                    viewHolder.area.setText(items.get(0).getArea());
                    viewHolder.city.setText(items.get(0).getCity());
                    viewHolder.state.setText(items.get(0).getState());
                    viewHolder.country.setText(items.get(0).getCountry());
                    viewHolder.pincode.setText(items.get(0).getPin_code());
                    viewHolder.vehicle.setText(items.get(0).getVehicle_no());
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(),message,"Message");

            }
        });
    }






    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(activity==null ) return null;

        // The holder is kept in the field and built again when no view is given to reuse. Building
        // it starts a unit fetch, so every new holder means another server request.
        if( viewHolder == null || convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.add_collection_log, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {

                // If the tag is not a ViewHolder, the cast throws, the exception is ignored, and
                // the holder already in the field stays in place.
                try {
                    viewHolder = (ViewHolder) convertView.getTag();
                } catch (Exception e) {
                    ;
                }

                // A reused view with no tag gets a fresh layout and holder, which also starts
                // another unit fetch.
                if( viewHolder == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.add_collection_log, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }

        }

        return convertView;
    }

    /**
     * Sends the map's values as slots of an ADD-COLLECTION-LOG request; any key absent from the
     * map goes out with a null value. The parameter shadows the field, and the save handler passes
     * the field itself.
     */
    public void request(HashMap<String,String> hm){
        ServerRequestHandler request = new ServerRequestHandler(activity, true);
        request.setServerUrl(GlobalData.getInstance().getServerURL());
        request.setResource("request");

        Request _req = new Request();
        Intent _intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-COLLECTION-LOG");
        _intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        _intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        _intent.addArgument(new Slot("address", hm.get("address")));
        _intent.addArgument(new Slot("area", hm.get("area")));
        _intent.addArgument(new Slot("city", hm.get("city")));
        _intent.addArgument(new Slot("state", hm.get("state")));
        _intent.addArgument(new Slot("country", hm.get("country")));
        _intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        _intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        _intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        _intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        // The status slot is always PENDING here, whatever text the c_status field shows.
        _intent.addArgument(new Slot("collection_status", "PENDING"));
        _intent.addArgument(new Slot("collection_by", hm.get("collection_by")));
        _intent.addArgument(new Slot("collection_comments", hm.get("collection_comments")));
        _intent.addArgument(new Slot("collection_item", hm.get("collection_item")));
        _intent.addArgument(new Slot("no_of_packets", hm.get("no_of_packets")));




        _req.setIntent(_intent);

        request.postDataRequest(_req, new PostTSICallback() {
            @Override
            public void success(Response _response) {


                // Subscribers listening for "CP_LOG" are notified so they can refresh. The
                // response body is not inspected.
                EventBus.getDefault().post(new EventMessage("CP_LOG"));
                Toast.makeText(getBaseActivity(), "Collection Log Submitted Successfully..", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String message) {

                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });
    }



    @Override
    public int getCount() {
        // A single row, because the adapter exists only to show the one form.
        return 1;
    }

    /**
     * An inner, non-static class, so its listeners can reach the adapter's map, flag, unit list
     * and request methods.
     */
    class ViewHolder {
        EditText et_mob,name,addr,area,city,state,country,pincode,vehicle,cc,no_item,cc_item,c_by,email,c_status;

        AppCompatSpinner unit_spin;
        TextView unit_spin_label;
        TextView save,cancel;
        String validate_error;

        /**
         * Requires only unit_id and mobile_no to be present in the map. Watched values are stored
         * as trimmed strings, so a field typed into and then cleared still counts as present. The
         * Select entry's null id counts as missing.
         */
        public boolean validate(){

            if (hm.get("unit_id") == null) {
                validate_error = "Please Select Unit";
                return false;
            }

            if (hm.get("mobile_no") == null) {
                validate_error = "Please Type Mobile No.";
                return false;
            }



            return true;
        }

        /**
         * Wires the spinner first, creating its adapter over the shared unit list before
         * fetch_unit runs, so the response has something to notify. The watcher and listeners used
         * below are field initialisers, so they already exist when this constructor body runs.
         */
        ViewHolder(View v) {
            unit_spin=v.findViewById(R.id.unit);
            unit_adapter=new VisitorUnitAdapter(activity, R.layout.spinner_row,unit_arr);
            unit_spin.setAdapter(unit_adapter);

            fetch_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);


            this.c_status=v.findViewById(R.id.c_status);
            this.c_status.setText("PENDING");

            this.c_by=v.findViewById(R.id.c_by);
            // Every text field except c_status shares the one watcher, which works out from the
            // changed text which field it came from.
            this.c_by.addTextChangedListener(tw);


            this.cc=v.findViewById(R.id.cc);
            this.cc.addTextChangedListener(tw);


            this.cc_item=v.findViewById(R.id.cc_item);
            this.cc_item.addTextChangedListener(tw);


            this.no_item=v.findViewById(R.id.no_item);
            this.no_item.addTextChangedListener(tw);

            this.et_mob=v.findViewById(R.id.et_mob);
            this.et_mob.addTextChangedListener(tw);


            this.unit_spin_label=v.findViewById(R.id.unit_label);

            this.name=v.findViewById(R.id.name);
            this.name.addTextChangedListener(tw);

            this.email=v.findViewById(R.id.email);
            this.email.addTextChangedListener(tw);

            this.addr=v.findViewById(R.id.addr);
            this.addr.addTextChangedListener(tw);

            this.area=v.findViewById(R.id.area);
            this.area.addTextChangedListener(tw);

            this.city=v.findViewById(R.id.city);
            this.city.addTextChangedListener(tw);

            this.state=v.findViewById(R.id.state);
            this.state.addTextChangedListener(tw);

            this.country=v.findViewById(R.id.country);
            this.country.addTextChangedListener(tw);


            this.pincode=v.findViewById(R.id.pincode);
            this.pincode.addTextChangedListener(tw);


            this.vehicle=v.findViewById(R.id.vehicle);
            this.vehicle.addTextChangedListener(tw);

            this.save=v.findViewById(R.id.save);

            this.cancel=v.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }


        /**
         * onTextChanged identifies the changed field by comparing the hash code of s with each
         * field's current text, in a fixed order where the first match wins. It then stores the
         * trimmed text under that field's slot name.
         */
        TextWatcher tw=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(et_mob.getText().hashCode()==s.hashCode()){
                    hm.put("mobile_no", s.toString().trim());
                    // A lookup starts only while the flag is set and the untrimmed text is exactly
                    // ten characters long. Ten digits with a leading space count as eleven and do
                    // not trigger it, even though the stored value is trimmed.
                    if(tag ){
                        if(et_mob.getText().length()==10)
                            fetch_detail_by_mob_no();
                    }

                }else if(name.getText().hashCode()==s.hashCode()){
                    hm.put("visitor_name", s.toString().trim());
                }
                else if(addr.getText().hashCode()==s.hashCode()){
                    hm.put("address", s.toString().trim());
                }else if(area.getText().hashCode()==s.hashCode()){
                    hm.put("area", s.toString().trim());
                }else if(city.getText().hashCode()==s.hashCode()){
                    hm.put("city", s.toString().trim());
                }else if(state.getText().hashCode()==s.hashCode()){
                    hm.put("state", s.toString().trim());
                }else if(country.getText().hashCode()==s.hashCode()){
                    hm.put("country", s.toString().trim());
                }else if(pincode.getText().hashCode()==s.hashCode()){
                    hm.put("pin_code", s.toString().trim());
                }else if(vehicle.getText().hashCode()==s.hashCode()){
                    hm.put("vehicle_no", s.toString().trim());
                }else if(c_by.getText().hashCode()==s.hashCode()){
                    hm.put("collection_by", s.toString().trim());
                }else if(cc.getText().hashCode()==s.hashCode()){
                    hm.put("collection_comments", s.toString().trim());
                }else if(cc_item.getText().hashCode()==s.hashCode()){
                    hm.put("collection_item", s.toString().trim());
                }else if(no_item.getText().hashCode()==s.hashCode()){
                    hm.put("no_of_packets", s.toString().trim());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        /**
         * Stores the selected unit's id under unit_id. Picking the Select entry stores null, which
         * validate treats as no unit chosen.
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // The parent id check keeps the listener limited to the unit spinner, should it
                // ever be attached to another spinner.
                if(parent.getId() == R.id.unit ){
                    if( unit_spin.getSelectedItem()!=null ) {

                        Unit obj = (Unit) unit_spin.getSelectedItem();
                        hm.put("unit_id", obj.getId());

                        if(hm.get("unit_id")!=null) {
                            Util.isEmpty(hm.get("unit_id"));
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };


        /**
         * Hides the soft keyboard first, then either posts the whole map or shows the validation
         * message as a long toast.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId()==R.id.save){
                    InputMethodManager inputManager = (InputMethodManager)
                            getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if(validate()) {
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }

            }
        };

    }

}
