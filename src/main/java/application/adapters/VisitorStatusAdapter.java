/*
 * Lists visitor log entries as rows showing phone, type, name, vehicle, unit, parking and in/out
 * times, and lets the user dial a number, open a detail dialog, mark a visitor out or open a
 * modify screen. getView binds each VisitorLog into a ViewHolder and stores the entry or a phone
 * number on each clickable view as a tag keyed by a string resource id. The holder's one click
 * listener reads those tags back and picks the action. Marking out goes through confirmDailog,
 * which calls visitorOutrequest with "Y" or "N". visitorOutrequest and deleteVisitorLog post a
 * request through ServerRequestHandler, post an EventMessage on the default EventBus on success,
 * and show an alert dialog on error.
 */
package application.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.activity.VisitorModifyActivity;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows come from the list and resource name handed to CustomAdapter. The activity is kept so that
 * rows, dialogs, server requests and dial intents can all be started from it.
 */
public class VisitorStatusAdapter extends CustomAdapter {
    /**
     * Public and checked for null in getView, where a null activity makes getView return null
     * instead of a row.
     */
    public BaseActivity activity;
    List<BaseResource> c4t_visitor;
    SearchView msearch_filter;
    ListView master_listview;

    /**
     * Hands the activity, list and resource name up to CustomAdapter, and keeps the activity and
     * the list view.
     */
    public VisitorStatusAdapter(BaseActivity activity, String aResource, List<BaseResource> objectList, ListView dataView, SearchView filter_tile) {
        super(activity, objectList, aResource);
        this.activity = activity;

        this.master_listview = dataView;
    }

    /**
     * The item's name is lowercased but the filter is used as given, so the match ignores case
     * only when the filter is already lowercase: "ali" matches "Alina" and "Ali" does not. Every
     * item must be a C4tObject with a non-null name, or the cast or toLowerCase throws.
     */
    protected boolean _filter(BaseResource item, String filter) {
        String name = ((C4tObject) item).getName().toLowerCase();
        if (name.contains(filter)) {
            return true;
        } else
            return false;
    }


    /**
     * Reuses or inflates a row, then fills it from the VisitorLog at pos. All tags and listeners
     * are set again on every call, because a recycled row still carries the previous entry's
     * values.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        if (activity == null) {
            return null;
        }
        ViewHolder holder;
        View v = convertView;
        final VisitorLog visitorlog;
        visitorlog = (VisitorLog) getItem(pos);

		/* Inflate a fresh row unless the recycled view already carries a holder */
        if (v == null) {
            holder = new ViewHolder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.visitor_status_list_row, parent, false);
            holder.mobile_no = v.findViewById(R.id.mobile_no);
            holder.visitor_type = v.findViewById(R.id.visitor_type);
            holder.name = v.findViewById(R.id.name);
            holder.icon_out = v.findViewById(R.id.icon_out);
            holder.unit = v.findViewById(R.id.unit);
            holder.vp = v.findViewById(R.id.vp);
            holder.vehicle_no = v.findViewById(R.id.vehicle_no);
            holder.in_time = v.findViewById(R.id.in_time);
            holder.out_time = v.findViewById(R.id.out_time);
            holder.mrl = v.findViewById(R.id.mrl);
            holder.out_button = v.findViewById(R.id.out_button);
            holder.modify_bt = v.findViewById(R.id.modify_bt);
            v.setTag(holder);
        } else {
            // A recycled view without a holder tag is not reused. A new row is inflated instead,
            // so the holder's fields always point into the view that is returned.
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                v = inflater.inflate(R.layout.visitor_status_list_row, parent, false);
                holder = new ViewHolder(activity);
                holder.mobile_no = v.findViewById(R.id.mobile_no);
                holder.icon_out = v.findViewById(R.id.icon_out);
                holder.visitor_type = v.findViewById(R.id.visitor_type);
                holder.name = v.findViewById(R.id.name);
                holder.unit = v.findViewById(R.id.unit);
                holder.vp = v.findViewById(R.id.vp);
                holder.vehicle_no = v.findViewById(R.id.vehicle_no);
                holder.in_time = v.findViewById(R.id.in_time);
                holder.out_time = v.findViewById(R.id.out_time);
                holder.mrl = v.findViewById(R.id.mrl);
                holder.out_button = v.findViewById(R.id.out_button);
                holder.modify_bt = v.findViewById(R.id.modify_bt);
                v.setTag(holder);
            }
        }
        // A null string becomes empty text, so a recycled row never shows the previous entry's
        // value.
        holder.mobile_no.setText((visitorlog.getMobile_no() == null) ? ("") : visitorlog.getMobile_no());
        holder.visitor_type.setText((visitorlog.getVisitor_type() == null) ? ("") : visitorlog.getVisitor_type());
        holder.name.setText((visitorlog.getName() == null) ? ("") : visitorlog.getName());
        holder.vehicle_no.setText((visitorlog.getVehicle_no() == null) ? ("") : visitorlog.getVehicle_no());

        // The unit line shows only when a unit id is present and not empty. Its tag holds the
        // unit's mobile number, and the click listener dials that number.
        if (visitorlog.getUnit_id() != null && !Util.isEmpty(visitorlog.getUnit_id())) {
            String unit_name = visitorlog.getUnit_name() == null ? "" : visitorlog.getUnit_name();
            holder.unit.setText(unit_name);
            holder.unit.setVisibility(View.VISIBLE);
            holder.unit.setTag(R.string.sub_call_bt, visitorlog.getUnit_mobile_no());
        } else
            holder.unit.setVisibility(View.GONE);


        // The visitor's own number is stored under a separate key, so the listener dials the
        // visitor rather than the unit.
        holder.mobile_no.setTag(R.string.visitor_call_bt, visitorlog.getMobile_no());
        holder.vp.setText((visitorlog.getVehicle_parking_value() == null) ? ("") : visitorlog.getVehicle_parking_value());
        // A time of 0 means no time was recorded and shows as empty text. Any other value is
        // formatted through Utils.getDate.
        holder.out_time.setText(visitorlog.getOut_time() == 0 ? "" : Utils.getDate(visitorlog.getOut_time()));
        String in_time = visitorlog.getIn_time() != 0 ? Utils.getDate(visitorlog.getIn_time()) : "";
        holder.in_time.setText(in_time);
        // All three tags hold the same entry under different keys. The listener reads each one
        // back with the key that matches the clicked view's id.
        holder.mrl.setTag(R.string.mrl, visitorlog);
        holder.out_button.setTag(R.string.out_button, visitorlog);
        holder.modify_bt.setTag(R.string.modify_bt, visitorlog);
        // One listener per holder serves all five clickable views and tells them apart by view id.
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.unit.setOnClickListener(holder.onClickListener);
        holder.mobile_no.setOnClickListener(holder.onClickListener);
        holder.out_button.setOnClickListener(holder.onClickListener);
        holder.modify_bt.setOnClickListener(holder.onClickListener);
        if(visitorlog != null) {


            // Status IN shows the out and modify buttons and hides the exited icon, and OUT does
            // the reverse, ignoring case. Any other status leaves the visibility the recycled row
            // already had. getExit_status must not return null here, or equalsIgnoreCase throws.
            if (visitorlog.getExit_status().equalsIgnoreCase("IN")) {
                holder.out_button.setVisibility(View.VISIBLE);
                holder.modify_bt.setVisibility(View.VISIBLE);
                holder.icon_out.setVisibility(View.GONE);
            } else if (visitorlog.getExit_status().equalsIgnoreCase("OUT")) {
                holder.out_button.setVisibility(View.GONE);
                holder.modify_bt.setVisibility(View.GONE);
                holder.icon_out.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    /**
     * Posts a VISITOR-SEARCH request with one slot whose name and value are both the filter text.
     * Errors show in an alert dialog over the activity.
     */
    void searchQuery(String filter) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-SEARCH");
        intent.addArgument(new Slot(filter + "", filter));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the List<VisitorLog> element type that generics
                // would otherwise erase, so Gson builds VisitorLog objects from the response text.
                List<VisitorLog> list = gson.fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());

                if (list != null && !list.isEmpty()) {
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(activity, errorMessage, "Message");
            }
        });
    }

/**
 * Copies the entry's id, helper staff id, mobile number, type, purpose, parking and in time into
 * an OUT-STATUS request. exit_status is always OUT, and vehicle_out_status is the caller's value:
 * "Y" or "N" from the confirm dialog.
 */
public void visitorOutrequest(final VisitorLog visitorLog,String vehicle_out_status){
    ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
    serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
    serverRequestHandler.setResource("request");
    Request request = new Request();
    Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-STATUS");
    intent.addArgument(new Slot("id", visitorLog.getId()));
    intent.addArgument(new Slot("helper_staff_id", visitorLog.getHelper_staff_id()));
    intent.addArgument(new Slot("mobile_no", visitorLog.getMobile_no()));
    intent.addArgument(new Slot("visitor_type", visitorLog.getVisitor_type()));
    intent.addArgument(new Slot("exit_status","OUT" ));
    intent.addArgument(new Slot("purpose", visitorLog.getPurpose()));
    intent.addArgument(new Slot("vehicle_parking", visitorLog.getVehicle_parking()));
    // The in time is sent as its raw number in text form; for example, 0 is sent as "0", not as
    // empty text.
    intent.addArgument(new Slot("in_time", String.valueOf(visitorLog.getIn_time())));
    intent.addArgument(new Slot("vehicle_out_status", vehicle_out_status));

    request.setIntent(intent);
    serverRequestHandler.postDataRequest(request, new PostTSICallback() {
        @Override
        public void success(Response response) {
            // On success this posts an "out_visitor" message on the default EventBus and shows a
            // toast. No row in this adapter is changed here.
            EventBus.getDefault().post(new EventMessage("out_visitor"));
            Toast.makeText(getBaseActivity(), "Visitor Out..",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void error(String errorMessage) {
            Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
        }
    });
}
    /**
     * Sends only the entry's id in a DELETE-VISITOR-LOG request. Success posts a
     * "DELETE_VISITOR_LOG" EventMessage and shows a toast, and an error shows in an alert dialog.
     */
    public void deleteVisitorLog(final VisitorLog visitorLogList) {
    ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
    serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
    serverRequestHandler.setResource("request");
    Request request = new Request();
    Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-VISITOR-LOG");
    intent.addArgument(new Slot("id", visitorLogList.getId()));
    request.setIntent(intent);
    serverRequestHandler.postDataRequest(request, new PostTSICallback() {
        @Override
        public void success(Response response) {
            EventBus.getDefault().post(new EventMessage("DELETE_VISITOR_LOG"));
            Toast.makeText(getBaseActivity(), "Visitor Log Deleted..",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void error(String errorMessage) {
            Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
        }
    });
}
    /**
     * Caches one row's views and owns that row's click listener and dialogs. As an inner class, it
     * calls the adapter's request methods and layout inflater directly.
     */
    class ViewHolder {
        TextView mobile_no, visitor_type, name, vehicle_no, unit, out_time, in_time, status, vp, icon_out;
        RelativeLayout mrl;
        Button modify_bt, delete, out_button;
        BaseActivity activity;
        ListView dependent_ui;
        /**
         * The detail dialog and the exit confirm dialog share these fields, and each dialog that
         * opens replaces the reference. The confirm buttons dismiss through alertDialog, so it
         * must still hold the confirm dialog when a button is pressed.
         */
        AlertDialog.Builder dialogBuilder;
        AlertDialog alertDialog;


        public ViewHolder(BaseActivity baseActivity) {
            this.activity = baseActivity;
        }


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cases cover the unit line, the visitor's number, the row body, the out
                // button and the modify button; other ids do nothing.
                switch (v.getId()) {

                    // The unit's number was stored as this tag in getView, and only when the unit
                    // line was shown.
                    case R.id.unit:
                        String subscriber_contact = (String) v.getTag(R.string.sub_call_bt);
                        callingToSubscriber(subscriber_contact);
                        break;
                    case R.id.mobile_no:
                        String visitor_contact = (String) v.getTag(R.string.visitor_call_bt);
                        callingToVisitor(visitor_contact);
                        break;
                    case R.id.mrl:
                        VisitorLog visitorLog = (VisitorLog) v.getTag(R.string.mrl);
                        // Opens the read-only detail dialog for the entry tagged on the row body.
                        showAlertDialog(R.layout.visitor_dailog_layout, visitorLog);
                        break;
                    case R.id.out_button:
                        VisitorLog visitorlog = (VisitorLog) v.getTag(R.string.out_button);
                        // The exit happens only after the user picks with or without vehicle in
                        // the confirm dialog.
                        confirmDailog(visitorlog);
                        break;
                    case R.id.modify_bt:
                        // Passes the tagged entry as the "c4t_visitor" extra, so VisitorLog must
                        // be a type an Intent extra can carry.
                        activity.startActivity(new android.content.Intent(activity, VisitorModifyActivity.class).putExtra("c4t_visitor", (VisitorLog) v.getTag(R.string.modify_bt)));
                    default:
                        break;


                }

            }

            // Builds a two-button exit dialog. The OK button, labelled "With Vehicle", sends "Y",
            // and the cancel button, labelled "Without Vehicle", sends "N". Each button closes the
            // dialog before it sends the out request.
            private void confirmDailog(final VisitorLog visitorlog){

                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                LayoutInflater inflater = VisitorStatusAdapter.this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.visitor_dailog,null);
                android.widget.Button btn_yes = (android.widget.Button)dialogView.findViewById(R.id.button_ok);
                btn_yes.setText("With Vehicle");
                // The title is looked up with the id from androidx.media.R, so the visitor_dailog
                // layout must use that same id.
                TextView title = dialogView.findViewById(androidx.media.R.id.title);
                title.setText("Exit Visitor");
                TextView title_summery = dialogView.findViewById(R.id.title_summery);
                title_summery.setText("Exit Visitor, with Vehicle or without Vehicle ?");
                android.widget.Button btn_no = (android.widget.Button)dialogView.findViewById(R.id.button_cancel);
                btn_no.setText("Without Vehicle");
                builder.setView(dialogView);

                alertDialog = builder.create();
                // create() is called first so the window exists. The animation style and
                // transparent background are then set before show(), so the layout's own
                // background is all that is drawn.
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        visitorOutrequest(visitorlog,"Y");
                    }
                });
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        visitorOutrequest(visitorlog,"N");
                    }
                });
                alertDialog.show();


            }
        };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. A null number is
     * joined as the text "tel:null".
     */
    private void callingToSubscriber(String subscriber_contact) {
        Uri number = Uri.parse("tel:"+subscriber_contact);
        android.content.Intent call_broker = new android.content.Intent(android.content.Intent.ACTION_DIAL , number);
        activity.startActivity(call_broker);

    }

    /**
     * Same as callingToSubscriber, but for the visitor's own number taken from the mobile number
     * tag.
     */
    private void callingToVisitor(String subscriber_contact) {
        Uri number = Uri.parse("tel:"+subscriber_contact);
        android.content.Intent call_broker = new android.content.Intent(android.content.Intent.ACTION_DIAL , number);
        activity.startActivity(call_broker);
    }


    /**
     * Fills a read-only detail dialog from the entry. Null strings become empty text and times of
     * 0 become empty text, the same rules used for the row. The inflated layout must contain every
     * id looked up here, or setText throws.
     */
    private void showAlertDialog(int layout_tobeinflated, final VisitorLog visitorLog) {
            dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = VisitorStatusAdapter.this.getLayoutInflater();
            View dialogView = inflater.inflate(layout_tobeinflated, null);
            TextView mobile_no,name,email,address,area,city,state,country,pincode,vehicle,out_by,unit,gate,in_time,out_time,purpose,unit_group,sub,site,customer,status;
            TextView visitor_type;
            TextView parking;
            mobile_no=dialogView.findViewById(R.id.mobile_no);
            visitor_type = dialogView.findViewById(R.id.visitor_type);
            out_by =dialogView.findViewById(R.id.out_by);
            name =dialogView.findViewById(R.id.name);
            email =dialogView.findViewById(R.id.email);
            address =dialogView.findViewById(R.id.address);
            area =dialogView.findViewById(R.id.area);
            city =dialogView.findViewById(R.id.city);
            state =dialogView.findViewById(R.id.state);
            country =dialogView.findViewById(R.id.country);
            pincode =dialogView.findViewById(R.id.pincode);
            vehicle =dialogView.findViewById(R.id.vehicle);
            parking =dialogView.findViewById(R.id.parking);
            unit =dialogView.findViewById(R.id.unit);
            unit_group =dialogView.findViewById(R.id.unit_group);
            sub =dialogView.findViewById(R.id.sub);
            site =dialogView.findViewById(R.id.site);
            customer =dialogView.findViewById(R.id.customer);
            gate =dialogView.findViewById(R.id.gate);
            status =dialogView.findViewById(R.id.status);
            in_time =dialogView.findViewById(R.id.in_time);
            out_time =dialogView.findViewById(R.id.out_time);
            purpose =dialogView.findViewById(R.id.purpose);

            mobile_no.setText(visitorLog.getMobile_no() == null ? "" : visitorLog.getMobile_no());
            email.setText((visitorLog.getEmail_id() == null ? "" : visitorLog.getEmail_id()));
            visitor_type.setText((visitorLog.getVisitor_type() == null) ? ("") : visitorLog.getVisitor_type());
            name.setText((visitorLog.getName() == null) ? ("") : visitorLog.getName());
            address.setText((visitorLog.getAddress() == null) ? ("") : visitorLog.getAddress());
            area.setText((visitorLog.getArea() == null) ? ("") : visitorLog.getArea());
            city.setText((visitorLog.getCity() == null) ? ("") : visitorLog.getCity());

            state.setText((visitorLog.getState() == null) ? ("") : visitorLog.getState());
            country.setText((visitorLog.getCountry() == null) ? ("") : visitorLog.getCountry());
            pincode.setText((visitorLog.getPin_code() == null) ? ("") : visitorLog.getPin_code());

            vehicle.setText((visitorLog.getVehicle_no() == null) ? ("") : visitorLog.getVehicle_no());
            out_by.setText((visitorLog.getOut_by() == null) ? ("") : visitorLog.getOut_by());
            parking.setText((visitorLog.getVehicle_parking_value() == null) ? ("") : visitorLog.getVehicle_parking_value());
            unit.setText(visitorLog.getUnit_name()==null ? "" : visitorLog.getUnit_name());
            unit_group.setText(visitorLog.getUnit_group_name()==null ? "" : visitorLog.getUnit_group_name());
            sub.setText(visitorLog.getSubscriber_name()==null ? "" : visitorLog.getSubscriber_name());
            site.setText(visitorLog.getSite_name()==null ? "" : visitorLog.getSite_name());
            customer.setText(visitorLog.getCustomer_name()==null ? "" : visitorLog.getCustomer_name());
            gate.setText(visitorLog.getGate_user_name()==null ? "": visitorLog.getGate_user_name());
            status.setText(visitorLog.getExit_status()==null ? "" : visitorLog.getExit_status());
            out_time.setText(visitorLog.getOut_time() == 0 ? "" : Utils.getDate(visitorLog.getOut_time()));
            in_time.setText(visitorLog.getIn_time() == 0 ? "" : Utils.getDate(visitorLog.getIn_time()));
            // Shows the purpose's display value, while visitorOutrequest sends the raw purpose
            // from getPurpose.
            purpose.setText(visitorLog.getPurpose_value() != null?visitorLog.getPurpose_value():"");
            dialogBuilder.setView(dialogView);

            alertDialog = dialogBuilder.create();
            // Uses the same animation and transparent window as the confirm dialog, set between
            // create() and show().
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }


    }
}
