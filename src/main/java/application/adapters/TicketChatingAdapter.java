package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.TicketChat;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for chat rows. It shows the list it is given, or what updateList last copied.
 */
public class TicketChatingAdapter extends RecyclerView.Adapter<TicketChatingAdapter.ViewHolder> {
    public BaseActivity activity;
    List<TicketChat> c4t_ticket_chat_list = new ArrayList<TicketChat>();
    Context contexts;

    /**
     * Keeps the caller's list, so filling it and notifying is enough.
     */
    public TicketChatingAdapter(Context context, List<TicketChat> c4t_ticket_chat_list) {
        this.contexts = context;
        this.c4t_ticket_chat_list = c4t_ticket_chat_list;

    }

    /**
     * Copies the entries of another list; the list the adapter already shows is only redrawn. A
     * null list throws in addAll.
     */
    public void updateList(List<TicketChat> list) {
        if (list != c4t_ticket_chat_list) {
            c4t_ticket_chat_list.clear();
            c4t_ticket_chat_list.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        /*Chat Layout*/
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TicketChat ticketChat = c4t_ticket_chat_list.get(position);
        holder.chat_text.setText(ticketChat.getMessage());
        holder.user.setText(ticketChat.getUser_name());
        // creation_time is formatted by Utils.getDate. The server returns it as epoch
        // milliseconds.
        holder.chat_time.setText(Utils.getDate(ticketChat.getCreation_time()));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        try {
            return c4t_ticket_chat_list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;
        TextView chat_text, user, chat_time;


        public ViewHolder(View view) {
            super(view);
            this.chat_text = view.findViewById(R.id.chat_text);
            this.user = view.findViewById(R.id.user);
            this.chat_time = view.findViewById(R.id.chat_time);

        }
    }
}
