/*
 * Binds collection log records to list rows and turns taps on a row into actions. Each row shows
 * the mobile number, visitor type, name, unit, status, time and pass code. One click listener per
 * row holder reads a record or phone number stored as a keyed view tag and dispatches on the
 * clicked view's id: the row body opens a detail dialog, the two phone buttons open the dialer,
 * and the status button opens a pass-code prompt. A matching pass code sends a request to the
 * server to mark the record collected, and on success an event is posted on the default EventBus.
 * Rows already marked collected hide the status button.
 */
package application.adapters;

import android.graphics.Color;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import application.resources.CollectionLog;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Filtering is inherited from CustomAdapter, which matches collection logs on unit name when the
 * module string is "collection_log".
 */
public class CollectionLogStatusAdapter extends CustomAdapter {
    final BaseActivity activity;
    List<BaseResource> c4t_visitor;
    ListView master_listview;
    /**
     * Holder of the row most recently bound by getView, overwritten on every call; each click
     * listener belongs to its own holder instance, so it does not depend on this field.
     */
    ViewHolder viewHolder;

    public CollectionLogStatusAdapter(BaseActivity activity, String module, final List<BaseResource> data, ListView lv, SearchView searchView) {
        super(activity, data, module);
        this.activity = activity;
        master_listview = lv;


    }

    /**
     * Casts the record to C4tObject and lowercases only the name, not the constraint, so callers
     * must pass a lowercased constraint: name "Parcel Desk" matches "parcel" but not "Parcel".
     */
    protected boolean _filter(BaseResource r, String constraint) {
        C4tObject c4tobj = (C4tObject) r;
        if (c4tobj.getName().toLowerCase().contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The activity is final and set once in the constructor, so this returns no row only when
        // a null activity was passed in.
        if (activity == null)
            return null;

        // Assumes every item is a CollectionLog; getItem gives null for a position outside the
        // filtered list.
        CollectionLog collection_log = (CollectionLog) getItem(position);

        // A new row is inflated and its child views cached in a ViewHolder kept as the view's tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_status_list_row, parent, false);
            viewHolder.mobile_no = convertView.findViewById(R.id.mobile_no);
            viewHolder.visitor_type = convertView.findViewById(R.id.visitor_type);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.unit = convertView.findViewById(R.id.unit);
            viewHolder.collection_status = convertView.findViewById(R.id.collection_status);
            viewHolder.collection_time = convertView.findViewById(R.id.collection_time);
            viewHolder.mrl = convertView.findViewById(R.id.mrl);
            viewHolder.pass_code = convertView.findViewById(R.id.pass_code);
            viewHolder.bt = convertView.findViewById(R.id.bt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder tag cannot be bound through the cache, so a fresh
            // row is inflated in its place instead.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_status_list_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.mobile_no = convertView.findViewById(R.id.mobile_no);
                viewHolder.visitor_type = convertView.findViewById(R.id.visitor_type);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.unit = convertView.findViewById(R.id.unit);
                viewHolder.collection_status = convertView.findViewById(R.id.collection_status);
                viewHolder.collection_time = convertView.findViewById(R.id.collection_time);
                viewHolder.mrl = convertView.findViewById(R.id.mrl);
                viewHolder.pass_code = convertView.findViewById(R.id.pass_code);
                viewHolder.bt = convertView.findViewById(R.id.bt);

                convertView.setTag(viewHolder);
            }
        }

        // Every text field falls back to an empty string when the record's value is null. The raw
        // number is also stored under a key tag so the shared listener can dial it without holding
        // the record.
        viewHolder.mobile_no.setText(collection_log.getMobile_no() == null ? "" : collection_log.getMobile_no());
        viewHolder.mobile_no.setTag(R.string.visitor_call_bt, collection_log.getMobile_no());
        viewHolder.visitor_type.setText(collection_log.getVisitor_type() == null ? "" : collection_log.getVisitor_type());
        viewHolder.name.setText(collection_log.getName() == null ? "" : collection_log.getName());
        viewHolder.unit.setText(collection_log.getUnit_name() == null ? "" : collection_log.getUnit_name());
        // The subscriber's phone number rides on the unit button as a tag; it is never displayed,
        // only dialled when the unit is tapped.
        viewHolder.unit.setTag(R.string.sub_call_bt, collection_log.getSubscriber_mobile());
        viewHolder.collection_status.setText(collection_log.getCollection_status() == null ? "" : collection_log.getCollection_status());
        // Collection time arrives as a numeric string that must parse as a long, since
        // Long.parseLong throws NumberFormatException otherwise; zero shows as blank and any other
        // value is formatted by Utils.getDate.
        viewHolder.collection_time.setText(Long.parseLong(collection_log.getCollection_time()) == 0 ? "" : Utils.getDate(Long.parseLong(collection_log.getCollection_time())));
        viewHolder.pass_code.setText(collection_log.getPass_code() != null ? collection_log.getPass_code() : "");

        // Tags and listeners are set on every bind, because a recycled row may still carry the
        // record of the item it showed before.
        viewHolder.mrl.setTag(R.string.object, collection_log);
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
        viewHolder.mobile_no.setOnClickListener(viewHolder.onClickListener);
        viewHolder.unit.setOnClickListener(viewHolder.onClickListener);
        viewHolder.bt.setOnClickListener(viewHolder.onClickListener);
        viewHolder.bt.setTag(R.string.status, collection_log);

        // The literal is the receiver, so a null status gives false and leaves the button visible.
        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier collected record.
        if ("COLLECTED".equalsIgnoreCase(collection_log.getCollection_status()))
            viewHolder.bt.setVisibility(View.GONE);
        else
            viewHolder.bt.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Per-row cache of child views plus that row's dialog state. As a non-static inner class it
     * reaches the adapter's inflater, base activity, dialer helpers and collectedRequest.
     */
    class ViewHolder {
        Button mobile_no;
        TextView visitor_type;
        TextView name;
        Button unit;
        TextView collection_status;
        TextView collection_time;
        RelativeLayout mrl;
        AlertDialog.Builder dialogBuilder;
        /**
         * Last dialog built by this holder; confirmDailog and showAlertDialog both overwrite it,
         * and the confirm dialog's buttons dismiss whatever it holds at click time.
         */
        AlertDialog alertDialog;
        TextView pass_code;
        Button bt;
        /**
         * One listener per holder, attached to four views in getView. Each case reads back the
         * data that getView stored on that view under its own tag key.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.mrl:
                        CollectionLog collection_log = (CollectionLog) view.getTag(R.string.object);
                        showAlertDialog(R.layout.collection_dailog_layout, collection_log);
                        break;
                    case R.id.mobile_no:
                        String call_visitor = (String) view.getTag(R.string.visitor_call_bt);
                        callingToVisitor(call_visitor);
                        break;
                    case R.id.unit:
                        String call_sub = (String) view.getTag(R.string.sub_call_bt);
                        callingToSubscriber(call_sub);
                        break;
                    case R.id.bt:
                        CollectionLog collectionLog = (CollectionLog) view.getTag(R.string.status);
                        confirmDailog(collectionLog, activity);
                        break;
                }
            }
        };
        /**
         * Set by the constructor; used as the context of the detail dialog.
         */
        BaseActivity activity;

        /**
         * Prompts for the record's pass code. OK compares the typed text with the record's code
         * ignoring case: "ab12" matches "AB12". On a match the dialog closes and collectedRequest
         * runs; otherwise a toast appears and the dialog stays open for another try. A null pass
         * code never matches, because equalsIgnoreCase returns false for null.
         */
        private void confirmDailog(CollectionLog collectionLog, BaseActivity activity) {
            // The dialog is built on the adapter's activity and inflater; the activity parameter
            // only supplies the context for the mismatch toast.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getBaseActivity());
            View layoutView = getLayoutInflater().inflate(R.layout.collection_dailog, null);
            EditText pass_code = layoutView.findViewById(R.id.pass_code);
            Button dailogButtonOK = layoutView.findViewById(R.id.button_ok);
            Button dailogButtonCancel = layoutView.findViewById(R.id.button_cancel);

            dialogBuilder.setView(layoutView);
            alertDialog = dialogBuilder.create();
            // The window exists only after create(), so animation and background are set between
            // create and show; the transparent drawable replaces the default dialog background.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dailogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pass_code.getText().toString().equalsIgnoreCase(collectionLog.getPass_code())) {
                        alertDialog.dismiss();
                        collectedRequest(collectionLog);

                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Pass Code Not Match", Toast.LENGTH_LONG).show();
                    }
                }

            });
            dailogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();


        }

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Builds a detail view of the record's fields from the given layout. It adds no buttons of
         * its own, so it closes through the dialog's default cancel handling.
         */
        private void showAlertDialog(int layout, CollectionLog collection_log) {
            this.dialogBuilder = new AlertDialog.Builder(activity);
            View layoutView = getLayoutInflater().inflate(layout, null);
            TextView collection_item = layoutView.findViewById(R.id.collection_item);
            TextView mobile_no = layoutView.findViewById(R.id.mobile_no);
            TextView collection_comments = layoutView.findViewById(R.id.cc);
            TextView visitor_type =layoutView.findViewById(R.id.visitor_type);
            TextView name = layoutView.findViewById(R.id.name);
            TextView email = layoutView.findViewById(R.id.email);
            TextView address = layoutView.findViewById(R.id.address);
            TextView area = layoutView.findViewById(R.id.area);
            TextView city = layoutView.findViewById(R.id.city);
            TextView state = layoutView.findViewById(R.id.state);
            TextView country = layoutView.findViewById(R.id.country);
            TextView vehicle = layoutView.findViewById(R.id.vehicle);
            TextView unit = layoutView.findViewById(R.id.unit);
            TextView unit_group = layoutView.findViewById(R.id.unit_group);
            TextView sub = layoutView.findViewById(R.id.sub);
            TextView site = layoutView.findViewById(R.id.site);
            TextView customer = layoutView.findViewById(R.id.customer);
            TextView gate = layoutView.findViewById(R.id.gate);
            TextView status = layoutView.findViewById(R.id.status);
            TextView collection_by = layoutView.findViewById(R.id.collection_by);
            TextView collection_time = layoutView.findViewById(R.id.collection_time);
            TextView no_of_packets = layoutView.findViewById(R.id.no_of_packets);

            // Each field falls back to an empty string when the record value is null.
            collection_item.setText(collection_log.getCollection_item() == null ? "" : collection_log.getCollection_item());
            mobile_no.setText(collection_log.getMobile_no() == null ? "" : collection_log.getMobile_no());
            visitor_type.setText(collection_log.getVisitor_type() == null ? "" : collection_log.getVisitor_type());
            collection_comments.setText(collection_log.getCollection_comments());
            name.setText(collection_log.getName() == null ? "" : collection_log.getName());
            address.setText(collection_log.getAddress() == null ? "" : collection_log.getAddress());
            area.setText(collection_log.getArea() == null ? "" : collection_log.getArea());
            city.setText(collection_log.getCity() == null ? "" : collection_log.getCity());
            state.setText(collection_log.getState() == null ? "" : collection_log.getState());
            country.setText(collection_log.getCountry() == null ? "" : collection_log.getCountry());
            vehicle.setText(collection_log.getVehicle_no() == null ? "" : collection_log.getVehicle_no());
            unit.setText(collection_log.getUnit_name() == null ? "" : collection_log.getUnit_name());
            unit_group.setText(collection_log.getUnit_group_name() == null ? "" : collection_log.getUnit_group_name());
            sub.setText(collection_log.getSubscriber_name() == null ? "" : collection_log.getSubscriber_name());
            site.setText(collection_log.getSite_name() == null ? "" : collection_log.getSite_name());
            customer.setText(collection_log.getCustomer_name() == null ? "" : collection_log.getCustomer_name());
            gate.setText(collection_log.getGate_user_name() == null ? "" : collection_log.getGate_user_name());
            status.setText(collection_log.getCollection_status() == null ? "" : collection_log.getCollection_status());
            collection_by.setText(collection_log.getCollection_by() == null ? "" : collection_log.getCollection_by());
            // Same time rule as the list row: the string must parse as a long, and zero shows as
            // blank.
            collection_time.setText(Long.parseLong(collection_log.getCollection_time()) == 0 ? "" : Utils.getDate(Long.parseLong(collection_log.getCollection_time())));
            no_of_packets.setText(collection_log.getNo_of_packets() != null ? collection_log.getNo_of_packets() : "");

            dialogBuilder.setView(layoutView);


            // A new dialog is built on every tap of the row, replacing the builder and dialog held
            // by this holder.
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer pre-filled with the number and leaves the user to place
     * the call, so no call permission is needed. A null number is concatenated as the text
     * "tel:null".
     */
    private void callingToSubscriber(String callSub) {
        Uri number = Uri.parse("tel:" + callSub);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        activity.startActivity(callIntent);
    }

    /**
     * Same as callingToSubscriber, for the visitor's number tagged on the mobile button.
     */
    private void callingToVisitor(String callVisitor) {
        Uri number = Uri.parse("tel:" + callVisitor);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        activity.startActivity(callIntent);
    }

    /**
     * Posts an intent carrying the record id and status COLLECTED to the "request" resource of the
     * server URL held by GlobalData. On success, EventMessage "cc_log" is posted on the default
     * EventBus and a toast appears. The record and the adapter's lists are not changed here, so
     * any refresh of the list depends on a subscriber to that event. Errors are shown in an alert
     * dialog titled "Message".
     */
    public void collectedRequest(CollectionLog collection_log) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "COLLECTED-STATUS");
        intent.addArgument(new Slot("id", collection_log.getId()));
        intent.addArgument(new Slot("collection_status", "COLLECTED"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("cc_log"));
                Toast.makeText(getBaseActivity(), "Item Collected..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }

    /**
     * Follows the same request flow as collectedRequest but with the delete intent and only the id
     * argument; success posts "cd_log" instead.
     */
    public void deleteCollectionLog(CollectionLog collection_log) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-COLLECTION-LOG");
        intent.addArgument(new Slot("id", collection_log.getId()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("cd_log"));
                Toast.makeText(getBaseActivity(), "Collection Log Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error_message) {
                Util.showAlertDialog(getBaseActivity(), error_message, "Message");
            }
        });
    }
}
