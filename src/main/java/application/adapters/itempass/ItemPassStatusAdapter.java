/*
 * Renders item passes as list rows and handles the actions a user can take on each row. getView
 * binds one ItemPass into a recycled or newly inflated row, stores the pass or a phone number as
 * view tags, and attaches the holder's click listener. That listener reads the tags back to open
 * the dialer, show a detail dialog or start verification. Verification asks for the pass code in a
 * dialog and, on a match, posts a request that marks the pass COLLECTED; deletion posts a similar
 * request. Which parts of a row are visible depends on the pass status and on the stored user
 * type.
 */
package application.adapters.itempass;

import android.content.Context;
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

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.ItemPass;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class ItemPassStatusAdapter extends CustomAdapter {
    /**
     * Refers to the same activity as the activity field; the detail dialog uses it for its builder
     * and inflater.
     */
    Context contexts;
    List<BaseResource> items;
    public BaseActivity activity;

    public ItemPassStatusAdapter(BaseActivity activity, String service, List<BaseResource> items, ListView lv, SearchView svName) {

        super(activity, items, service);
        this.activity = activity;
        this.contexts = activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final ItemPass item;
        // No row is produced without an activity, because inflation, the stored-variable lookup
        // and the dialogs all need it.
        if (activity == null)
            return null;

        // get the item that we need to display
        item = (ItemPass) getItem(position);
        View rowView;

        // check if some view is already available
        if (view == null) {
            // A new row gets a new holder whose views are looked up once and cached in the row's
            // tag, so later binds skip findViewById.
            holder = new ViewHolder(activity);
            // get a new view
            rowView = LayoutInflater.from(activity).inflate(R.layout.item_pass_status_list_row, parent, false);

            holder.receiver_name = rowView.findViewById(R.id.receiver_name);


            holder.receiver_mobile = rowView.findViewById(R.id.receiver_mobile_no);
            holder.subscriber = rowView.findViewById(R.id.subscriber);
            holder.item_status = rowView.findViewById(R.id.item_status);
            holder.unit = rowView.findViewById(R.id.unit);

            holder.collected_time = rowView.findViewById(R.id.collected_time);
            holder.creation_time = rowView.findViewById(R.id.creation_time);

            holder.icon_creation = rowView.findViewById(R.id.icon_creation);
            holder.icon_collected = rowView.findViewById(R.id.icon_collected);
            holder.mrl = rowView.findViewById(R.id.mrl);

            holder.verified_bt = rowView.findViewById(R.id.verified_bt);
            holder.pass_code = rowView.findViewById(R.id.pass_code);

            rowView.setTag(holder);
        } else {
            // A recycled view without a holder tag is not reused; a new row is inflated so that
            // the holder's views always belong to the row that is returned.
            holder = view.getTag() == null ? new ViewHolder(activity) : (ViewHolder) view.getTag();
            if (view.getTag() == null) {

                rowView = LayoutInflater.from(activity).inflate(R.layout.item_pass_status_list_row, parent, false);

                holder.receiver_name = rowView.findViewById(R.id.receiver_name);
                holder.receiver_mobile = rowView.findViewById(R.id.receiver_mobile_no);
                holder.subscriber = rowView.findViewById(R.id.subscriber);
                holder.item_status = rowView.findViewById(R.id.item_status);
                holder.unit = rowView.findViewById(R.id.unit);


                holder.collected_time = rowView.findViewById(R.id.collected_time);
                holder.creation_time = rowView.findViewById(R.id.creation_time);

                holder.icon_creation = rowView.findViewById(R.id.icon_creation);
                holder.icon_collected = rowView.findViewById(R.id.icon_collected);
                holder.mrl = rowView.findViewById(R.id.mrl);

                holder.verified_bt = rowView.findViewById(R.id.verified_bt);
                holder.pass_code = rowView.findViewById(R.id.pass_code);

                rowView.setTag(holder);


            } else {
                rowView = view;
            }
        }

        // Every text is set on each bind, with null shown as empty text, so a recycled row never
        // keeps the previous item's values.
        holder.receiver_name.setText(item.getReceiver_name() == null ? "" : item.getReceiver_name());
        holder.receiver_mobile.setText(item.getReceiver_mobile() == null ? "" : item.getReceiver_mobile());
        holder.subscriber.setText(item.getSubscriber_name() == null ? "" : item.getSubscriber_name());
        holder.item_status.setText(item.getItem_status() == null ? "" : item.getItem_status());

        holder.verified_bt.setText("Verify");
        // The unit view shows the subscriber's mobile number and carries it as a tag, so tapping
        // it dials the subscriber.
        holder.unit.setText(item.getSubscriber_mobile() == null ? "" : item.getSubscriber_mobile());
        holder.unit.setTag(R.string.sub_call_bt, item.getSubscriber_mobile());

        // setTag(int, Object) keys must be resource ids, so string ids serve as keys. The tags are
        // rewritten on every bind, so the holder's single listener always acts on the item now
        // shown in this row.
        holder.mrl.setTag(R.string.mrl, item);
        holder.verified_bt.setTag(R.string.verified_button, item);
        holder.receiver_mobile.setTag(R.string.receiver_call_bt, item.getReceiver_mobile());
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.unit.setOnClickListener(holder.onClickListener);
        holder.receiver_mobile.setOnClickListener(holder.onClickListener);
        holder.verified_bt.setOnClickListener(holder.onClickListener);

        // In the status check below case is ignored, and a null or unknown status falls to the
        // last branch. For example, PENDING shows only the Verify button, COLLECTED shows the
        // collection time and its icon, and anything else shows neither. The collected time uses
        // INVISIBLE so it keeps its space, while the button uses GONE.
        holder.creation_time.setText(item.getCreation_time() == null ? "" : Utils.getDate(item.getCreation_time()));
        if ("PENDING".equalsIgnoreCase(item.getItem_status())) {
            holder.verified_bt.setVisibility(View.VISIBLE);
            holder.collected_time.setVisibility(View.INVISIBLE);
            holder.icon_collected.setVisibility(View.INVISIBLE);
        } else if ("COLLECTED".equalsIgnoreCase(item.getItem_status())) {
            holder.verified_bt.setVisibility(View.GONE);
            holder.collected_time.setVisibility(View.VISIBLE);
            holder.icon_collected.setVisibility(View.VISIBLE);
            // The collection time text is set only in this branch; in the other branches it keeps
            // whatever text it had, but it is hidden.
            holder.collected_time.setText(item.getCollection_time() == null ? "" : Utils.getDate(item.getCollection_time()));
        } else {
            holder.verified_bt.setVisibility(View.GONE);
            holder.collected_time.setVisibility(View.INVISIBLE);
            holder.icon_collected.setVisibility(View.INVISIBLE);
        }
        // The pass code is shown only when the stored user type equals SUBSCRIBER, in any case.
        if (Util.getLocalStringVariable(activity, "user_type").equalsIgnoreCase("SUBSCRIBER")) {
            holder.pass_code.setVisibility(View.VISIBLE);
            holder.pass_code.setText(item.getPass_code() != null ? item.getPass_code() : "");
        } else {
            holder.pass_code.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * Inner class, so it can reach the adapter's contexts field and verifiedItemPassRequest; it
     * holds the row's views plus the listener and dialogs for that row.
     */
    class ViewHolder {
        BaseActivity activity;
        TextView receiver_name;
        RelativeLayout mrl;
        ListView dependent_ui;
        TextView receiver_mobile;
        TextView subscriber;
        TextView item_status;
        TextView unit;
        Button verified_bt;
        TextView collected_time;
        TextView creation_time;
        TextView icon_creation;
        TextView icon_collected;
        TextView pass_code;
        Button call_bt;
        TextView item_description;


        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * One listener per holder dispatches on the clicked view's id; each case reads the tag
         * that getView set under the matching key.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.unit:
                        String call_num = (String) v.getTag(R.string.sub_call_bt);
                        callingToSubscriber(call_num);
                        break;

                    case R.id.receiver_mobile_no:
                        String receiver_call_num = (String) v.getTag(R.string.receiver_call_bt);
                        callingToReceiver(receiver_call_num);
                        break;

                    case R.id.mrl:
                        ItemPass item_Pass = (ItemPass) v.getTag(R.string.mrl);
                        showDetailDialog(R.layout.item_pass_dailog_layout, item_Pass);
                        break;
                    case R.id.verified_bt:
                        ItemPass item_Pass_Collect = (ItemPass) v.getTag(R.string.verified_button);
                        confirmDailog(item_Pass_Collect, activity);
                        break;


                }
            }
        };


        /**
         * Holds the most recently created dialog from either confirmDailog or showDetailDialog;
         * the OK and Cancel listeners dismiss it through this field.
         */
        AlertDialog alertDialog;

        /**
         * Builds a pass-code dialog with its own OK and Cancel buttons. OK compares the typed code
         * with the pass's code, ignoring case, and only on a match closes the dialog and sends the
         * verify request. A null pass code never matches, because equalsIgnoreCase(null) returns
         * false, so the mismatch toast is shown instead.
         */
        private void confirmDailog(final ItemPass pass, final BaseActivity activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View viewInflated = getLayoutInflater().inflate(R.layout.collection_dailog, null);
            ((TextView) viewInflated.findViewById(R.id.title)).setText("Verified Item Pass");
            final EditText pass_code = viewInflated.findViewById(R.id.pass_code);

            Button ok = viewInflated.findViewById(R.id.button_ok);
            Button cancel = viewInflated.findViewById(R.id.button_cancel);

            builder.setView(viewInflated);

            alertDialog = builder.create();

            // The window exists only after create(), so the animation and transparent background
            // are set between create() and show(); the transparent background lets the custom
            // layout's own shape show.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Set up the buttons
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickEvent) {

                    // The dialog stays open on a mismatch, so the user can correct the code and
                    // try again.
                    if (pass_code.getText().toString().equalsIgnoreCase(pass.getPass_code())) {
                        alertDialog.dismiss();
                        verifiedItemPassRequest(pass);
                    } else {
                        Toast.makeText(activity, "Pass Code Not Match", Toast.LENGTH_LONG).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View click) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
         * no call permission is needed.
         */
        private void callingToSubscriber(String phone_num) {
            Uri number = Uri.parse("tel:" + phone_num);
            android.content.Intent dial = new android.content.Intent(android.content.Intent.ACTION_DIAL, number);
            activity.startActivity(dial);
        }

        private void callingToReceiver(String phone_num) {
            Uri number = Uri.parse("tel:" + phone_num);
            android.content.Intent dial = new android.content.Intent(android.content.Intent.ACTION_DIAL, number);
            activity.startActivity(dial);
        }

        AlertDialog.Builder dialogBuilder;

        /**
         * Fills a detail dialog with every field of the pass, again showing null as empty text.
         * Unlike the list row, creation and collection times of zero are also left blank before
         * formatting with Utils.getDate.
         */
        private void showDetailDialog(int dialogLayoutId, ItemPass item_Pass) {

            dialogBuilder = new AlertDialog.Builder(contexts);
            View layoutView = LayoutInflater.from(contexts).inflate(dialogLayoutId, null);

            TextView item_code = layoutView.findViewById(R.id.item_code);
            TextView receiver_name = layoutView.findViewById(R.id.receiver_name);
            TextView receiver_mobile = layoutView.findViewById(R.id.receiver_mobile);
            TextView subscriber_emailId = layoutView.findViewById(R.id.subscriber_emailId);
            TextView item_description = layoutView.findViewById(R.id.item_description);
            TextView item_status = layoutView.findViewById(R.id.item_status);
            TextView unit_name = layoutView.findViewById(R.id.unit_name);
            TextView unit_group = layoutView.findViewById(R.id.unit_group);
            TextView unit_type = layoutView.findViewById(R.id.unit_type);
            TextView subscriber_name = layoutView.findViewById(R.id.subscriber_name);
            TextView customer_name = layoutView.findViewById(R.id.customer_name);
            TextView gate_user_name = layoutView.findViewById(R.id.gate_user_name);
            TextView subscriber_mobile = layoutView.findViewById(R.id.subscriber_mobile);
            TextView customer_mobile = layoutView.findViewById(R.id.customer_no);
            TextView creation_timing = layoutView.findViewById(R.id.creation_time);
            TextView collect_time = layoutView.findViewById(R.id.collect_time);

            item_code.setText(item_Pass.getItem_pass() == null ? "" : item_Pass.getItem_pass());
            receiver_name.setText(item_Pass.getReceiver_name() == null ? "" : item_Pass.getReceiver_name());
            receiver_mobile.setText(item_Pass.getReceiver_mobile() == null ? "" : item_Pass.getReceiver_mobile());
            subscriber_emailId.setText(item_Pass.getSubscriber_emailId() == null ? "" : item_Pass.getSubscriber_emailId());
            item_description.setText(item_Pass.getItem_description() == null ? "" : item_Pass.getItem_description());
            item_status.setText(item_Pass.getItem_status() == null ? "" : item_Pass.getItem_status());
            unit_name.setText(item_Pass.getUnit_name() == null ? "" : item_Pass.getUnit_name());
            unit_group.setText(item_Pass.getUnit_group() == null ? "" : item_Pass.getUnit_group());
            unit_type.setText(item_Pass.getUnit_type() == null ? "" : item_Pass.getUnit_type());
            subscriber_name.setText(item_Pass.getSubscriber_name() == null ? "" : item_Pass.getSubscriber_name());
            customer_mobile.setText(item_Pass.getCustomer_mobile() == null ? "" : item_Pass.getCustomer_mobile());
            customer_name.setText(item_Pass.getCustomer_name() == null ? "" : item_Pass.getCustomer_name());
            gate_user_name.setText(item_Pass.getGate_user_name() == null ? "" : item_Pass.getGate_user_name());


            collect_time.setText(item_Pass.getCollection_time() == null || item_Pass.getCollection_time() == 0 ? "" : Utils.getDate(item_Pass.getCollection_time()));
            creation_timing.setText(item_Pass.getCreation_time() == null || item_Pass.getCreation_time() == 0 ? "" : Utils.getDate(item_Pass.getCreation_time()));
            subscriber_mobile.setText(item_Pass.getSubscriber_mobile() == null ? "" : item_Pass.getSubscriber_mobile());

            dialogBuilder.setView(layoutView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Sends a BMS-VERIFIED-ITEM-PASS intent carrying the pass id and item_status COLLECTED to the
     * request resource at the global server URL. On success it only shows a toast, and neither the
     * local ItemPass nor the list is changed here. Errors are shown in an alert dialog.
     */
    public void verifiedItemPassRequest(ItemPass pass) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-VERIFIED-ITEM-PASS");
        intent.addArgument(new Slot("id", pass.getId()));
        intent.addArgument(new Slot("item_status", "COLLECTED"));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(activity, "Item Out..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(activity, error, "Message");
            }
        });

    }

    /**
     * Uses the same request path as verification, but with the delete intent and only the pass id;
     * success shows a toast, and failure shows the server error in an alert dialog.
     */
    public void deleteItemPass(ItemPass pass) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-ITEM-PASS");
        intent.addArgument(new Slot("id", pass.getId()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(activity, "Item Pass Entry Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(activity, error, "Message");
            }
        });

    }
}
