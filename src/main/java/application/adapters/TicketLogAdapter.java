/*
 * Binds a list of TicketLog entries into a RecyclerView, one ticket_log_row per entry.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its text views once.
 * onBindViewHolder then fills those views for a position from the list passed to the constructor.
 * The list is used in place, so its size at each getItemCount call decides how many rows appear.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.TicketLog;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class TicketLogAdapter extends RecyclerView.Adapter<TicketLogAdapter.ViewHolder> {

    private List<TicketLog> ticketLog;
    public BaseActivity activity;
    Context contexts;

    public TicketLogAdapter(Context applicationcontext, List<TicketLog> ticketLog) {
        this.ticketLog = ticketLog;
        this.contexts=applicationcontext;
    }

    /**
     * Only the name is lowercased, so term has to be lowercase already: "pu" matches "Pump House".
     * baseRes must be a C4tObject or the cast throws.
     */
    protected boolean _filter(BaseResource baseRes, String term) {
        return (((C4tObject) baseRes).getName().toLowerCase().contains(term));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticket_log_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null field is shown as an empty string. Every field is set on each bind, so a recycled
        // row shows nothing left over from the entry it held before.
        viewHolder.log_type.setText(ticketLog.get(position).getLog_type()== null ? "" : ticketLog.get(position).getLog_type());
        viewHolder.log_description.setText(ticketLog.get(position).getLog_description() == null ? "" : ticketLog.get(position).getLog_description());

        viewHolder.user_name.setText(ticketLog.get(position).getUser_name() == null ? "" : ticketLog.get(position).getUser_name());
        // The log time is formatted by Utils.getDate rather than shown as stored.
        viewHolder.log_time.setText(Utils.getDate(ticketLog.get(position).getLog_time()));
        viewHolder.action.setText(ticketLog.get(position).getAction()== null ? "" : ticketLog.get(position).getAction());

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a slot in the list, not a particular log entry.
        return position;
    }

    @Override
    public int getItemCount() {
        return ticketLog.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView log_type, log_description, user_name, log_time, action,tlt_label, tldec_label;
        BaseActivity activity;

        public ViewHolder(View view) {
            super(view);

            log_type = view.findViewById(R.id.tltype);
            tlt_label = view.findViewById(R.id.tlt_label);
            tldec_label = view.findViewById(R.id.tldec_label);
            log_description = view.findViewById(R.id.tldec);
            user_name = view.findViewById(R.id.tluser);
            log_time = view.findViewById(R.id.tlt);
            action = view.findViewById(R.id.tlaction);
        }
    }
}
