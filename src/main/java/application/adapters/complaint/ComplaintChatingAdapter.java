/*
 * Fills one chat_row per ComplaintChat with the message text, the sender's user name and the
 * creation time formatted through Utils.getDate. onCreateViewHolder inflates a row, and its
 * ViewHolder looks up the three text views once. After that, onBindViewHolder only sets text when
 * a row is shown or reused for another position.
 */
package application.adapters.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.ComplaintChat;
import application.resources.Utils;

import com.torlalin.bot.R;

import java.util.List;

/**
 * RecyclerView adapter for complaint chat messages, one chat_row per ComplaintChat. It holds the
 * caller's list, so the caller changes that list and notifies the adapter.
 */
public class ComplaintChatingAdapter extends RecyclerView.Adapter<ComplaintChatingAdapter.ViewHolder> {

    List<ComplaintChat> c4t_complaint_chat_list;

    /**
     * The context is not kept; rows are inflated with the parent view's context.
     */
    public ComplaintChatingAdapter(Context context, List<ComplaintChat> chatList) {
        this.c4t_complaint_chat_list = chatList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position stays below getItemCount, which reads the list size afresh on every call.
        ComplaintChat complaint_chat = c4t_complaint_chat_list.get(position);

        holder.chat_text.setText(complaint_chat.getMessage());
        holder.user.setText(complaint_chat.getUser_name());
        holder.chat_time.setText(Utils.getDate(complaint_chat.getCreation_time()));
    }

    @Override
    public int getItemCount() {
        return c4t_complaint_chat_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView chat_text, user, chat_time;

        public ViewHolder(View view) {
            super(view);

            chat_text = view.findViewById(R.id.chat_text);
            user = view.findViewById(R.id.user);
            chat_time = view.findViewById(R.id.chat_time);
        }
    }
}
