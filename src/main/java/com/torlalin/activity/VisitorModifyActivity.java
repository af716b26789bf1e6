/*
 * Lets a user edit a visitor record passed in the launching intent under "c4t_visitor" and send
 * the changes to the server. onCreate copies the record's values into the string map hm and into
 * the views. The text watcher and the spinner listener then overwrite hm entries as the user
 * edits, so hm, not the views, is what gets validated and sent. The purpose list loads
 * asynchronously and gets a trailing "Select" entry. Save hides the keyboard and runs validate
 * over hm. If validation passes, modify_request posts a MODIFY-VISITOR request; on success it
 * broadcasts an EventMessage and closes the screen.
 */
package com.torlalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.VisitorPurposeAdapter;
import application.adapters.VisitorUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Purpose;
import application.resources.Unit;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorModifyActivity extends AppCompatActivity {
 TextView save, cancel;
 /**
  * Working copy of the form, keyed by field name. It is created in onCreate, so no listener may
  * run before that. modify_request reads keys such as "name", "pin_code" and "exit_status" from
  * it, and validate checks four of them.
  */
 HashMap<String, String> hm = null;
 /**
  * purpose_arr is the same list handed to purpose_adapter, so filling it and then calling
  * notifyDataSetChanged updates the spinner in place.
  */
 List<BaseResource> unit_arr, purpose_arr;
 /**
  * The record being edited; its values seed hm and its id is sent with the modify request.
  */
 VisitorLog c4t_visitor;
 TextView title;
 EditText et_mob,name,addr,area,city,state,country,pincode,vehicle;
 EditText unit_spin, status_spin, email;
 AppCompatSpinner visitor_type_spin, purpose_spin;
 Context mcontext;
 private VisitorUnitAdapter unit_adapter;
 private VisitorPurposeAdapter purpose_adapter;
 /**
  * Message from the last failed validate, which the save button shows as a toast.
  */
 String validate_error;
 AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
   // One listener serves both spinners, which are told apart by view id.
   switch (adapterView.getId()) {
    case R.id.visitor_type:
     if (visitor_type_spin.getSelectedItem() != null) {
      String text = (String) visitor_type_spin.getSelectedItem();
      hm.put("visitor_type", text);
     }
     break;
    case R.id.purpose:
     // The trailing "Select" entry is not written into hm, so it keeps whatever purpose hm held.
     if (i != purpose_arr.size() - 1) {
      // The cast holds because purpose_arr, the adapter's backing list, is filled only with
      // Purpose items by fetch_purpose.
      Purpose purpose = (Purpose) purpose_spin.getSelectedItem();
      hm.put("purpose", purpose.getId());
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
    // Cancel closes without sending anything, so the edits held in hm are dropped.
    case R.id.cancel:
     finish();
     break;
    case R.id.save:
     // The soft keyboard is hidden before validation, whatever the outcome.
     InputMethodManager imm =(InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
     imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
     if (validate()) {
      // Clears any message left by an earlier failed attempt.
      validate_error = "";
      modify_request(hm);
     } else {
      Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
     }
     break;
   }
  }
 };
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.modify_visitor_dashboard);
  hm = new HashMap<String, String>();
  // The launching intent must carry this extra, because every later step in onCreate reads from
  // it.
  c4t_visitor = (VisitorLog) getIntent().getSerializableExtra("c4t_visitor");
  unit_arr = new ArrayList<>();
  purpose_arr = new ArrayList<>();
  mcontext=this;
  title = findViewById(R.id.title);
  /*--Unit---*/
  unit_spin = findViewById(R.id.unit);
  // The unit is shown as text and its id goes straight into hm; editing this text does not change
  // hm.
  unit_spin.setText(c4t_visitor.getUnit_name());
  hm.put("unit_id", c4t_visitor.getUnit_id());
  /*--Purpose---*/
  purpose_spin = findViewById(R.id.purpose);
  purpose_adapter = new VisitorPurposeAdapter(mcontext, R.layout.spinner_row, purpose_arr);
  purpose_spin.setAdapter(purpose_adapter);
  // fetch_purpose returns before the list arrives. hm gets "purpose" only in its success callback
  // or when the user picks an entry.
  fetch_purpose(purpose_spin);
  purpose_spin.setOnItemSelectedListener(onItemSelectedListener);
  /*--Status---*/
  status_spin = findViewById(R.id.status);
  // Exit status is likewise fixed in hm to the record's value.
  status_spin.setText(c4t_visitor.getExit_status());
  hm.put("exit_status", c4t_visitor.getExit_status());
  /*--Visitor Type---*/
  visitor_type_spin = findViewById(R.id.visitor_type);
  // For any type other than EXPECTED-VISITOR, the spinner is moved to that type's position in the
  // visitor_type string array and the listener is attached. Otherwise it stays at its default
  // position with no listener.
  if(!c4t_visitor.getVisitor_type().equalsIgnoreCase("EXPECTED-VISITOR")){
   String[] languageList = mcontext.getResources().getStringArray(R.array.visitor_type);
   int posi = Arrays.asList(languageList).indexOf(c4t_visitor.getVisitor_type());
   visitor_type_spin.setSelection(posi);
   visitor_type_spin.setOnItemSelectedListener(onItemSelectedListener);
  }
  // The spinner is disabled for every type, so the user cannot pick another one. hm receives the
  // record's type on the next line.
  visitor_type_spin.setEnabled(false);
  hm.put("visitor_type", c4t_visitor.getVisitor_type());
  et_mob=findViewById(R.id.et_mob);
  // The watcher is attached before setText, so setText fires it and replaces the raw value just
  // put into hm with the trimmed text, or removes it when its length is not 10.
  et_mob.addTextChangedListener(tw);
  hm.put("mobile_no", c4t_visitor.getMobile_no());
  et_mob.setText(c4t_visitor.getMobile_no());
  name=findViewById(R.id.name);
  name.addTextChangedListener(tw);
  hm.put("name", c4t_visitor.getName());
  name.setText(c4t_visitor.getName());
  // Email has the watcher but no branch in it and no hm entry, so its text is never sent.
  email=findViewById(R.id.email);
  email.addTextChangedListener(tw);
  addr=findViewById(R.id.addr);
  addr.addTextChangedListener(tw);
  hm.put("address", c4t_visitor.getAddress());
  addr.setText(c4t_visitor.getAddress());
  area=findViewById(R.id.area);
  area.addTextChangedListener(tw);
  hm.put("area", c4t_visitor.getArea());
  area.setText(c4t_visitor.getArea());
  city=findViewById(R.id.city);
  city.addTextChangedListener(tw);
  hm.put("city", c4t_visitor.getCity());
  city.setText(c4t_visitor.getCity());
  state=findViewById(R.id.state);
  state.addTextChangedListener(tw);
  hm.put("state", c4t_visitor.getState());
  state.setText(c4t_visitor.getState());
  country=findViewById(R.id.country);
  country.addTextChangedListener(tw);
  hm.put("country", c4t_visitor.getCountry());
  country.setText(c4t_visitor.getCountry());
  pincode=findViewById(R.id.pincode);
  pincode.addTextChangedListener(tw);
  // setText on the next line fires the watcher, which also stores the code under "pin_code", the
  // key that modify_request reads.
  hm.put("pincode", c4t_visitor.getPin_code());
  pincode.setText(c4t_visitor.getPin_code());
  vehicle=findViewById(R.id.vehicle);
  vehicle.addTextChangedListener(tw);
  hm.put("vehicle_no", c4t_visitor.getVehicle_no());
  vehicle.setText(c4t_visitor.getVehicle_no());
  save = findViewById(R.id.save);
  cancel = findViewById(R.id.cancel);
  save.setOnClickListener(onClickListener);
  cancel.setOnClickListener(onClickListener);
 }
 //copies edited field values into hm; the field is found by comparing text hash codes
 TextWatcher tw = new TextWatcher() {
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
   // Length is checked before trimming but the trimmed text is stored. For example, " 123456789"
   // has length 10 and is stored as "123456789", which then fails the 10-digit check in validate.
   // Any length other than 10 turns the text red and removes the number from hm.
   if(et_mob.getText().hashCode()==s.hashCode()){
    if(s.toString().length()==10){
     hm.put("mobile_no", s.toString().trim());
     et_mob.setTextColor(getResources().getColor(R.color.green));
    } else if(s.toString().length()>10 || s.toString().length() < 10){
     hm.remove("mobile_no");
     et_mob.setTextColor(getResources().getColor(R.color.red_color));
    }
   } else if(name.getText().hashCode()==s.hashCode()){
    // Other fields are stored trimmed with no length check, so clearing a field stores an empty
    // string rather than removing the key.
    hm.put("name", s.toString().trim());
   } else if(addr.getText().hashCode()==s.hashCode()){
    hm.put("address", s.toString().trim());
   } else if(area.getText().hashCode()==s.hashCode()){
    hm.put("area", s.toString().trim());
   } else if(city.getText().hashCode()==s.hashCode()){
    hm.put("city", s.toString().trim());
   } else if(state.getText().hashCode()==s.hashCode()){
    hm.put("state", s.toString().trim());
   } else if(country.getText().hashCode()==s.hashCode()){
    hm.put("country", s.toString().trim());
   } else if(pincode.getText().hashCode()==s.hashCode()){
    // Stored as "pin_code", the key that modify_request sends.
    hm.put("pin_code", s.toString().trim());
   } else if(vehicle.getText().hashCode()==s.hashCode()){
    hm.put("vehicle_no", s.toString().trim());
   }else if(vehicle_parking != null && vehicle_parking.getText().hashCode()==s.hashCode()){
    hm.put("vehicle_parking", s.toString().trim());
   }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
 };
 /**
  * Only the watcher reads this field, and only after a null check.
  */
 EditText vehicle_parking;
 /**
  * Checks run in the order unit, mobile, purpose, status, and the first failure sets
  * validate_error and returns false. Name, address and the other text fields are not checked, so
  * they may be empty or absent when sent.
  */
 public boolean validate() {
  if (hm.get("unit_id") == null) {
   validate_error = "Please Select Unit";
   return false;
  } else if (hm.get("mobile_no") == null || hm.get("mobile_no").length() != 10) {
   validate_error = "Mobile No. must have 10 digit";
   return false;
  } else if (hm.get("purpose") == null) {
   validate_error = "Please Select Purpose";
   return false;
  } else if (hm.get("exit_status") == null) {
   validate_error = "Please Select Status";
   return false;
  }
  return true;
 }

 void fetch_unit(final Spinner spinner) {
  unit_adapter = new VisitorUnitAdapter(mcontext, R.layout.spinner_row, unit_arr);
  spinner.setAdapter(unit_adapter);
  ServerRequestHandler handler = new ServerRequestHandler(mcontext, true);
  handler.setServerUrl(GlobalData.getInstance().getServerURL());
  handler.setResource("request");
  Request request = new Request();
  Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
  request.setIntent(intent);
  handler.postDataRequest(request, new PostTSICallback() {
   @Override
   public void success(Response response) {
    Gson gson = new Gson();
    List<Unit> tmp = null;
    tmp = gson.fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
    }.getType());
     if(tmp != null && !tmp.isEmpty()){
      Unit unit=new Unit();
      unit.setId(null);
      unit.setName("Select");
      tmp.add(unit);
      unit_arr.addAll(tmp);
      int posi=unit_arr.indexOf(c4t_visitor.getUnit_id());
      spinner.setSelection(posi);
      hm.put("unit_id", c4t_visitor.getUnit_id());
      unit_adapter.notifyDataSetChanged();
     }else{
      Util.showAlertDialog(mcontext, "Error", "Message");
     }
   }

   @Override
   public void error(String errormsg) {
    Util.showAlertDialog(mcontext, errormsg, "Message");
   }
  });
 }
 /**
  * Loads the purposes, appends a "Select" entry with a null id, selects the record's purpose and
  * stores it in hm. A null or empty list leaves the spinner empty and shows no message; only a
  * request error raises a dialog.
  */
 void fetch_purpose(final Spinner spinner) {
  ServerRequestHandler handler = new ServerRequestHandler(mcontext, true);
  handler.setServerUrl(GlobalData.getInstance().getServerURL());
  handler.setResource("request");
  Request request = new Request();
  Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE");
  request.setIntent(intent);
  handler.postDataRequest(request, new PostTSICallback() {
   @Override
   public void success(Response response) {
    Gson gson = new Gson();
    List<Purpose> tmp = null;
    tmp = gson.fromJson(response.getResponse_text(), new TypeToken<List<Purpose>>() {
    }.getType());
    if(tmp != null && !tmp.isEmpty()){
     Purpose purpose=new Purpose();
     purpose.setId(null);
     purpose.setName("Select");
     tmp.add(purpose);
     // Filling the adapter's own list, then calling notifyDataSetChanged below, refreshes the
     // spinner.
     purpose_arr.addAll(tmp);
     // Defaults to the trailing Select entry; the loop moves it to the entry whose id equals the
     // record's purpose. With ids [A, B] plus Select and purpose B, posi becomes 1; with purpose C
     // it stays 2.
     int posi=purpose_arr.size()-1;
     for (int p=0; p<purpose_arr.size(); p++) if (purpose_arr.get(p).getId()!=null && purpose_arr.get(p).getId().equals(c4t_visitor.getPurpose())) posi=p;
     spinner.setSelection(posi);
     // hm takes the record's purpose even when no entry matched, so validate passes this check
     // whenever the record has a purpose.
     hm.put("purpose", c4t_visitor.getPurpose());
     purpose_adapter.notifyDataSetChanged();
    }
   }

   @Override
   public void error(String errormsg) {
    Util.showAlertDialog(mcontext, errormsg, "Message");
   }
  });
 }
 @Override
 protected void onStart() {
  super.onStart();
  // Registered only between onStart and onStop, so events posted while the screen is stopped are
  // not delivered here.
  EventBus.getDefault().register(this);
 }

 @Override
 protected void onStop() {
  super.onStop();
  EventBus.getDefault().unregister(this);
 }

 @Subscribe(threadMode = ThreadMode.MAIN)
 public void messageEventFromService(EventMessage eventMessage) {
 }

 /**
  * The parameter shadows the field, and the save button passes the field itself. Keys missing from
  * the map give null slot values, and the map key "name" is sent as "visitor_name".
  */
 public void modify_request(HashMap<String, String> hm) {
  ServerRequestHandler handler = new ServerRequestHandler(mcontext, true);
  handler.setServerUrl(GlobalData.getInstance().getServerURL());
  handler.setResource("request");
  Request request = new Request();
  Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "MODIFY-VISITOR");
  // The record's id, not a form value, identifies which visitor to modify.
  intent.addArgument(new Slot("id", c4t_visitor.getId()));
  intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
  intent.addArgument(new Slot("visitor_name", hm.get("name")));
  intent.addArgument(new Slot("address", hm.get("address")));
  intent.addArgument(new Slot("area", hm.get("area")));
  intent.addArgument(new Slot("city", hm.get("city")));
  intent.addArgument(new Slot("state", hm.get("state")));
  intent.addArgument(new Slot("country", hm.get("country")));
  intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
  intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
  intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
  intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
  intent.addArgument(new Slot("purpose", hm.get("purpose")));
  intent.addArgument(new Slot("exit_status", hm.get("exit_status")));
  request.setIntent(intent);
  handler.postDataRequest(request, new PostTSICallback() {
   @Override
   public void success(Response response) {
    // Registered subscribers receive the MODIFY_VISITOR event before this screen finishes. On
    // error, a dialog is shown and the screen stays open with the user's edits.
    EventBus.getDefault().post(new EventMessage("MODIFY_VISITOR"));
    Toast.makeText(mcontext, "Visiter Modified...", Toast.LENGTH_SHORT).show();
    finish();
   }
   @Override
   public void error(String errormsg) {
    Util.showAlertDialog(mcontext, errormsg, "Message");
   }
  });
 }
}
