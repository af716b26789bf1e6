/*
 * Renders each complaint in a list as a row, filling the row's text from a Complaint and giving
 * the row a delete button. getView reuses a recycled view's cached ViewHolder when its tag holds
 * one; otherwise it inflates the row layout and stores the looked-up views in the tag. The delete
 * button and request both build a Request carrying a named intent with slot arguments and post it
 * through a ServerRequestHandler. On success they broadcast an EventMessage on the default
 * EventBus and show a toast; on error they show the server message in a dialog. The adapter never
 * edits its own list, so any refresh after a close or delete depends on what receives those
 * events.
 */
package application.adapters.complaint;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Complaint;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComplaintListAdapter extends CustomAdapter{
    List<BaseResource> c4t_complaint;
    /**
     * Used to inflate rows and as the context for each server request; getView returns null while
     * it is null.
     */
    public BaseActivity activity;
    /**
     * Holds the holder of the row most recently bound; every getView call overwrites it, so it
     * only refers to the right row during that call.
     */
    ViewHolder viewHolder;
    /**
     * Only the activity and the list are used; the list goes to the superclass with a null third
     * argument, and title is not kept.
     */
    public ComplaintListAdapter(BaseActivity activity, String title, List<BaseResource> c4t_objects) {
        super(activity, c4t_objects, null);
        this.activity=activity;
    }
    /**
     * Matches when the item's lowercased name contains searchTerm; the term is not lowercased
     * here, so a term with any uppercase letter never matches. Every item must be a C4tObject, or
     * the cast throws ClassCastException.
     */
    protected boolean _filter(BaseResource resources, String searchTerm) {
        C4tObject c4tObject=(C4tObject)resources;
        if (c4tObject.getName().toLowerCase().contains(searchTerm))
            return true;
        return false;
    }
    /**
     * Builds or reuses the row view for position i. A null view gets a newly inflated row and
     * holder. A recycled view whose tag is null is replaced by a new inflation, so the binding
     * below always has a holder with its views looked up.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View mView = view;
        if (activity == null)
            return null;
        // Every item must be a Complaint. The delete listener below captures this reference, so it
        // must stay effectively final.
        Complaint rData = (Complaint) getItem(i);
        if (mView == null) {
            viewHolder = new ViewHolder(this.activity);
            LayoutInflater mInflater = LayoutInflater.from(activity);
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply while the list attaches the row itself.
            mView = mInflater.inflate(R.layout.complaint_status_list_row, viewGroup, false);
            viewHolder.unit=mView.findViewById(R.id.unit_id);
            viewHolder.cat=mView.findViewById(R.id.comp_cat);
            viewHolder.type=mView.findViewById(R.id.comp_type);
            viewHolder.status=mView.findViewById(R.id.comp_status);
            viewHolder.priority=mView.findViewById(R.id.comp_priority);
            viewHolder.dec=mView.findViewById(R.id.comp_dec);
            viewHolder.close_comment=mView.findViewById(R.id.comp_close_comment);
            viewHolder.service_staff=mView.findViewById(R.id.comp_service_staff);
            viewHolder.service_staff_mob=mView.findViewById(R.id.comp_service_staff_mob);
            viewHolder.mrl=mView.findViewById(R.id.mrl);
            viewHolder.status_row_ll=mView.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui=mView.findViewById(R.id.dependent_ui);
            viewHolder.last_message_time=mView.findViewById(R.id.last_message_time);
            viewHolder.call_bt=mView.findViewById(R.id.call_bt);
            viewHolder.modify_bt=mView.findViewById(R.id.modify_bt);
            viewHolder.delete=mView.findViewById(R.id.delete);
            mView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) mView.getTag();
            if(viewHolder==null){
                LayoutInflater mInflater = LayoutInflater.from(activity);
                mView = mInflater.inflate(R.layout.complaint_status_list_row, viewGroup, false);
                viewHolder = new ViewHolder(this.activity);
                viewHolder.unit=mView.findViewById(R.id.unit_id);
                viewHolder.cat=mView.findViewById(R.id.comp_cat);
                viewHolder.type=mView.findViewById(R.id.comp_type);
                viewHolder.status=mView.findViewById(R.id.comp_status);
                viewHolder.priority=mView.findViewById(R.id.comp_priority);
                viewHolder.dec=mView.findViewById(R.id.comp_dec);
              viewHolder.last_message_time=mView.findViewById(R.id.last_message_time);
                viewHolder.close_comment=mView.findViewById(R.id.comp_close_comment);
                viewHolder.service_staff=mView.findViewById(R.id.comp_service_staff);
                viewHolder.service_staff_mob=mView.findViewById(R.id.comp_service_staff_mob);
                viewHolder.mrl=mView.findViewById(R.id.mrl);
                viewHolder.status_row_ll=mView.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui=mView.findViewById(R.id.dependent_ui);
                viewHolder.call_bt=mView.findViewById(R.id.call_bt);
                viewHolder.modify_bt=mView.findViewById(R.id.modify_bt);
                viewHolder.delete=mView.findViewById(R.id.delete);

                mView.setTag(viewHolder);

            }
        }
        // Null strings become empty text so a recycled row never keeps the previous complaint's
        // value.
        viewHolder.unit.setText((rData.getUnit_name() == null) ? "" : rData.getUnit_name());
        viewHolder.cat.setText((rData.getComplaint_category_name() == null) ? "" : rData.getComplaint_category_name());
        viewHolder.type.setText((rData.getComplaint_type_name() == null) ? "" : rData.getComplaint_type_name());
        viewHolder.dec.setText((rData.getDescription() == null) ? "" : rData.getDescription());
        viewHolder.service_staff.setText((rData.getAssign_to_name()!= null) ? rData.getAssign_to_name():"");
        viewHolder.last_message_time.setText(Util.ago(rData.getCreation_time()));
        // Visibility is set on every bind, so a recycled row always shows the button.
        viewHolder.delete.setVisibility(View.VISIBLE);
        // A new listener replaces the old one on each bind, so a recycled row deletes the
        // complaint it now shows and not the one it first displayed.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComplaint(rData);
            }
        });

        return mView;
    }
    void edit(C4tObject c4tObject){

    }

    /**
     * Asks the server to close a complaint; the intent carries the complaint's id and a status of
     * CLOSE. The result arrives only through the callback, not as a return value.
     */
    public void request(Complaint complaint) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request=new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CLOSE-COMPLAINT");

        intent.addArgument(new Slot("id", complaint.getId()));
        intent.addArgument(new Slot("status", "CLOSE"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Broadcasts close_complaint for other components to act on; this adapter's list
                // is not changed here.
                EventBus.getDefault().post(new EventMessage("close_complaint"));
                Toast.makeText(getBaseActivity(), "Complaint Closed..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                // Shows the server's message as it is, under the title Message; no event is
                // posted, so nothing else reacts to the failure.
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }
    /**
     * Asks the server to delete a complaint, sending only its id. A row's delete button calls this
     * directly, with no confirmation step in between.
     */
    public void deleteComplaint(Complaint complaint) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request=new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-COMPLAINT");
        intent.addArgument(new Slot("id", complaint.getId()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Removing the row is left to whatever receives delete_complaint.
                EventBus.getDefault().post(new EventMessage("delete_complaint"));
                Toast.makeText(getBaseActivity(), "Complaint Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }
    /**
     * Caches one row's views so findViewById runs once per inflated row. It also holds the builder
     * and dialog for a complaint's detail popup.
     */
    class ViewHolder {
        BaseActivity activity;
        TextView unit,cat,type,status,priority,dec,close_comment,service_staff,service_staff_mob;
        RelativeLayout mrl;
        LinearLayout status_row_ll;
        ListView dependent_ui;
        TextView last_message_time;
        Button call_bt,modify_bt,delete,close_status;
        AlertDialog alertDialog;
        AlertDialog.Builder dialogBuilder;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
        /**
         * Fills the detail layout named by resourceId from the complaint and shows it as a dialog.
         * The layout must contain every id looked up here, or a setText call fails on null. Null
         * strings show as empty, and a timestamp of 0 shows as empty instead of being formatted by
         * Utils.getDate.
         */
        private void showAlertDialog(int resourceId, Complaint complaintObject) {
            dialogBuilder = new AlertDialog.Builder(activity);
            View layoutView = getLayoutInflater().inflate(resourceId, null);
            TextView customer_no = layoutView.findViewById(R.id.customer_no);
            TextView unit = layoutView.findViewById(R.id.unit);
            TextView cat = layoutView.findViewById(R.id.tcat);
            TextView type = layoutView.findViewById(R.id.ticket_type);
            TextView assign_to_name = layoutView.findViewById(R.id.assign_to_name);
            TextView assignee_no = layoutView.findViewById(R.id.assignee_no);
            TextView priority = layoutView.findViewById(R.id.priority);
            TextView status = layoutView.findViewById(R.id.status);
            TextView description = layoutView.findViewById(R.id.description);
            TextView close_comment = layoutView.findViewById(R.id.close_comment);
            TextView customer_name = layoutView.findViewById(R.id.customer_name);
            TextView created_on = layoutView.findViewById(R.id.creation_time);
            TextView last_update_time = layoutView.findViewById(R.id.last_update_time);
            unit.setText((complaintObject.getUnit_name() == null) ? "" : complaintObject.getUnit_name());
            cat.setText((complaintObject.getComplaint_category_name() == null) ? "" : complaintObject.getComplaint_category_name());
            type.setText((complaintObject.getComplaint_type_name() == null) ? "" : complaintObject.getComplaint_type_name());
            assign_to_name.setText((complaintObject.getAssign_to_name() == null) ? "" : complaintObject.getAssign_to_name());
            assignee_no.setText((complaintObject.getService_men_mobile_no() == null) ? "" : complaintObject.getService_men_mobile_no());
            priority.setText((complaintObject.getPriority() == null) ? "" : complaintObject.getPriority());
            status.setText((complaintObject.getStatus() == null) ? "" : complaintObject.getStatus());
            description.setText((complaintObject.getDescription() == null) ? "" : complaintObject.getDescription());
            close_comment.setText((complaintObject.getClose_comment() == null) ? "" : complaintObject.getClose_comment());
            created_on.setText((complaintObject.getCreation_time() == 0) ? "" : Utils.getDate(complaintObject.getCreation_time()));
            last_update_time.setText((complaintObject.getLast_update_time() == 0) ? "" : Utils.getDate(complaintObject.getLast_update_time()));

            customer_name.setText((complaintObject.getCustomer_name() == null) ? "" : complaintObject.getCustomer_name());
            customer_no.setText((complaintObject.getCustomer_admin_mobile_no() == null) ? "" : complaintObject.getCustomer_admin_mobile_no());

            dialogBuilder.setView(layoutView);
            alertDialog = dialogBuilder.create();
            // The window exists only after create(), so the animation and background are set
            // between create() and show(). The transparent background removes the default dialog
            // background, leaving only what the inflated layout draws.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

        }
    }
}
