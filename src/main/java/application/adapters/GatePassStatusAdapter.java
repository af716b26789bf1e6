/*
 * Shows a list of visitor log entries as RecyclerView rows and sends gate actions for each entry
 * to the server. onBindViewHolder fills a row from its VisitorLog and stores that record in the
 * tags of the row's clickable views. Each holder has one click listener, which reads the record
 * back and picks an action by view id: a detail dialog, an OUT status request, the modify screen,
 * or a delete request. Server replies appear only as a toast or an alert. The adapter's list is
 * not changed after a reply.
 */
package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Utils;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.activity.GatePassModifyActivity;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class GatePassStatusAdapter extends RecyclerView.Adapter<GatePassStatusAdapter.ViewHolder> {
    /**
     * Every element must be a VisitorLog at run time, because onBindViewHolder casts each one; any
     * other BaseResource subtype throws ClassCastException when bound. A null list shows no rows.
     */
    List<BaseResource> c4t_visitor;
    /**
     * This one context inflates dialogs, shows toasts and alerts, starts the modify screen and
     * builds every server request handler.
     */
    Context contexts;
    public BaseActivity activity;
    public GatePassStatusAdapter(Context context, String filter, List<BaseResource> c4t_visitor) {
        // The caller's list is kept by reference, so changes to it show only after the caller
        // notifies the adapter.
        this.c4t_visitor = c4t_visitor;
        this.contexts = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (c4t_visitor == null) {
            return 0;
        }
        return this.c4t_visitor.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_status_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VisitorLog c4tVisitor = (VisitorLog) c4t_visitor.get(position);
        // Every field is set on every bind, and a null value becomes "". A recycled holder
        // therefore never keeps text from the item it showed before.
        holder.mobile_no.setText((c4tVisitor.getMobile_no() == null ? "" : c4tVisitor.getMobile_no()));
        holder.visitor_type.setText((c4tVisitor.getVisitor_type() == null ? "" : c4tVisitor.getVisitor_type()));
        holder.name.setText((c4tVisitor.getName() == null ? "" : c4tVisitor.getName()));
        holder.unit.setText((c4tVisitor.getUnit_name() == null ? "" : c4tVisitor.getUnit_name()));
        holder.vp.setText((c4tVisitor.getVehicle_parking_value() == null ? "" : c4tVisitor.getVehicle_parking_value()));
        holder.status.setText((c4tVisitor.getExit_status() == null ? "" : c4tVisitor.getExit_status()));
        // A time of 0 means the time is not set and shows as blank. Any other value is formatted
        // by Utils.getDate.
        holder.in_time.setText((c4tVisitor.getIn_time() == 0 ? "" : Utils.getDate(c4tVisitor.getIn_time())));
        holder.out_time.setText((c4tVisitor.getOut_time() == 0 ? "" :Utils.getDate(c4tVisitor.getOut_time())));
        // Each tag uses a string resource id as its key, as keyed setTag requires a resource id.
        // The shared listener can then get the record back from whichever of the four views was
        // clicked.
        holder.mrl.setTag(R.string.mrl, c4tVisitor);
        holder.modify_bt.setTag(R.string.modify_bt, c4tVisitor);
        holder.delete.setTag(R.string.delete, c4tVisitor);
        holder.out_button.setTag(R.string.out_button, c4tVisitor);
        // All four views share one listener per holder, and onClick tells them apart by view id.
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.modify_bt.setOnClickListener(holder.onClickListener);
        holder.delete.setOnClickListener(holder.onClickListener);
        holder.out_button.setOnClickListener(holder.onClickListener);
        // Only IN shows the modify, delete and out actions, and any other status hides them. The
        // literal is on the left, so a null status is treated as not IN.
        if ("IN".equalsIgnoreCase(c4tVisitor.getExit_status())) {
            holder.modify_bt.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.out_button.setVisibility(View.VISIBLE);

        }else {
            // Both branches set all three buttons because holders are reused. Without this branch,
            // a non-IN row bound to a holder that last showed an IN row would keep its buttons
            // visible.
            holder.modify_bt.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.out_button.setVisibility(View.GONE);
        }
    }

    /**
     * It is a non-static inner class, so its listener and dialog code can reach the adapter's
     * contexts, request and deleteVisitorLog.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mobile_no;
        TextView visitor_type;
        Button out_button, modify_bt, delete, call_bt;
        TextView name;
        TextView unit;
        TextView vp;
        TextView status;
        TextView in_time;
        TextView out_time;
        RelativeLayout mrl;
        BaseActivity activity;
        ListView dependent_ui;
        /**
         * Both fields are replaced on every showAlertDialog call, so they refer only to the dialog
         * built most recently.
         */
        AlertDialog.Builder dialogBuilder;
        AlertDialog alertDialog;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks from a view whose id is not one of these four do nothing.
                switch (view.getId()) {
                    case R.id.mrl:
                        VisitorLog visitorLog = (VisitorLog) view.getTag(R.string.mrl);
                        showAlertDialog(R.layout.visitor_dailog_layout, visitorLog);
                        break;
                    case R.id.out_button:
                        VisitorLog visitor = (VisitorLog) view.getTag(R.string.out_button);
                        request(visitor);
                        break;
                    case R.id.modify_bt:
                        VisitorLog visitor1 = (VisitorLog) view.getTag(R.string.modify_bt);
                        // The whole record goes to the modify screen as the extra "c4t_visitor".
                        // VisitorLog must therefore be a type that putExtra accepts, such as
                        // Serializable or Parcelable.
                        android.content.Intent intent = new android.content.Intent(contexts, GatePassModifyActivity.class);
                        intent.putExtra("c4t_visitor", visitor1);
                        contexts.startActivity(intent);
                        break;
                    case R.id.delete:
                        VisitorLog visitor2 = (VisitorLog) view.getTag(R.string.delete);
                        deleteVisitorLog(visitor2);
                        break;

                }
            }
        };
        public ViewHolder(View v) {
            super(v);
            mobile_no = v.findViewById(R.id.mobile_no);
            visitor_type = v.findViewById(R.id.visitor_type);
            name = v.findViewById(R.id.name);
            unit = v.findViewById(R.id.unit);
            vp = v.findViewById(R.id.vp);
            status = v.findViewById(R.id.status);
            in_time = v.findViewById(R.id.in_time);
            out_time = v.findViewById(R.id.out_time);
            mrl = v.findViewById(R.id.mrl);
            out_button = v.findViewById(R.id.out_button);
            modify_bt = v.findViewById(R.id.modify_bt);
            delete = v.findViewById(R.id.delete);
        }
 /**
  * Inflates the given layout and fills its fields from the record, with null text becoming "" and
  * a zero time becoming blank. It then shows the layout in an AlertDialog built from contexts.
  */
 private void showAlertDialog(final int layoutId, VisitorLog c4tVisitor) {
     dialogBuilder = new AlertDialog.Builder(contexts);
     // The layout is inflated with a null parent because the dialog supplies its own window when
     // setView is called.
     final View contactPopupView = LayoutInflater.from(contexts).inflate(layoutId, null);
     TextView mobile_no = contactPopupView.findViewById(R.id.mobile_no);
     TextView visitor_type = contactPopupView.findViewById(R.id.visitor_type);
     TextView name = contactPopupView.findViewById(R.id.name);

     TextView email = contactPopupView.findViewById(R.id.email);
     TextView address = contactPopupView.findViewById(R.id.address);
     TextView area = contactPopupView.findViewById(R.id.area);
     TextView city = contactPopupView.findViewById(R.id.city);
     TextView state = contactPopupView.findViewById(R.id.state);
     TextView country = contactPopupView.findViewById(R.id.country);
     TextView vehicle_no = contactPopupView.findViewById(R.id.vehicle);
     TextView vp = contactPopupView.findViewById(R.id.parking);
     TextView unit = contactPopupView.findViewById(R.id.unit);
     TextView unit_group = contactPopupView.findViewById(R.id.unit_group);
     TextView subscriber_name = contactPopupView.findViewById(R.id.sub);
     TextView site_name = contactPopupView.findViewById(R.id.site);
     TextView customer_name = contactPopupView.findViewById(R.id.customer);
     TextView gate = contactPopupView.findViewById(R.id.gate);
     TextView status = contactPopupView.findViewById(R.id.status);
     TextView in_time = contactPopupView.findViewById(R.id.in_time);
     TextView out_time = contactPopupView.findViewById(R.id.out_time);
     TextView purpose = contactPopupView.findViewById(R.id.purpose);

     mobile_no.setText((c4tVisitor.getMobile_no() == null ? "" : c4tVisitor.getMobile_no()));
     visitor_type.setText((c4tVisitor.getVisitor_type() == null ? "" : c4tVisitor.getVisitor_type()));
     name.setText((c4tVisitor.getName() == null ? "" : c4tVisitor.getName()));


     address.setText((c4tVisitor.getAddress() == null ? "" : c4tVisitor.getAddress()));
     area.setText((c4tVisitor.getArea() == null ? "" : c4tVisitor.getArea()));
     city.setText((c4tVisitor.getCity() == null ? "" : c4tVisitor.getCity()));
     state.setText((c4tVisitor.getState() == null ? "" : c4tVisitor.getState()));
     country.setText((c4tVisitor.getCountry() == null ? "" : c4tVisitor.getCountry()));

     vehicle_no.setText((c4tVisitor.getVehicle_no() == null ? "" : c4tVisitor.getVehicle_no()));
     vp.setText((c4tVisitor.getVehicle_parking_value() == null ? "" : c4tVisitor.getVehicle_parking_value()));
     unit.setText((c4tVisitor.getUnit_name() == null ? "" : c4tVisitor.getUnit_name()));
     unit_group.setText((c4tVisitor.getUnit_group_name() == null ? "" : c4tVisitor.getUnit_group_name()));
     subscriber_name.setText((c4tVisitor.getSubscriber_name() == null ? "" : c4tVisitor.getSubscriber_name()));
     site_name.setText((c4tVisitor.getSite_name() == null ? "" : c4tVisitor.getSite_name()));
     customer_name.setText((c4tVisitor.getCustomer_name() == null ? "" : c4tVisitor.getCustomer_name()));
     gate.setText((c4tVisitor.getGate_user_name() == null ? "" : c4tVisitor.getGate_user_name()));
     status.setText((c4tVisitor.getExit_status() == null ? "" : c4tVisitor.getExit_status()));
     out_time.setText((c4tVisitor.getOut_time() == 0 ? "" :Utils.getDate(c4tVisitor.getOut_time())));
     in_time.setText((c4tVisitor.getIn_time() == 0 ? "" : Utils.getDate(c4tVisitor.getIn_time())));
     purpose.setText((c4tVisitor.getPurpose_value() == null ? "" : c4tVisitor.getPurpose_value()));
     dialogBuilder.setView(contactPopupView);

     alertDialog = dialogBuilder.create();
     // getWindow only returns a window after create(). The animation style is set before show() so
     // it applies when the dialog opens. The transparent background leaves only the inflated
     // layout's own background visible.
     alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
     alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
     alertDialog.show();
 }
    }
    /**
     * Posts an OUT-STATUS intent for one visitor. The row's status and buttons are not updated
     * here, so the row still shows IN after a successful reply.
     */
    public void request(final VisitorLog c4tVisitor) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(contexts, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-STATUS");
        intent.addArgument(new Slot("id", c4tVisitor.getId()));
        intent.addArgument(new Slot("mobile_no", c4tVisitor.getMobile_no()));
        intent.addArgument(new Slot("visitor_type", c4tVisitor.getVisitor_type()));
        // exit_status is always sent as "OUT", whatever the current value is. The other slots pass
        // on the record's own values.
        intent.addArgument(new Slot("exit_status", "OUT"));
        intent.addArgument(new Slot("purpose", c4tVisitor.getPurpose()));
        intent.addArgument(new Slot("vehicle_parking", c4tVisitor.getVehicle_parking()));

        request.setIntent(intent);

        // On success only a toast appears and the response content is ignored. On error, the
        // returned text is shown in an alert titled "Message".
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(contexts, "Visitor Out..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(contexts, response, "Message");
            }
        });
    }
    /**
     * Posts a DELETE-VISITOR-LOG intent that carries only the entry's id and vehicle_parking. It
     * is sent as soon as delete is tapped, and the row is not removed from the list here.
     */
    public void deleteVisitorLog(final VisitorLog c4tVisitor) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(contexts, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-VISITOR-LOG");
        intent.addArgument(new Slot("id", c4tVisitor.getId()));
        intent.addArgument(new Slot("vehicle_parking", c4tVisitor.getVehicle_parking()));

        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(contexts, "Gate Pass Entry Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String response) {
                Util.showAlertDialog(contexts, response, "Message");
            }
        });
    }
    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }
}
