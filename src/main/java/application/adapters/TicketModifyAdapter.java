/*
 * Shows a one-row form for editing an existing ticket and posts the changes to the server. The
 * ViewHolder built in getView wires up the status, priority, category and type spinners, the
 * description field and the save button. Each listener writes the user's choices into the shared
 * map hm. Choosing a category stores its id and clears the type list, then calls
 * fetch_ticket_type_by_cat_id, which reads that id back from hm and refills the type spinner. Save
 * runs validate against hm; when it passes, hm goes to request, which posts a modify intent and
 * announces success on the EventBus.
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
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.Ticket;
import application.resources.TicketCategory;
import application.resources.TicketType;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketModifyAdapter extends CustomAdapter {
    private BaseActivity activity;
    /**
     * Form state keyed by field name: status, priority, ticket_category_id, ticket_type_id,
     * ticket_description and close_comment. A key that is absent or maps to null counts as not
     * chosen in validate.
     */
    HashMap<String, String> hm = null;
    /**
     * Backing lists for the category and type spinners. The spinner adapters wrap these same
     * lists, so the fetch callbacks fill them in place and then notify the adapter.
     */
    List<BaseResource> ticket_cat_res;
    List<BaseResource> ticket_type_res;
    /**
     * Both are created in the ViewHolder constructor, and the fetch callbacks call
     * notifyDataSetChanged on them, so a fetch must complete only after getView has built a
     * holder.
     */
    private SpinAdapter adapter;
    private SpinTicketTypeAdapter adapter_tt;
    Ticket c4t_ticket;

    public TicketModifyAdapter(BaseActivity activity, List<BaseResource> items, Ticket c4t_ticket) {
        super(activity, items, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        ticket_cat_res = new ArrayList<>();
        ticket_type_res = new ArrayList<>();
        this.c4t_ticket = c4t_ticket;
    }

    /**
     * Loads the ticket categories from the server into ticket_cat_res. On success a "Select" entry
     * with a null id is appended last and selected: with three categories the list holds four
     * entries and the selection moves to index 3. Picking that entry puts a null category id in
     * hm, which validate rejects. A null or empty reply shows an error dialog and leaves the list
     * unchanged.
     */
    void fetch_ticket_cat(final Spinner ticket_cat) {
        ServerRequestHandler mServerRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        mServerRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        mServerRequestHandler.setResource("request");
        Request mRequest = new Request();
        mRequest.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_CAT"));

        mServerRequestHandler.postDataRequest(mRequest, new PostTSICallback() {
            @Override
            public void success(Response mResponse) {
                Gson gson = new Gson();
                List<TicketCategory> ticket_cat_res1 = gson.fromJson(mResponse.getResponse_text(),
                        new TypeToken<List<TicketCategory>>() {
                        }.getType());
                if (ticket_cat_res1 == null || ticket_cat_res1.isEmpty()) {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                } else {
                    TicketCategory all = new TicketCategory();
                    all.setId((null));
                    all.setName("Select");
                    ticket_cat_res1.add(all);
                    // size() - 1 points at the placeholder in ticket_cat_res only while that list
                    // was empty before addAll, as it is on the first load.
                    ticket_cat_res.addAll(ticket_cat_res1);
                    ticket_cat.setSelection(ticket_cat_res1.size() - 1);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void error(String Message) {
                Util.showAlertDialog(getBaseActivity(), Message, "Message");

            }
        });
    }

    /**
     * Asks the server for the types of the category stored in hm under ticket_category_id, so the
     * caller must put that id in hm first. A non-empty reply is appended to ticket_type_res with a
     * trailing "Select" placeholder with a null id, and the placeholder becomes the selection. A
     * null or empty reply leaves the type list as it was and shows no message, unlike the category
     * fetch.
     */
    void fetch_ticket_type_by_cat_id(final Spinner ticket_type) {
        ServerRequestHandler mServerRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        mServerRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        mServerRequestHandler.setResource("request");
        Request mRequest = new Request();
        Intent mIntent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_TYPE");
        mIntent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));

        mRequest.setIntent(mIntent);

        mServerRequestHandler.postDataRequest(mRequest, new PostTSICallback() {
            @Override
            public void success(Response mResponse) {
                Gson gson = new Gson();
                List<TicketType> ticket_type_res1 = gson.fromJson(mResponse.getResponse_text(),
                        new TypeToken<List<TicketType>>() {
                        }.getType());

                if (ticket_type_res1 != null && !ticket_type_res1.isEmpty()) {

                    TicketType all = new TicketType();
                    all.setId((null));
                    all.setName("Select");
                    ticket_type_res1.add(all);
                    ticket_type_res.addAll(ticket_type_res1);
                    ticket_type.setSelection(ticket_type_res1.size() - 1);
                    adapter_tt.notifyDataSetChanged();

                }
            }

            @Override
            public void error(String Message) {
                Util.showAlertDialog(getBaseActivity(), Message, "Message");
            }
        });
    }

    /**
     * Only the name is lowercased, so term must already be lowercase; an item that is not a
     * C4tObject makes the cast throw.
     */
    protected boolean _filter(BaseResource baseRes, String term) {
        return (((C4tObject) baseRes).getName().toLowerCase().contains(term));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without an activity there is nothing to inflate from, so no view is returned.
        if (activity == null) {
            return null;
        }
        // Each new holder re-creates the spinner adapters and rebinds every listener. A recycled
        // view that carries its holder tag is returned as it is and keeps the state it already
        // shows.
        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.ticket_dashboard, parent, false);
            /*** Set view Holder and tag to it ***/
            convertView.setTag(new ViewHolder(convertView));
        } else {

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {

                convertView = LayoutInflater.from(activity).inflate(R.layout.ticket_dashboard, parent, false);/* Create a new view and place on it all UI elements */

                /*** Set ViewHolder to new view ***/
                convertView.setTag(new ViewHolder(convertView));
            }
        }

        return convertView;
    }

    class ViewHolder {

        AppCompatSpinner status, ticket_cat, ticket_type, priority;
        EditText desc, close_comment;
        TextView cancel, save;
        TextView close_comment_label;
        String validate_error;
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves all four spinners; the spinner's view id decides which hm
                // key is updated.
                switch (parent.getId()) {

                    case (R.id.status):
                        // Position 0 is stored as the fixed value OPEN. Position 2 is the only
                        // choice that shows the close comment field. Any other position stores the
                        // spinner's own text.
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

                        // Position 0 is never stored, so choosing it after another priority leaves
                        // the earlier value in hm.
                        if (position != 0) {
                            hm.put("priority", priority.getSelectedItem().toString());
                        }

                        break;

                    case R.id.ticket_cat:
                        if (ticket_cat.getSelectedItem() != null) {
                            TicketCategory ticket_cat_id = (TicketCategory) ticket_cat.getSelectedItem();
                            // hm takes the new category id before the type fetch reads it.
                            // The previous type is removed along with the old type list.
                            hm.put("ticket_category_id", ticket_cat_id.getId());
                            // A null or empty id, as from the "Select" placeholder, leaves the
                            // current type list and the stored type choice in place.
                            if (!(hm.get("ticket_category_id") == null || Util.isEmpty(hm.get("ticket_category_id")))) {
                                ticket_type_res.clear();
                                hm.remove("ticket_type_id");
                                adapter_tt.notifyDataSetChanged();
                                fetch_ticket_type_by_cat_id(ticket_type);
                            }
                        }
                        break;

                    case R.id.ticket_type:
                        // Choosing the placeholder stores a null type id, which validate then
                        // reports as a missing type.
                        if (ticket_type.getSelectedItem() != null) {
                            TicketType ticket_ty_id = (TicketType) ticket_type.getSelectedItem();
                            hm.put("ticket_type_id", ticket_ty_id.getId());
                        }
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
                switch (v.getId()) {
                    case (R.id.save): {
                        /*** Hide Keyboard on clicking save button in text area ***/

                        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // On success, validate_error is reset and the close comment is read at
                        // this moment, whether or not its field is visible. Text typed before
                        // switching status away from position 2 is therefore still sent.
                        boolean check = validate();
                        if (check) {
                            validate_error="";
                            hm.put("close_comment", close_comment.getText().toString().trim());
                            request(hm);
                        } else {

                            // validate has already set validate_error to the message for the first
                            // missing field.
                            Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                        }

                        break;
                    }

                    case (R.id.cancel): {
                        break;
                    }
                }
            }

        };
        TextWatcher textwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text after every edit, so an entry of only spaces becomes an
                // empty string rather than an absent key.
                hm.put("ticket_description", s.toString().trim());
            }
        };

        /**
         * Checks category, then type, then status, and stops at the first key that is missing or
         * null, leaving its message in validate_error. Priority and description are not required.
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

        /**
         * Both spinner adapters wrap the outer shared lists and replace the outer adapter fields,
         * so later fetches notify the spinners of the most recently built holder.
         */
        ViewHolder(View view) {
            ticket_cat = view.findViewById(R.id.ticket_cat);
            adapter = new SpinAdapter(activity, R.layout.spinner_row, ticket_cat_res);
            ticket_cat.setAdapter(adapter);
            ticket_cat.setOnItemSelectedListener(onItemSelectedListener);

            ticket_type = view.findViewById(R.id.ticket_type);
            adapter_tt = new SpinTicketTypeAdapter(activity, R.layout.spinner_row, ticket_type_res);
            ticket_type.setAdapter(adapter_tt);
            ticket_type.setOnItemSelectedListener(onItemSelectedListener);

            status = view.findViewById(R.id.status);
            status.setOnItemSelectedListener(onItemSelectedListener);
            //selected status
            String[] sStatus = activity.getResources().getStringArray(R.array.status);
            // The ticket's current status and priority are looked up by their text in the string
            // arrays to find the spinner position to start on.
            status.setSelection(Arrays.asList(sStatus).indexOf(c4t_ticket.getStatus()));

            priority = view.findViewById(R.id.priority);
            priority.setOnItemSelectedListener(onItemSelectedListener);
            //selected Priority
            String[] sPriority = activity.getResources().getStringArray(R.array.priority);
            priority.setSelection(Arrays.asList(sPriority).indexOf(c4t_ticket.getPriority()));


            desc = view.findViewById(R.id.desc);
            desc.setText(c4t_ticket.getDescription());
            // The watcher is added after setText, so loading the ticket's description does not
            // write it into hm. The key stays absent until the user edits the field.
            desc.addTextChangedListener(textwatcher);
            close_comment_label = view.findViewById(R.id.close_comment_label);
            close_comment = view.findViewById(R.id.close_comment);
            close_comment.setText(c4t_ticket.getClose_comment());
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);


        }

    }

    /**
     * Posts a BMS-MODIFY-TICKET intent. Status, priority, description and close comment come from
     * the given map, where a missing key gives a null slot value. The category and type slots are
     * taken from c4t_ticket.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler mServerRequestHandler = new ServerRequestHandler(activity, true);
        mServerRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        mServerRequestHandler.setResource("request");
        Request mRequest = new Request();
        Intent mIntent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-TICKET");

        mIntent.addArgument(new Slot("ticket_category_id", c4t_ticket.getTicket_category_id()));
        mIntent.addArgument(new Slot("ticket_type_id", c4t_ticket.getTicket_type_id()));
        mIntent.addArgument(new Slot("status", hm.get("status")));
        mIntent.addArgument(new Slot("priority", hm.get("priority")));
        mIntent.addArgument(new Slot("ticket_description", hm.get("ticket_description")));
        mIntent.addArgument(new Slot("close_comment", hm.get("close_comment")));

        mRequest.setIntent(mIntent);

        mServerRequestHandler.postDataRequest(mRequest, new PostTSICallback() {
            @Override
            public void success(Response mResponse) {
                // Subscribers on the default EventBus receive a modify_ticket EventMessage after
                // each successful modify.
                EventBus.getDefault().post(new EventMessage("modify_ticket"));
                Util.showAlertDialog(getBaseActivity(), "Ticket Modified Successfully..", "Message");
            }

            @Override
            public void error(String Message) {

                Util.showAlertDialog(getBaseActivity(), Message, "Message");

            }
        });

    }

    void edit(C4tObject building) {
    }

    /**
     * Always one row holding the whole form, whatever items contains.
     */
    @Override
    public int getCount() {
        return 1;
    }
}
