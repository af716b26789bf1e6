/*
 * Builds a visitor gate pass. The form's text fields and two server-filled spinners each write
 * their current value into one shared string map. Save checks that map and shows its contents as a
 * QR code that can be shared as a PNG. Text changes reach the map through a single watcher, and
 * spinner picks through a single selection listener. Both lists arrive asynchronously from the
 * server with a "Select" entry appended last and preselected. The map is the only state read by
 * validation and by the QR builder, so a field counts only once its listener has stored it.
 */
package fragments;

import android.graphics.Color;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.VisitorPurposeAdapter;
import application.adapters.VisitorUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Purpose;
import application.resources.Unit;
import application.resources.VCard;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.glxn.qrgen.android.QRCode;

public class AddGatePassFragment extends BaseFragment {

    List<BaseResource> unit_arr;
    private VisitorUnitAdapter unit_adapter;
    List<BaseResource> purpose_arr;
    private VisitorPurposeAdapter purpose_adapter;
    /**
     * Keys written by the listeners and read by validate and showBarCodeDialog; a key that is
     * missing or set to null counts as not filled.
     */
    HashMap<String, String> hm = null;
    boolean tag = true;
    EditText et_mob;
    EditText name;
    EditText email;
    EditText addr;
    EditText area;
    EditText city;
    EditText state;
    EditText country;
    EditText pincode;
    EditText visitor_type;
    EditText vehicle_parking;
    AppCompatSpinner unit_spin, purpose_spin;
    TextView cancel, save;
    /**
     * Set by showBarCodeDialog and read by shareImage, so sharing depends on a QR code having been
     * built first.
     */
    Bitmap myBitmap;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    private BaseActivity activity;
    Context mcontext;
    /**
     * Holds the message of the first failed check in validate, which Save shows in a toast.
     */
    String validate_error;
    EditText vehicle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bar_code_genrator, container, false);
        mcontext = getActivity();

        hm = new HashMap<>();

        unit_arr = new ArrayList<>();

        purpose_arr = new ArrayList<>();

        unit_spin = view.findViewById(R.id.unit);
        unit_adapter = new VisitorUnitAdapter(mcontext, R.layout.spinner_row, unit_arr);
        unit_spin.setAdapter(unit_adapter);
        // The request is asynchronous, so the spinner starts empty and is filled later in the
        // success callback.
        fetch_unit(unit_spin);
        unit_spin.setOnItemSelectedListener(onItemSelectedListener);

        purpose_spin = view.findViewById(R.id.purpose);
        purpose_adapter = new VisitorPurposeAdapter(mcontext, R.layout.spinner_row, purpose_arr);
        purpose_spin.setAdapter(purpose_adapter);
        purpose_spin.setOnItemSelectedListener(onItemSelectedListener);
        fetch_purpose(purpose_spin);

        visitor_type = view.findViewById(R.id.visitor_type);
        visitor_type.setText("EXPECTED-VISITOR");
        // visitor_type has no text watcher, so its fixed value is put into the map here directly.
        hm.put("visitor_type", "EXPECTED-VISITOR");


        et_mob = view.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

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
        // The watcher is attached before setText, so this call runs onTextChanged and stores
        // country in hm; in the reverse order validate would report the country as missing.
        country.setText("INDIA");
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

    /**
     * One listener serves both spinners, telling them apart by view id; each pick overwrites the
     * id and display name stored for that list.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()) {

                case R.id.unit:

                    // Guards against the adapter having no item to return, as before the server
                    // list has arrived.
                    if (unit_spin.getSelectedItem() != null) {
                        Unit unit = (Unit) unit_spin.getSelectedItem();
                        hm.put("unit_id", unit.getId());
                        hm.put("unit_name", unit.getName());

                    }
                    break;

                case R.id.purpose:
                    // The "Select" placeholder is appended last, so picking it stores a null
                    // purpose_id.
                    if (purpose_spin.getSelectedItem() != null) {
                        Purpose purpose = (Purpose) purpose_spin.getSelectedItem();
                        hm.put("purpose_id", purpose.getId());
                        hm.put("purpose_value", purpose.getName());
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
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.save:
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The field map itself is handed to the QR builder, and validate_error is
                    // cleared before the dialog opens.
                    if (validate()) {
                        validate_error = "";
                        showBarCodeDialog(R.layout.qr_code, hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }


                    break;
                case R.id.cancel:
                    getBaseActivity().onBackPressed();
                    break;

            }
        }
    };
    /**
     * Shared by every form field; all work happens in onTextChanged, where s is the changed
     * field's live Editable.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // find the edited field by comparing its Editable with the changed text
            if (et_mob.getText() == s) {

                // Length is checked before trimming. Exactly 10 characters stores the number and
                // turns the text green; anything else, such as 9 or 11 digits, stores null so
                // validate rejects it, and turns the text red.
                if (s.toString().length() == 10) {
                    hm.put("mobile_no", s.toString().trim());
                    et_mob.setTextColor(AddGatePassFragment.this.getBaseActivity().getResources().getColor(R.color.green));
                } else if (s.toString().length() > 10 || s.toString().length() < 10) {
                    hm.put("mobile_no", null);
                    et_mob.setTextColor(AddGatePassFragment.this.getBaseActivity().getResources().getColor(R.color.red_color));
                }
            } else if (name.getText() == s) {
                hm.put("visitor_name", s.toString().trim());
            } else if (addr.getText() == s) {
                hm.put("address", s.toString().trim());

            } else if (area.getText() == s) {
                hm.put("area", s.toString().trim());

            } else if (city.getText() == s) {
                hm.put("city", s.toString().trim());

            } else if (state.getText() == s) {
                hm.put("state", s.toString().trim());

            } else if (country.getText() == s) {
                // The country branch stores the fixed value rather than the typed text, and the
                // field is disabled right after its one setText.
                hm.put("country", "INDIA");

            } else if (pincode.getText() == s) {
                hm.put("pin_code", s.toString().trim());

            } else if (vehicle.getText() == s) {
                hm.put("vehicle_no", s.toString().trim());

            }

        }
    };


    /**
     * Posts a BMS-CUSTOMER-SITE-UNIT request and parses response_text as a JSON array of Unit.
     */
    void fetch_unit(final Spinner dest) {

        ServerRequestHandler request = new ServerRequestHandler(getBaseActivity(), true);
        request.setServerUrl(GlobalData.getInstance().getServerURL());
        request.setResource("request");
        Request req = new Request();
        req.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT"));

        request.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Unit> obj = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Unit>>() {
                }.getType());
                if (obj != null && !obj.isEmpty()) {

                    // The placeholder has a null id, so while it is selected unit_id is null and
                    // validate fails with the unit message.
                    Unit placeholder = new Unit();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    obj.add(placeholder);

                    unit_arr.addAll(obj);

                    // Example: three units plus the placeholder give size 4, so index 3, the
                    // placeholder, is preselected.
                    dest.setSelection(obj.size() - 1);
                    unit_adapter.notifyDataSetChanged();

                } else {
                    // A null or empty list shows an error dialog instead of filling the spinner.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Same flow as fetch_unit with the VISITOR-PURPOSE intent and Purpose items; a null or empty
     * list leaves the spinner empty and shows no dialog.
     */
    void fetch_purpose(final Spinner dest) {

        ServerRequestHandler request = new ServerRequestHandler(getBaseActivity(), true);
        request.setServerUrl(GlobalData.getInstance().getServerURL());
        request.setResource("request");
        Request req = new Request();
        req.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE"));

        request.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<Purpose> obj = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<Purpose>>() {
                }.getType());
                if (obj != null && !obj.isEmpty()) {

                    Purpose placeholder = new Purpose();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    obj.add(placeholder);
                    purpose_arr.addAll(obj);
                    dest.setSelection(obj.size() - 1);
                    purpose_adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Checks the map in a fixed order and stops at the first gap, so only one message is reported
     * at a time. A key fails when it is null or when Util.isEmpty flags it. area, pin_code and
     * vehicle_no are not checked and may be absent.
     */
    public boolean validate() {
        if (hm.get("mobile_no") == null || Util.isEmpty(hm.get("mobile_no"))) {
            validate_error = "Please Select Mobile No.";
            return false;
        }
        if (hm.get("visitor_name") == null || Util.isEmpty(hm.get("visitor_name"))) {
            validate_error = "Please Select Name";
            return false;
        }
        if (hm.get("address") == null || Util.isEmpty(hm.get("address"))) {
            validate_error = "Please Select Address";
            return false;
        }
        if (hm.get("city") == null || Util.isEmpty(hm.get("city"))) {
            validate_error = "Please Select City";
            return false;
        }
        if (hm.get("state") == null || Util.isEmpty(hm.get("state"))) {
            validate_error = "Please Select State";
            return false;
        }
        if (hm.get("country") == null || Util.isEmpty(hm.get("country"))) {
            validate_error = "Please Select Country";
            return false;
        }
        if (hm.get("unit_id") == null || Util.isEmpty(hm.get("unit_id"))) {
            validate_error = "Please Select Unit";
            return false;
        }
        if (hm.get("purpose_id") == null || Util.isEmpty(hm.get("purpose_id"))) {
            validate_error = "Please Select Purpose";
            return false;
        }

        return true;
    }

    /**
     * barCodeImage is a layout id, not an image. When called from Save, the parameter hm is the
     * same map as the field it shadows.
     */
    private void showBarCodeDialog(int barCodeImage, HashMap<String, String> hm) {

        dialogBuilder = new AlertDialog.Builder(mcontext);
        View layoutView = getLayoutInflater().inflate(barCodeImage, null);
        AppCompatImageView bar_img = layoutView.findViewById(R.id.bar_code_img);
        TextView share = layoutView.findViewById(R.id.share_bt);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage("Gate Pass");
            }
        });

        // Copies each stored key into a VCard; keys that were never set come out as null.
        VCard card = new VCard();
        card.setVisitor_type(hm.get("visitor_type"));
        card.setMobile_no(hm.get("mobile_no"));
        card.setVisitor_name(hm.get("visitor_name"));
        card.setAddress(hm.get("address"));
        card.setArea(hm.get("area"));
        card.setCity(hm.get("city"));
        card.setState(hm.get("state"));
        card.setCountry(hm.get("country"));
        card.setPin_code(hm.get("pin_code"));
        card.setVehicle_no(hm.get("vehicle_no"));
        card.setPurpose_id(hm.get("purpose_id"));
        card.setPurpose_value(hm.get("purpose_value"));
        card.setUnit_id(hm.get("unit_id"));
        card.setUnit_name(hm.get("unit_name"));

        // By default Gson leaves null fields out of its output, so optional fields left blank do
        // not appear in the QR text.
        String json = new Gson().toJson(card);

        // The bitmap is kept in the field so the share button in this dialog can write it out
        // later.
        myBitmap = QRCode.from(json).bitmap();
        bar_img.setImageBitmap(myBitmap);

        dialogBuilder.setView(layoutView);

        alertDialog = dialogBuilder.create();
        // The window exists once create() has run, so the animation style and transparent
        // background are set between create and show.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Writes the current QR bitmap as a PNG under a fixed name in the external storage root and
     * offers it to other apps through a chooser.
     */
    private void shareImage(String s) {
        android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/png");
        share.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.png");
        try {
            // createNewFile returns false when the file already exists, and the stream below
            // truncates it, so each share replaces the previous image.
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            // A write failure is logged, and the chooser is not opened.
            e.printStackTrace();
            return;
        }
        // The chooser receives a file URI for the written image, and the intent carries the
        // read-permission flag set above.
        share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
        getBaseActivity().startActivity(android.content.Intent.createChooser(share, "Share Gate-Pass"));
    }

}
