/*
 * Binds a list of NoticeChat messages to RecyclerView rows inflated from chat_row. Each row shows
 * the message text, the sender's user name and the creation time formatted by Utils.getDate.
 * updateList swaps the contents of the same list the adapter was built with.
 */
package application.adapters.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.NoticeChat;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class NoticeChatingAdapter extends RecyclerView.Adapter<NoticeChatingAdapter.ViewHolder> {

    public BaseActivity activity;
    List<NoticeChat> c4t_notice_chat_list;
    Context contexts;


    public NoticeChatingAdapter(Context context, List<NoticeChat> chatList) {
        this.c4t_notice_chat_list = chatList;
        contexts = context;
    }

    /**
     * Replaces the contents in place without notifying the RecyclerView, so the caller must call a
     * notify method afterwards. If list is the same object as the backing list, clear empties it
     * first and the result is an empty list.
     */
    public void updateList(List<NoticeChat> list){
        c4t_notice_chat_list.clear();
        c4t_notice_chat_list.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NoticeChat notice_chat = c4t_notice_chat_list.get(position);

        holder.chat_text.setText(notice_chat.getMessage());
        holder.user.setText(notice_chat.getUser_name());
        holder.chat_time.setText(Utils.getDate(notice_chat.getCreation_time()));
    }

    @Override
    public int getItemCount() {
        // A null backing list makes size() throw, which is caught here so the RecyclerView sees
        // zero rows instead of crashing.
        try {
            return c4t_notice_chat_list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the item id, so ids are not tied to particular messages.
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView chat_text;
        BaseActivity activity;
        TextView user, chat_time;

        public ViewHolder(View view) {
            super(view);

            chat_text = view.findViewById(R.id.chat_text);
            user = view.findViewById(R.id.user);
            chat_time = view.findViewById(R.id.chat_time);

        }
    }
}
