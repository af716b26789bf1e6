/*
 * Binds a list of notifications to RecyclerView rows that show each one's subject, message and
 * creation time. Each bind reads the item at its position straight from the list it was given. A
 * click listener is attached to the whole row.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.LastNNotification;

import com.torlalin.bot.R;

import java.util.Collections;
import java.util.List;

public class LastNNotificationAdapter extends RecyclerView.Adapter<LastNNotificationAdapter.NotificationViewHolder> {
    /**
     * The empty default is replaced by whatever the constructor receives, which may be null.
     * getItemCount treats a null list as empty.
     */
    List<LastNNotification> list = Collections.emptyList();
    Context context;
    public LastNNotificationAdapter(Context context , List<LastNNotification> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_lastnnotification_list_row, parent, false);
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(view);
        return notificationViewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        // All three texts are set again on every bind, so a recycled holder shows only the current
        // notification.
        holder.subject.setText(list.get(position).getSubject() );
        holder.message.setText(list.get(position).getMessage() );
        holder.creation_time.setText(list.get(position).getCreation_time());
        // A new listener is made on every bind. Setting a listener makes the row clickable, and
        // its handler has no body, so a tap has no further effect.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });




    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException from size().
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView subject, unit, message, creation_time;
        /**
         * The holder keeps the row's root view so onBindViewHolder can attach the row click
         * listener to it.
         */
        View view;
        NotificationViewHolder(View v){
            super(v);

            subject = v.findViewById(R.id.subject);
            unit = v.findViewById(R.id.unit);
            message = v.findViewById(R.id.message);
            creation_time = v.findViewById(R.id.creation_time);
            view = v;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
