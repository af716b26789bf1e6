/*
 * Shows one item pass's receiver, unit, mobile number, status, subscriber and creation time, and
 * routes three buttons through one click listener. The pass travels in the fragment arguments.
 * Each button carries the pass as a tag keyed by the button's own string resource, so the listener
 * reads it back from the clicked view. Calling opens the dialer, modifying opens
 * ItemPassModifyFragment with a Ticket built from the pass, and deleting posts a request and
 * announces success on the EventBus.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.ItemPass;
import application.resources.Ticket;
import application.resources.Utils;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Read-only detail of one item pass. It offers actions to dial the subscriber, to modify the pass
 * and, for subscriber users, to delete it.
 */
public class ItemPassDetailFragment extends BaseFragment {
    ItemPass c4t_ItemPass = null;
    HashMap<String, String> hm;
    public ItemPassDetailFragment() {
    }

    /**
     * Stores the pass in the arguments bundle as well as in the field. onCreateView reads it back
     * from the bundle, which the framework keeps when it re-creates the fragment through the
     * no-arg constructor.
     */
    public ItemPassDetailFragment(ItemPass c4t_ItemPass){
        this.c4t_ItemPass = c4t_ItemPass;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_ItemPass", c4t_ItemPass);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the field with the bundle copy, so a re-created fragment shows the same pass;
        // this needs arguments holding this key.
        c4t_ItemPass = (ItemPass) getArguments().getSerializable("c4t_ItemPass");
        View view = inflater.inflate(R.layout.item_pass_detail_layout, container, false);
        hm = new HashMap<>();
        hm.clear();
        ((TextView) view.findViewById(R.id.name)).setText(c4t_ItemPass.getReceiver_name());
        ((TextView) view.findViewById(R.id.unit)).setText(c4t_ItemPass.getUnit_name());
        ((TextView) view.findViewById(R.id.mobile_no)).setText(c4t_ItemPass.getReceiver_mobile());
        ((TextView) view.findViewById(R.id.item_status)).setText(c4t_ItemPass.getItem_status());
        ((TextView) view.findViewById(R.id.subscriber)).setText(c4t_ItemPass.getSubscriber_name());
        ((TextView) view.findViewById(R.id.creation_time)).setText(Utils.getDate(c4t_ItemPass.getCreation_time()));
        Button call_bt = view.findViewById(R.id.call_bt);
        // The tag key is the button's own string resource id; the listener reads the tag back with
        // that same key.
        call_bt.setTag(R.string.call_bt, c4t_ItemPass);
        call_bt.setOnClickListener(onClickListener);
        Button delete_bt = view.findViewById(R.id.delete_bt);
        // Delete is enabled only when the locally stored user_type equals SUBSCRIBER, ignoring
        // case; otherwise it is disabled and tinted line_color. The listener is attached either
        // way, but a disabled button receives no clicks.
        String usertype = Util.getLocalStringVariable(getActivity(), "user_type");
        if(usertype.equalsIgnoreCase("SUBSCRIBER")) {
            delete_bt.setEnabled(true);
        } else {
            delete_bt.setEnabled(false);
            delete_bt.setBackgroundColor(getResources().getColor(R.color.line_color));
        }
        delete_bt.setTag(R.string.delete_bt, c4t_ItemPass);
        delete_bt.setOnClickListener(onClickListener);
        Button modify_bt = view.findViewById(R.id.modify_bt);
        modify_bt.setTag(R.string.modify_bt, c4t_ItemPass);
        modify_bt.setOnClickListener(onClickListener);

        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.call_bt:
                    ItemPass calledPass = (ItemPass) v.getTag(R.string.call_bt);
                    // Dials the subscriber's mobile, not the receiver number shown on screen;
                    // ACTION_DIAL opens the dialer without placing the call.
                    Uri number = Uri.parse("tel:" + calledPass.getSubscriber_mobile());
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    getBaseActivity().startActivity(callIntent);
                    break;
                case R.id.delete_bt:
                    ItemPass deletedPass = (ItemPass) v.getTag(R.string.delete_bt);
                    deleteItemPass(deletedPass);
                    break;
                case R.id.modify_bt:
                    // ItemPassModifyFragment edits its record through a Ticket holding the pass's id,
                    // description and status; "Select" is the priority spinner's own placeholder.
                    ItemPass modifiedPass = (ItemPass) v.getTag(R.string.modify_bt);
                    Ticket ticket = new Ticket();
                    ticket.setId(modifiedPass.getId());
                    ticket.setDescription(modifiedPass.getItem_description());
                    ticket.setStatus(modifiedPass.getItem_status());
                    ticket.setPriority("Select");
                    getBaseActivity().switchFragment(new ItemPassModifyFragment(ticket), R.id.fragmentHolder, true);
                    break;
            }
        }
    };

    /**
     * Posts BMS-DELETE-ITEM-PASS carrying only the pass id. On success it posts an EventMessage
     * delete_parking on the default EventBus for its subscribers, then shows a toast, and this
     * fragment stays open. On error, the server's text is shown in a dialog.
     */
    public void deleteItemPass(ItemPass item_pass) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-ITEM-PASS");
        intent.addArgument(new Slot("id", item_pass.getId()));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventMessage eventMessage = new EventMessage("delete_parking");
                EventBus.getDefault().post(eventMessage);
                Toast.makeText(getBaseActivity(), "Item Pass Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String res) {
                Util.showAlertDialog(getBaseActivity(), res, "Message");
            }
        });
    }

}
