/*
 * Drives a one-row form for creating a ticket. getView inflates the form and builds a ViewHolder,
 * whose constructor binds the category and type spinners to ticket_cat_res and ticket_type_res and
 * starts the category fetch. Spinner picks and description edits all write into the shared map hm,
 * and picking a real category clears the type list and fetches the types for that category. Save
 * copies the close comment when it is shown and runs validate. If validation passes, it hands hm
 * to request, which posts the ticket and announces it on the default EventBus.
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
import application.resources.TicketCategory;
import application.resources.TicketType;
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

public class TicketAddAdapter extends CustomAdapter {
    private BaseActivity activity;
    /**
     * Both spinner adapters are created in the ViewHolder constructor. The fetch callbacks call
     * notifyDataSetChanged on them, so they must exist before any fetch response arrives.
     */
    private SpinAdapter adapter;
    private SpinTicketTypeAdapter adapter_tt;
    /**
     * These are the backing lists shared with the two spinner adapters. The fetch callbacks only
     * append to them, and the category listener clears the type list before each type fetch.
     */
    List<BaseResource> ticket_cat_res, ticket_type_res;
    /**
     * Keys are the slot names sent by request(): ticket_category_id, ticket_type_id, status,
     * priority, ticket_description and close_comment.
     */
    HashMap<String, String> hm = null;

    /**
     * hm and both backing lists start empty, so the spinners show nothing until the category fetch
     * succeeds.
     */
    public TicketAddAdapter(BaseActivity activity, List<BaseResource> resources) {
        super(activity, resources, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        ticket_cat_res = new ArrayList<BaseResource>();
        ticket_type_res = new ArrayList<BaseResource>();
    }

    /*ACTION -	BMS_GET_TICKET_CAT
    REQUIRED FILEDS -
    RES DETAILS -
        	creation_time - epoch timestamp in milli seconds
        	id - ticket category id
        	name - name of the ticket category
        	tenant - tenant under which the ticket category is available
     */
    void fetch_ticket_cat(Spinner ticket_cat) {
        // Each fetch builds its own ServerRequestHandler pointed at the global server URL and the
        // request resource.
        ServerRequestHandler serverRequestManager = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestManager.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestManager.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_CAT");
        request.setIntent(intent);
        serverRequestManager.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Gson returns null for a null response text, and the check below treats that the
                // same as an empty list.
                List<TicketCategory> ticket_categories = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<TicketCategory>>() {
                }.getType());
                if (ticket_categories != null && !ticket_categories.isEmpty()) {
                    // A placeholder named Select with a null id is appended last and then
                    // selected. For example, three categories give a four-entry list and selection
                    // index 3. Choosing the placeholder puts null into hm, which the listener's
                    // check skips and validate rejects.
                    TicketCategory ticketCategory = new TicketCategory();
                    ticketCategory.setId(null);
                    ticketCategory.setName("Select");
                    ticket_categories.add(ticketCategory);
                    ticket_cat_res.addAll(ticket_categories);
                    ticket_cat.setSelection(ticket_categories.size()-1);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null or empty category list shows an alert and leaves the spinner empty.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /*ACTION -	BMS_GET_TICKET_TYPE
    REQUIRED FILEDS -
     	ticket_category_id - ticket category id
    RES DETAILS -
        	creation_time -	epoch timestamp in milli seconds
         	id - ticket type id
         	name - name of the ticket type
         	tenant - tenant under which the ticket type is available
     */
    void fetch_ticket_type_by_cat_id(Spinner ticket_type) {

        ServerRequestHandler serverRequestManager = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestManager.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestManager.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_TYPE");
        // The category id is read from hm, so the listener must store it before calling this
        // method, as the ticket_cat case does.
        intent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));
        request.setIntent(intent);
        serverRequestManager.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                List<TicketType> ticketType_res = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<TicketType>>() {
                }.getType());
                // This uses the same Select placeholder pattern as the categories. An empty reply
                // shows no alert and leaves the type list empty, because the caller cleared it
                // before fetching.
                if (ticketType_res != null && !ticketType_res.isEmpty()) {
                    TicketType ticketType = new TicketType();
                    ticketType.setId(null);
                    ticketType.setName("Select");
                    ticketType_res.add(ticketType);

                    ticket_type_res.addAll(ticketType_res);
                    ticket_type.setSelection(ticketType_res.size()-1);
                    adapter_tt.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // Only a freshly inflated row builds a ViewHolder, and with it a new category fetch; a
        // recycled row that already carries a tag is returned untouched.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ticket_dashboard, parent, false);


            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder view_holder = (ViewHolder) convertView.getTag();
            if (view_holder == null) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.ticket_dashboard, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        return convertView;
    }


    /*ACTION -	BMS-ADD-NEW-TICKET
    REQURIED DATA -
        ticket_category_id - ticket category id
        ticket_type_id - ticket type id associated with ticket category
        priority (optional) - priority for ticket
        status - status for ticket
        ticket_description (optional) - text description for the ticket
        close_comment (optional) - comment for ticket.
     */
    public void request(HashMap<String, String> hashMap) {
        ServerRequestHandler serverRequestManager = new ServerRequestHandler(activity, true);
        serverRequestManager.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestManager.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NEW-TICKET");
        // Each slot takes hm's value as it is. A key that was never set, such as priority after
        // position 0 was chosen, yields null from the map and is passed as null to its Slot.
        intent.addArgument(new Slot("ticket_category_id", hashMap.get("ticket_category_id")));
        intent.addArgument(new Slot("ticket_type_id", hashMap.get("ticket_type_id")));
        intent.addArgument(new Slot("status", hashMap.get("status")));
        intent.addArgument(new Slot("priority", hashMap.get("priority")));
        intent.addArgument(new Slot("ticket_description", hashMap.get("ticket_description")));
        intent.addArgument(new Slot("close_comment", hashMap.get("close_comment")));
        // creation_time is not part of the form; it is the current timestamp from Utils, turned
        // into a string.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        serverRequestManager.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Posting add_ticket on the default EventBus lets any subscriber react to the new
                // ticket before the success alert is shown.
                EventBus.getDefault().post(new EventMessage("add_ticket"));
                Util.showAlertDialog(getBaseActivity(), "Ticket Submitted Successfully..", "Message");
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * A fixed count of one keeps the form to a single row.
     */
    @Override
    public int getCount() {
        return 1;
    }

    class ViewHolder {
        AppCompatSpinner ticket_cat, ticket_type, status, priority;
        EditText desc;
        TextView close_comment_label, save, cancel;
        EditText close_comment;
        String validate_error;

        /**
         * One listener serves all four spinners and tells them apart by the view id of the parent.
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()){
                    case R.id.ticket_cat:
                        // Returns early while the spinner has no entries, for example before the
                        // category fetch has filled the list.
                        if (ticket_cat.getSelectedItem() == null)
                            return;

                        TicketCategory ticketCategory = (TicketCategory) ticket_cat.getSelectedItem();
                        hm.put("ticket_category_id", ticketCategory.getId());

                        // Only a real id starts a type fetch. The old types and the old
                        // ticket_type_id are dropped first, so a type from the previous category
                        // can never be submitted with the new one.
                        if (hm.get("ticket_category_id") != null && !Util.isEmpty(hm.get("ticket_category_id"))) {
                            ticket_type_res.clear();
                            hm.remove("ticket_type_id");
                            adapter_tt.notifyDataSetChanged();
                            fetch_ticket_type_by_cat_id(ticket_type);
                        }
                        break;

                    case R.id.ticket_type:

                        if(ticket_type.getSelectedItem()==null)
                            return;

                        TicketType ticketType = (TicketType) ticket_type.getSelectedItem();
                        hm.put("ticket_type_id", ticketType.getId());
                        break;


                    case R.id.status:
                       // Position 0 stores the literal OPEN rather than the spinner text. Position
                       // 2 stores the spinner text and shows the close comment field and its
                       // label, and every other position hides them again.
                       if(position==0){
                           hm.put("status", "OPEN");
                           close_comment_label.setVisibility(View.INVISIBLE);
                           close_comment.setVisibility(View.INVISIBLE);
                       }
                       else if(position==2){
                           hm.put("status", status.getSelectedItem().toString());
                           close_comment_label.setVisibility(View.VISIBLE);
                           close_comment.setVisibility(View.VISIBLE);
                       }
                       else {
                           hm.put("status", status.getSelectedItem().toString());
                           close_comment_label.setVisibility(View.INVISIBLE);
                           close_comment.setVisibility(View.INVISIBLE);
                       }
                        break;

                    case R.id.priority:
                        // Position 0 clears any priority chosen earlier from hm.
                        if(position==0) {
                            hm.remove("priority");
                            return;
                        }
                       hm.put("priority",priority.getSelectedItem().toString());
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

                // Only clicks from the save view act, and the soft keyboard is hidden before
                // validating.
                if (v.getId() == R.id.save) {
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The close comment is taken only while it is visible, which is with status
                    // position 2. Otherwise null is stored, overwriting any text from an earlier
                    // save so that it is not sent.
                    hm.put("close_comment", close_comment.getVisibility() == View.VISIBLE ? close_comment.getText().toString().trim() : null);
                    // validate_error is reset only on success. On failure it holds the message set
                    // by validate, which is shown as a long toast.
                    if (validate()) {
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        /**
         * Checks category, then type, then status, and stops at the first missing one. A key
         * holding null, as the Select placeholder leaves it, fails the same way as an absent key.
         * Priority, description and close comment are optional.
         */
        public boolean validate() {

            if (hm.get("ticket_category_id") == null) {
                validate_error = "Please Select Category Id";
                return false;
            } else if (hm.get("ticket_type_id") == null) {
                validate_error = "Please Select Category Type Id";
                return false;
            }else if(hm.get("status")==null){
                validate_error="Please Select Status";
                return false;
            }
                return true;
        }

        /**
         * Order matters here: each spinner adapter is built and attached before anything can
         * notify it, and fetch_ticket_cat receives ticket_cat so that its callback can select the
         * placeholder.
         */
        ViewHolder(View view) {

            ticket_cat = view.findViewById(R.id.ticket_cat);
            adapter = new SpinAdapter(activity, R.layout.spinner_row, ticket_cat_res);
            ticket_cat.setAdapter(adapter);
            fetch_ticket_cat(ticket_cat);
            ticket_cat.setOnItemSelectedListener(onItemSelectedListener);

            ticket_type = view.findViewById(R.id.ticket_type);
            adapter_tt = new SpinTicketTypeAdapter(activity, R.layout.spinner_row, ticket_type_res);
            ticket_type.setAdapter(adapter_tt);
            ticket_type.setOnItemSelectedListener(onItemSelectedListener);

            status = view.findViewById(R.id.status);
            status.setOnItemSelectedListener(onItemSelectedListener);

            priority = view.findViewById(R.id.priority);
            priority.setOnItemSelectedListener(onItemSelectedListener);

            desc = view.findViewById(R.id.desc);
            desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable text) {
                    // Every edit stores the trimmed text, so clearing the field leaves an empty
                    // string rather than removing the key.
                    hm.put("ticket_description", text.toString().trim());
                }
            });

            close_comment_label = view.findViewById(R.id.close_comment_label);
            close_comment = view.findViewById(R.id.close_comment);
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

        }
    }
}
