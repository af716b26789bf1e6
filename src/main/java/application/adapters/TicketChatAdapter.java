/*
 * Inflates a single chat view that contains a ListView. Each time getView runs, it asks the server
 * for the messages of a ticket with the BMS-TICKET-CHAT action and parses the reply with Gson into
 * TicketChat objects. The ListView of the latest inflated row is kept in list_view_row.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.TicketChat;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TicketChatAdapter extends CustomAdapter {
    public BaseActivity activity;
    /**
     * Reassigned every time a row is inflated, so it refers to the ListView of the most recent
     * one.
     */
    ListView list_view_row;
    List<BaseResource> c4t_ticket_chat_list;

    public TicketChatAdapter(BaseActivity activity, List<BaseResource> c4t_ticket_chat_list) {
        super(activity, c4t_ticket_chat_list, null);
        this.activity = activity;
        this.c4t_ticket_chat_list = c4t_ticket_chat_list;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder(activity);
                convertView = LayoutInflater.from(activity).inflate(R.layout.chat, parent, false);
                list_view_row = convertView.findViewById(R.id.list_view);
                convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.chat, parent, false);
                viewHolder = new ViewHolder(activity);
                list_view_row = convertView.findViewById(R.id.list_view);
                convertView.setTag(viewHolder);
            }
        }
        // Runs on every getView call, recycled rows included, so each redraw of the row sends a
        // new request.
        fetch_ticket_chat();
        return convertView;
    }

    /*
        ACTION -	BMS-TICKET-CHAT
        REQURIED DATA -
            ticket_id - ticket id
            RES DETAILS -
            creation_time - epoch timestamp in milli seconds
            id - ticket chat id
            message - chat message
     tenant - tenant under which the ticket is available
            ticket_id - ticket id
            user_name - user who has initiated the message
         */
    void fetch_ticket_chat() {
        ServerRequestHandler serverRequestManager = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestManager.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestManager.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-TICKET-CHAT");
        // The ticket_id slot always carries the same literal, whatever row or ticket is being
        // shown.
        intent.addArgument(new Slot("ticket_id", "46e9d200-b95c-11ea-8fb1-180373636ad1-73"));
        request.setIntent(intent);
        serverRequestManager.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Gson returns null for a null response text, and the check below treats that the
                // same as an empty list.
                List<TicketChat> ticketChatList = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<TicketChat>>() {
                }.getType());
                if (ticketChatList != null && !ticketChatList.isEmpty()) {

                }
            }

            @Override
            public void error(String error) {
                // Server errors are passed to an alert dialog along with the fixed text Message.
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }


    /**
     * Only activity is set by the constructor; query_text and send_button are not assigned in this
     * class.
     */
    class ViewHolder {
        BaseActivity activity;
        EditText query_text;
        Button send_button;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }

    void send_chat() {

    }
}
