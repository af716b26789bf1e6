/*
 * Renders a list of VehicleLog items as rows and handles taps on them. Which names, numbers,
 * times, icons and exit button a row shows depends on the log's visitor type and exit status. Each
 * row keeps a ViewHolder as its tag. The bound views carry their data as keyed tags, and the
 * holder's one shared click listener reads these back to open the dialer, open an exit-choice
 * dialog that starts VehicleOutActivity with the log, or show a read-only detail dialog. Two
 * server calls build a Request whose intent names the system, an action and its slots, and post it
 * through ServerRequestHandler. The delete call then broadcasts an EventMessage on the default
 * EventBus.
 */
package application.adapters.vehiclelog;

import android.content.Context;
import android.content.Intent;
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

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.VehicleLog;
import application.resources.VisitorLog;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.activity.VehicleOutActivity;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Items come from the list passed to CustomAdapter. getView casts every item to VehicleLog, so a
 * list holding any other BaseResource would throw ClassCastException while binding.
 */
public class VehicleLogStatusAdapter extends CustomAdapter {
    /**
     * Used to inflate rows, start dialer and exit activities, and as the context for server
     * requests. getView returns null while this is null.
     */
    public BaseActivity activity;
    Context contexts;
    List<BaseResource> vehicles;

    /**
     * The resource list and device id go up to CustomAdapter, which getItem reads from. Only the
     * activity is kept here.
     */
    public VehicleLogStatusAdapter(BaseActivity baseActivity, String deviceId, List<BaseResource> baseResources, ListView lvVehicle, SearchView newtext) {
        super(baseActivity, baseResources, deviceId);
        this.activity = baseActivity;
    }

@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no activity there is nothing to inflate from or start intents with, so no row is
        // produced.
        if (activity == null) {
            return null;
        }
        View rowView = convertView;
        VehicleLog vehicle_log = (VehicleLog) getItem(position);
        ViewHolder vehicleHolder;
        // For a fresh row, the layout is inflated once and each child is looked up and cached in
        // the holder. setTag then lets later recycles of the same view skip every findViewById.
        if (rowView == null) {
            vehicleHolder = new ViewHolder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            rowView = inflater.inflate(R.layout.vehicle_log_status_list_row, parent, false);
            vehicleHolder.vehicle_no = rowView.findViewById(R.id.vehicle_no);
            vehicleHolder.name = rowView.findViewById(R.id.name);
            vehicleHolder.mobile_no = rowView.findViewById(R.id.mobile_no);
            vehicleHolder.unit = rowView.findViewById(R.id.unit);
            vehicleHolder.vp = rowView.findViewById(R.id.vp);
            vehicleHolder.visitor_type = rowView.findViewById(R.id.visitor_type);
            vehicleHolder.in_time = rowView.findViewById(R.id.in_time);
            vehicleHolder.out_time = rowView.findViewById(R.id.out_time);
            vehicleHolder.mrl = rowView.findViewById(R.id.mrl);
            vehicleHolder.out_bt = rowView.findViewById(R.id.out_bt);
            vehicleHolder.icon_out = rowView.findViewById(R.id.icon_out);
            vehicleHolder.icon_in = rowView.findViewById(R.id.icon_in);
            rowView.setTag(vehicleHolder);


        } else {
            vehicleHolder = (ViewHolder) rowView.getTag();
            // A recycled view that carries no holder tag is not reused. A new row is inflated and
            // tagged in its place, so the code below always has a filled holder.
            if (vehicleHolder == null) {
                vehicleHolder = new ViewHolder(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                rowView = inflater.inflate(R.layout.vehicle_log_status_list_row, parent, false);
                vehicleHolder.vehicle_no = rowView.findViewById(R.id.vehicle_no);
                vehicleHolder.unit = rowView.findViewById(R.id.unit);
                vehicleHolder.name = rowView.findViewById(R.id.name);
                vehicleHolder.mobile_no = rowView.findViewById(R.id.mobile_no);
                vehicleHolder.vp = rowView.findViewById(R.id.vp);
                vehicleHolder.visitor_type = rowView.findViewById(R.id.visitor_type);
                vehicleHolder.in_time = rowView.findViewById(R.id.in_time);
                vehicleHolder.out_time = rowView.findViewById(R.id.out_time);
                vehicleHolder.mrl = rowView.findViewById(R.id.mrl);
                vehicleHolder.out_bt = rowView.findViewById(R.id.out_bt);
                vehicleHolder.icon_out = rowView.findViewById(R.id.icon_out);
                vehicleHolder.icon_in = rowView.findViewById(R.id.icon_in);
                rowView.setTag(vehicleHolder);
            }

        }
        // Every text is overwritten with "" when the value is null, because a recycled row still
        // shows the previous item's text until it is replaced.
        vehicleHolder.vehicle_no.setText(vehicle_log.getVehicle_no() == null ? "" : vehicle_log.getVehicle_no());
        // The unit button appears only when the unit id is neither null nor empty by Util.isEmpty.
        // The subscriber's mobile is stored under the sub_call_bt key so that a tap on the unit
        // can dial it.
        if (!(vehicle_log.getUnit_id()==null) && !Util.isEmpty(vehicle_log.getUnit_id())) {
            vehicleHolder.unit.setText(vehicle_log.getUnit_name() == null ? "" : vehicle_log.getUnit_name());
            vehicleHolder.unit.setVisibility(View.VISIBLE);
            vehicleHolder.unit.setTag(R.string.sub_call_bt, vehicle_log.getSubscriber_mobile());
        } else {
            vehicleHolder.unit.setVisibility(View.GONE);
        }
        vehicleHolder.vp.setText(vehicle_log.getCar_parking_no() == null ? "" : vehicle_log.getCar_parking_no());
        vehicleHolder.visitor_type.setText(vehicle_log.getVisitor_type() == null ? "" : vehicle_log.getVisitor_type());
        // Listeners and data tags are set again on every bind, because a recycled row must point
        // at its new item. out_bt and mrl carry the whole VehicleLog under their own
        // string-resource keys, which the shared listener uses to know which log was tapped.
        vehicleHolder.out_bt.setOnClickListener(vehicleHolder.onClickListener);
        vehicleHolder.out_bt.setTag(R.string.out_button, vehicle_log);
        vehicleHolder.mrl.setTag(R.string.mrl, vehicle_log);
        vehicleHolder.unit.setOnClickListener(vehicleHolder.onClickListener);
        vehicleHolder.mobile_no.setOnClickListener(vehicleHolder.onClickListener);
        vehicleHolder.mrl.setOnClickListener(vehicleHolder.onClickListener);


        // The type is matched case-insensitively with the literal first, so a null type matches
        // neither branch. For such types, or any type other than VISITOR and RESIDENT, only the
        // number, unit, vp and type texts are refreshed, and visibilities stay as the recycled row
        // left them.
        if ("VISITOR".equalsIgnoreCase(vehicle_log.getVisitor_type())){
            vehicleHolder.vp.setVisibility(View.VISIBLE);
            vehicleHolder.vp.setText(vehicle_log.getCar_parking_no());
            // For visitors, the phone and name come from the in-visitor fields. The number is
            // stored under visitor_call_bt, the key the mobile_no click reads.
            vehicleHolder.mobile_no.setText(vehicle_log.getIn_visitor_mob() == null ? "" : vehicle_log.getIn_visitor_mob());
            vehicleHolder.mobile_no.setTag(R.string.visitor_call_bt, vehicle_log.getIn_visitor_mob());
            vehicleHolder.name.setText(vehicle_log.getIn_visitor_name() == null ? "" : vehicle_log.getIn_visitor_name());
            // IN shows the entry time, the exit button and only icon_in, and hides out_time with
            // INVISIBLE so the row keeps its layout. OUT shows both times and both icons and hides
            // the button, because the vehicle has already left. Any other status leaves
            // visibilities unchanged.
            if (vehicle_log.getExit_status().equalsIgnoreCase("IN")) {
                vehicleHolder.in_time.setVisibility(View.VISIBLE);
                vehicleHolder.in_time.setText(vehicle_log.getIn_time() != null ? Utils.getDate(vehicle_log.getIn_time()) : "");
                vehicleHolder.out_time.setVisibility(View.INVISIBLE);
                vehicleHolder.out_bt.setVisibility(View.VISIBLE);
                vehicleHolder.icon_out.setVisibility(View.GONE);
                vehicleHolder.icon_in.setVisibility(View.VISIBLE);
            } else if (vehicle_log.getExit_status().equalsIgnoreCase("OUT")) {
                vehicleHolder.in_time.setVisibility(View.VISIBLE);
                vehicleHolder.out_time.setVisibility(View.VISIBLE);
                vehicleHolder.in_time.setText(vehicle_log.getIn_time() == null ? "" : Utils.getDate(vehicle_log.getIn_time()));
                vehicleHolder.out_time.setText(vehicle_log.getOut_time() != null ? Utils.getDate(vehicle_log.getOut_time()) : "");
                vehicleHolder.out_bt.setVisibility(View.INVISIBLE);
                vehicleHolder.icon_out.setVisibility(View.VISIBLE);
                vehicleHolder.icon_in.setVisibility(View.VISIBLE);

            }
        }else if ("RESIDENT".equalsIgnoreCase(vehicle_log.getVisitor_type())){

            // For residents, vp is removed from the layout and the exit button is shown first. The
            // OUT case below hides it again, so only residents still IN keep it.
            vehicleHolder.vp.setVisibility(View.GONE);
            vehicleHolder.out_bt.setVisibility(View.VISIBLE);
            // The subscriber's mobile goes under the same visitor_call_bt key, so a tap on
            // mobile_no dials the resident through callingToVisitor.
            vehicleHolder.mobile_no.setText(vehicle_log.getSubscriber_mobile() == null ? "" : vehicle_log.getSubscriber_mobile());
            vehicleHolder.mobile_no.setTag(R.string.visitor_call_bt, vehicle_log.getSubscriber_mobile());
            vehicleHolder.name.setText(vehicle_log.getSubscriber_name() == null? "" : vehicle_log.getSubscriber_name());
            if (vehicle_log.getExit_status().equalsIgnoreCase("IN")) {
                vehicleHolder.in_time.setVisibility(View.VISIBLE);
                vehicleHolder.out_time.setVisibility(View.INVISIBLE);
                vehicleHolder.in_time.setText(vehicle_log.getIn_time() != null ? Utils.getDate(vehicle_log.getIn_time()) : "");
                vehicleHolder.icon_out.setVisibility(View.INVISIBLE);
                vehicleHolder.icon_in.setVisibility(View.VISIBLE);
            } else if (vehicle_log.getExit_status().equalsIgnoreCase("OUT")) {
                // Unlike the visitor case, a resident who is OUT shows only the exit time and
                // icon_out, and the entry time and icon_in are hidden.
                vehicleHolder.in_time.setVisibility(View.INVISIBLE);
                vehicleHolder.out_time.setVisibility(View.VISIBLE);
                vehicleHolder.out_time.setText(vehicle_log.getOut_time() != null ? Utils.getDate(vehicle_log.getOut_time()) : "");
                vehicleHolder.icon_out.setVisibility(View.VISIBLE);
                vehicleHolder.icon_in.setVisibility(View.INVISIBLE);
                vehicleHolder.out_bt.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still has to place the
     * call, so no call permission is needed.
     */
    private void callingToSubscriber(String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(intent);
    }

    /**
     * Reached from mobile_no taps, for both visitor and resident rows. It opens the dialer the
     * same way the subscriber call does.
     */
    private void callingToVisitor(String number){
        Uri uri = Uri.parse("tel:" + number);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);


        activity.startActivity(callIntent);
    }


    /**
     * Builds a VEHICLE-SEARCH request whose single slot uses the query as both name and value,
     * then posts it to the "request" resource at the global server URL. A failure shows the
     * server's message in an alert titled "Message".
     */
    void searchQuery(String query) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "VEHICLE-SEARCH");
        intent.addArgument(new Slot("" + query, query));
        req.setIntent(intent);
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<VisitorLog> type, which
                // Gson needs because List.class alone loses the element type to erasure.
                List<VisitorLog> vl = gson.fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {       }.getType());
                if(vl!=null){
                    if(!vl.isEmpty()) {
                    }
                }
            }
            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(activity, errorMessage, "Message");
            }
        });
    }

    /**
     * One holder per row view. It caches the row's child views and holds the click listener and
     * dialog state for that row. It is an inner class so that it can call the adapter's dialing
     * methods.
     */
    class ViewHolder {

        TextView vehicle_no, name, mobile_no, vp, visitor_type, in_time, out_time, out_bt;
        Button unit;
        RelativeLayout mrl;
        TextView icon_out,icon_in,delete_bt;
        BaseActivity activity;
        /**
         * Holds the dialog most recently built by this holder, so that the dialog buttons can
         * dismiss it. Each new dialog overwrites it.
         */
        AlertDialog alertDialog;
        AlertDialog.Builder dialogBuilder;
        ListView  dependent_ui;

        public ViewHolder(BaseActivity activity){
            this.activity = activity;
        }

        /**
         * A single listener instance serves unit, mobile_no, out_bt and mrl. It routes by view id
         * and reads the tag stored under the matching key in getView.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.unit:
                        // The cast works because getView stores a String under sub_call_bt. A unit
                        // button that is hidden cannot be tapped, so the value left over from a
                        // recycled row is not used.
                        String number = (String) view.getTag(R.string.sub_call_bt);
                        callingToSubscriber(number);
                        break;

                    case R.id.mobile_no:
                        String visitor_no = (String) view.getTag(R.string.visitor_call_bt);
                        callingToVisitor(visitor_no);
                        break;

                    case R.id.out_bt:
                        confirmDailog((VehicleLog) view.getTag(R.string.out_button));
                        break;

                    case R.id.mrl:
                        showAlertDialog(R.layout.vehicle_log_dailog, (VehicleLog) view.getTag(R.string.mrl));
                        break;
                }
            }
        };


        /**
         * Asks whether the vehicle leaves with or without its visitor. Either button dismisses the
         * dialog and sets the visitor out status on the given log, "Y" or "N". It then passes that
         * same object to VehicleOutActivity as the "modify_vehicle_log" extra.
         */
        private void confirmDailog(final VehicleLog vehicle) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getBaseActivity());
            LayoutInflater inflater = getLayoutInflater();
            // Inflating with a null root is normal for dialog content: the builder's window
            // becomes the parent once setView is applied.
            View dailogLayout = inflater.inflate(R.layout.visitor_dailog, null);
            Button button_withVisitor = dailogLayout.findViewById(R.id.button_ok);
            button_withVisitor.setText("With Visitor");
            TextView title = dailogLayout.findViewById(androidx.media.R.id.title);
            title.setText("Exit Vehicle");
            TextView vistor_info = dailogLayout.findViewById(R.id.title_summery);
            vistor_info.setText("Exit Vehicle, with Visitor or without Visitor ?");
            // The layout's cancel button is relabelled to give the second exit choice. It does not
            // cancel anything.
            final Button button_withoutVisitor = dailogLayout.findViewById(R.id.button_cancel);
            button_withoutVisitor.setText("Without Visitor");
            dialogBuilder.setView(dailogLayout);
            alertDialog = dialogBuilder.create();
            // The animation and transparent background are set after create(), when the window
            // exists, and before show(), so the dialog's first appearance already uses them. The
            // transparent window lets the inflated layout's own background show.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            button_withVisitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(getBaseActivity(), VehicleOutActivity.class);
                    // The flag is set on the very object held in the adapter's list, so the list
                    // item carries it as well, not only the copy sent in the intent.
                    vehicle.setVisitor_out_status("Y");
                    intent.putExtra("modify_vehicle_log", vehicle);
                    activity.startActivity(intent);
                }
            });

            button_withoutVisitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(getBaseActivity(), VehicleOutActivity.class);
                    vehicle.setVisitor_out_status("N");
                    intent.putExtra("modify_vehicle_log", vehicle);
                    activity.startActivity(intent);
                }
            });

            alertDialog.show();

        }

        /**
         * Fills a read-only detail view for one log from the given layout, replacing every null
         * field with "". A time that is null or 0 counts as unset and shows as "". The null check
         * comes first, so the boxed value is never unboxed when null.
         */
        private void showAlertDialog(int layout, VehicleLog vehicle_log_ui) {
            dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dailog_layout = inflater.inflate(layout, null);
            TextView vno = dailog_layout.findViewById(R.id.v_no);
            TextView visitor_type = dailog_layout.findViewById(R.id.visitor_type);
            TextView v_status = dailog_layout.findViewById(R.id.v_status);
            TextView in_visitor_name = dailog_layout.findViewById(R.id.in_visitor_name);
            TextView in_visitor_mob = dailog_layout.findViewById(R.id.in_visitor_mob);
            TextView out_visitor_name = dailog_layout.findViewById(R.id.out_visitor_name);
            TextView out_visitor_mob = dailog_layout.findViewById(R.id.out_visitor_mob);
            TextView unit_name = dailog_layout.findViewById(R.id.unit);
            TextView owner = dailog_layout.findViewById(R.id.owner);
            TextView parking = dailog_layout.findViewById(R.id.parking);
            TextView site = dailog_layout.findViewById(R.id.site);
            TextView customer = dailog_layout.findViewById(R.id.customer);
            TextView gate = dailog_layout.findViewById(R.id.gate);
            TextView in_time = dailog_layout.findViewById(R.id.in_time);
            TextView out_time = dailog_layout.findViewById(R.id.out_time);
            
            vno.setText(vehicle_log_ui.getVehicle_no()==null ? "" : vehicle_log_ui.getVehicle_no());
            visitor_type.setText(vehicle_log_ui.getVisitor_type()==null ? "" : vehicle_log_ui.getVisitor_type());
            v_status.setText(vehicle_log_ui.getExit_status()==null ? "" : vehicle_log_ui.getExit_status());
            in_visitor_name.setText(vehicle_log_ui.getIn_visitor_name()==null ? "" : vehicle_log_ui.getIn_visitor_name());
            in_visitor_mob.setText(vehicle_log_ui.getIn_visitor_mob()==null ? "" : vehicle_log_ui.getIn_visitor_mob());
            out_visitor_name.setText(vehicle_log_ui.getOut_visitor_name()==null ? "" : vehicle_log_ui.getOut_visitor_name());
            out_visitor_mob.setText(vehicle_log_ui.getOut_visitor_mob()==null ? "" : vehicle_log_ui.getOut_visitor_mob());
            parking.setText(vehicle_log_ui.getCar_parking_no()==null ? "" : vehicle_log_ui.getCar_parking_no());
            unit_name.setText(vehicle_log_ui.getUnit_name()==null ? "" : vehicle_log_ui.getUnit_name());
            customer.setText(vehicle_log_ui.getCustomer_name()==null ? "" : vehicle_log_ui.getCustomer_name());
            gate.setText(vehicle_log_ui.getGate_user_name()==null ? "" : vehicle_log_ui.getGate_user_name());
            // Example: an out time of 0 prints "" instead of whatever Utils.getDate would make of
            // 0.
            out_time.setText(vehicle_log_ui.getOut_time()==null || vehicle_log_ui.getOut_time()==0 ? "" : Utils.getDate(vehicle_log_ui.getOut_time()));
            in_time.setText(vehicle_log_ui.getIn_time()==null || vehicle_log_ui.getIn_time()==0 ? "" : Utils.getDate(vehicle_log_ui.getIn_time()));

            dialogBuilder.setView(dailog_layout);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }

    }

    /**
     * Posts DELETE-VEHICLE-LOG with the log's id in a slot named "id". This method does not remove
     * the item from the adapter's list; the result reaches other code only through the posted
     * event.
     */
    public void deleteVisitorLog(VehicleLog vehicle) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-VEHICLE-LOG");
        intent.addArgument(new Slot("id", vehicle.getId()));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Broadcasts "DELETE_VEHICLE_LOG" on the default EventBus to any subscriber, then
                // confirms the deletion to the user with a long toast.
                EventBus.getDefault().post(new EventMessage("DELETE_VEHICLE_LOG"));
                Toast.makeText(getBaseActivity(), "Vehicle Log Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String errorMessage) {
                // The server's error text is shown as-is in an alert titled "Message", and nothing
                // is posted on the bus.
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }
}
