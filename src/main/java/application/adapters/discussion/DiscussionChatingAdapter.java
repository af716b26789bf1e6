/*
 * Feeds a discussion's chat messages into a RecyclerView, one chat_row per DiscussionChat showing
 * the message text, the sender name and a formatted creation time. The adapter keeps the very list
 * it was constructed with. updateList replaces that list's contents in place, so the caller's list
 * object is shared and is changed by it.
 */
package application.adapters.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.DiscussionChat;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class DiscussionChatingAdapter extends RecyclerView.Adapter<DiscussionChatingAdapter.ViewHolder> {

    public BaseActivity activity;

    List<DiscussionChat> c4t_dis_chat_list;

    Context contexts;

    public DiscussionChatingAdapter(Context context, List<DiscussionChat> chatList) {
        this.c4t_dis_chat_list = chatList;
        this.contexts = context;
    }

    /**
     * Copies the new items into the existing list instead of swapping references. No notify method
     * is called here, so the RecyclerView only redraws when it is told to elsewhere.
     */
    public void updateList(List<DiscussionChat> chatLists) {
        c4t_dis_chat_list.clear();
        c4t_dis_chat_list.addAll(chatLists);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the stored contexts field, attaching to
        // parent only for its layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;

        TextView chat_text, user, chat_time;

        public ViewHolder(View view) {
            super(view);
            chat_text = view.findViewById(R.id.chat_text);
            user = view.findViewById(R.id.user);
            chat_time = view.findViewById(R.id.chat_time);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DiscussionChat chats;
        // Position indexes straight into the list, so it stays valid only within getItemCount.
        chats = c4t_dis_chat_list.get(position);
        holder.chat_text.setText(chats.getMessage());
        holder.user.setText(chats.getUser_name());
        holder.chat_time.setText(Utils.getDate(chats.getCreation_time()));

    }

    @Override
    public int getItemCount() {
        int size;
        // Any exception here, such as from a null list, reports zero items instead of failing.
        try {
            size = c4t_dis_chat_list.size();
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items shift.
        return position;
    }

}
