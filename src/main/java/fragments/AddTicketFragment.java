/*
 * Collects a new ticket's fields into the string map hm and posts them to the server as a
 * BMS-ADD-NEW-TICKET intent. Text watchers and the two spinners write into hm as the user edits.
 * Tapping the category field opens a dialog that fetches categories; picking one stores its id,
 * clears the type id and fetches that category's types, and picking a type stores the type id.
 * Save runs validate and then AddTicketrequest, which reads hm. Cancel resets the views and hm.
 * The lists and adapters are built in onCreateView and reused by every dialog, so onCreateView
 * must run before any click arrives.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.SpinAdapter;
import application.adapters.ticket.TicketCategorySelectionAdapter;
import application.adapters.ticket.TicketTypeSelectionAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.TicketCategory;
import application.resources.TicketType;
import application.resources.Utils;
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

/**
 * The fragment serves as the click listener for both selection adapters, which report the chosen
 * id, a source tag and a display name.
 */
public class AddTicketFragment  extends BaseFragment implements TicketCategorySelectionAdapter.OnItemTicketCatClickListener,
        TicketTypeSelectionAdapter.OnItemTicketTypeClickListener {
    /**
     * Keys used are ticket_category_id, ticket_type_id, status, priority, ticket_description and
     * close_comment. A key that was never set reads back as null and is sent that way.
     */
    HashMap<String, String> hm = null;
    Context mcontext;
    TextView ticket_cat, save, cancel;
    TextView ticket_type, close_comment_label;
    EditText desc, close_comment;
    AppCompatSpinner status, priority;
    private SpinAdapter adapter;
    RecyclerView ticket_cat_list, ticket_type_list;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    TicketTypeSelectionAdapter ticket_type_adapter;
    TicketCategorySelectionAdapter ticket_cat_adapter;
    /**
     * These list objects are given to the adapters in onCreateView, and the fetch callbacks refill
     * them in place before calling notifyDataSetChanged.
     */
    List<BaseResource> ticket_type_arr, ticket_cat_arr;
    /**
     * Set by validate just before it returns false, then shown in the save button's toast.
     */
    String validate_error;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh map is made each time the view is created, so values entered in an earlier view
        // are not carried over.
        hm = new HashMap<>();
        hm.clear();
        View v = inflater.inflate(R.layout.ticket_dashboard, container, false);
        mcontext = getActivity();
        ticket_type_arr = new ArrayList<BaseResource>();
        ticket_cat_arr = new ArrayList<BaseResource>();

        ticket_cat = v.findViewById(R.id.ticket_cat);
        // Both adapters are created once per view, with this fragment as listener. Each category
        // dialog reuses them, so fetched categories and types stay in place between openings.
        ticket_cat_adapter = new TicketCategorySelectionAdapter(mcontext, ticket_cat_arr,
                this);
        ticket_type_adapter = new TicketTypeSelectionAdapter(mcontext, ticket_type_arr,
                this);
        ticket_cat.setOnClickListener(onClickListener);

        ticket_type = v.findViewById(R.id.ticket_type);
        status = v.findViewById(R.id.status);
        status.setOnItemSelectedListener(onItemSelectedListener);
        priority = v.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);

        desc = v.findViewById(R.id.desc);
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed after every edit, so "  fan  " is stored as "fan". The
                // description is sent but is not checked by validate.
                hm.put("ticket_description", s.toString().trim());
            }
        });

        close_comment_label = v.findViewById(R.id.close_comment_label);
        close_comment = v.findViewById(R.id.close_comment);
        close_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs even while the field is hidden, so a comment typed earlier stays in hm
                // and is sent.
                hm.put("close_comment", s.toString().trim());
            }
        });

        save = v.findViewById(R.id.save);
        cancel = v.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        return v;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // The status and priority spinners share this listener and are told apart by view id.
            switch (adapterView.getId()) {
                case R.id.status:
                    // Position 0 is sent as the fixed "OPEN" rather than the item's text.
                    if (position == 0) {
                        hm.put("status", "OPEN");
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    } else if (position == 2) {
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.VISIBLE);
                        close_comment.setVisibility(View.VISIBLE);
                    } else {
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.priority:
                    // Position 0 clears any priority picked earlier from hm.
                    if (position != 0) {
                        hm.put("priority", priority.getSelectedItem().toString());
                    } else {
                        hm.remove("priority");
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
            // The category field, save and cancel share this listener, branching on the view id.
            switch (view.getId()) {
                case R.id.ticket_cat:
                    ticketCategoryAndTypeSelectionDialog();
                    break;
                case R.id.save:
                    // Hides the soft keyboard before the input is checked.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        // A stale message from an earlier failed attempt is cleared before
                        // sending.
                        validate_error = "";
                        AddTicketrequest(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.cancel:
                    // Cancel empties the text views and returns both spinners to position 0. The
                    // category and type lists stay as they were.
                    ticket_cat.setText("");
                    ticket_type.setText("");
                    desc.setText("");
                    close_comment.setText("");
                    status.setSelection(0);
                    priority.setSelection(0);
                    // Clearing and then putting "OPEN" leaves status present even if the spinner
                    // reports nothing for setSelection(0), so validate still finds a status.
                    hm.clear();
                    hm.put("status", "OPEN");
                    break;
            }
        }
    };

    /**
     * A new dialog is built on each tap. Categories show in a horizontal row and types in a
     * two-column grid, both backed by the shared adapters.
     */
    private void ticketCategoryAndTypeSelectionDialog() {
        dialogBuilder = new AlertDialog.Builder(mcontext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.unit_selection_layout, null);
        TextView unit_group_title = dialogView.findViewById(R.id.unit_group_title);
        unit_group_title.setText("Ticket Category");
        TextView unit_title = dialogView.findViewById(R.id.unit_title);
        unit_title.setText("Ticket Type");

        ticket_cat_list = dialogView.findViewById(R.id.unit_group_list);
        ticket_type_list = dialogView.findViewById(R.id.unit_list);
        LinearLayoutManager hozintalLayoutManagaer = new LinearLayoutManager(
                mcontext, LinearLayoutManager.HORIZONTAL, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mcontext, 2);

        ticket_cat_list.setLayoutManager(hozintalLayoutManagaer);
        ticket_cat_list.setAdapter(ticket_cat_adapter);

        ticket_type_list.setLayoutManager(gridLayoutManager);
        ticket_type_list.setAdapter(ticket_type_adapter);

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        // Applies the DialogAnimation style and a transparent background to the dialog window
        // after create.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The categories are requested after the dialog is shown. The list fills in when the
        // callback updates the adapter.
        fetch_ticket_cat(ticket_cat_list);
    }

    void fetch_ticket_cat(final RecyclerView recyclerView) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM",
                "BMS_GET_TICKET_CAT");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The response text is parsed as a JSON array of TicketCategory. A null or empty
                // result shows an error alert and keeps the previous list.
                List<BaseResource> respose = gson.fromJson(response.getResponse_text(),
                        new TypeToken<List<TicketCategory>>() {
                        }.getType());
                if (respose != null && !respose.isEmpty()) {
                    // The list is refilled in place rather than replaced, so the adapter sees the
                    // new items after the notify.
                    ticket_cat_arr.clear();
                    ticket_cat_arr.addAll(respose);
                    ticket_cat_adapter.notifyDataSetChanged();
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

    /**
     * Six slots are copied straight from params, so an unset priority, description or comment is
     * sent as a null value. creation_time is turned into a string by concatenating it with an
     * empty string.
     */
    public void AddTicketrequest(HashMap<String, String> params) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NEW-TICKET");
        intent.addArgument(new Slot("ticket_category_id", params.get("ticket_category_id")));
        intent.addArgument(new Slot("ticket_type_id", params.get("ticket_type_id")));
        intent.addArgument(new Slot("status", params.get("status")));
        intent.addArgument(new Slot("priority", params.get("priority")));
        intent.addArgument(new Slot("ticket_description", params.get("ticket_description")));
        intent.addArgument(new Slot("close_comment", params.get("close_comment")));
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Announces the new ticket on the default EventBus with the message "add_ticket".
                // The form and hm are not reset after success.
                EventBus.getDefault().post(new EventMessage("add_ticket"));
                Util.showAlertDialog(getBaseActivity(), "Ticket Submitted Successfully..", "Message");
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * The category id sent in the request is read from hm, which onItemTicketCatClick sets just
     * before calling here.
     */
    void fetch_ticket_type_by_cat_id(TextView txt, final RecyclerView recyclerView, String type_id) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM",
                "BMS_GET_TICKET_TYPE");
        intent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<BaseResource> respose = gson.fromJson(response.getResponse_text(),
                        new TypeToken<List<TicketType>>() {
                        }.getType());
                if (respose != null && !respose.isEmpty()) {
                    ticket_type_arr.clear();
                    ticket_type_arr.addAll(respose);
                    // row_index is reset to -1 whenever a new category's types arrive.
                    ticket_type_adapter.row_index = -1;
                    ticket_type_adapter.notifyDataSetChanged();
                } else {
                    // On an empty result the list is emptied, so types from the previously chosen
                    // category can no longer be picked.
                    ticket_type_arr.clear();
                    ticket_type_adapter.row_index = -1;
                    ticket_type_adapter.notifyDataSetChanged();
                    Util.showAlertDialog(mcontext, "Error", "Message");
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * The checks run in order and stop at the first missing key. For example, with a category
     * chosen but no type, the message is "Please Select Category Type Id". Priority, description
     * and close comment are optional.
     */
    public boolean validate() {
        if (hm.get("ticket_category_id") == null) {
            validate_error = "Please Select Category Id";
            return false;
        } else if (hm.get("ticket_type_id") == null) {
            validate_error = "Please Select Category Type Id";
            return false;
        } else if (hm.get("status") == null) {
            validate_error = "Please Select Status";
            return false;
        }
        return true;
    }

    @Override
    public void onItemTicketCatClick(String value, String source, String name) {
        // Every click shows the item's name in a toast, even when its source is not handled.
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (source) {
            // Only the "ticket_cat" source is acted on; any other source is ignored.
            case "ticket_cat":
                hm.put("ticket_category_id", value);
                // The type id is nulled so that validate fails until a type from the new category
                // is picked, even if a type from the old category was chosen earlier.
                hm.put("ticket_type_id", null);
                ticket_cat.setText(name);
                fetch_ticket_type_by_cat_id(ticket_type, ticket_type_list, value);
                break;
        }
    }

    @Override
    public void onItemTicketTypeClick(String value, String source, String name) {
        Toast.makeText(mcontext, name, Toast.LENGTH_LONG).show();
        switch (source) {
            // Only the "ticket_type" source stores a value; the chosen name replaces the text
            // shown in the type field.
            case "ticket_type":
                hm.put("ticket_type_id", value);
                ticket_type.setText(name);
                break;
        }
    }
}
