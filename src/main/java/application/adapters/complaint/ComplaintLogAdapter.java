/*
 * Binds a list of complaint log entries to a RecyclerView. onCreateViewHolder inflates one row,
 * and its holder looks up the text views once; onBindViewHolder then fills them for each position.
 * The list passed in is kept by reference and read on every bind and count.
 */
package application.adapters.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.ComplaintLog;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class ComplaintLogAdapter extends RecyclerView.Adapter<ComplaintLogAdapter.ViewHolder> {
    public BaseActivity activity;
    private  List<ComplaintLog> complaintLog;
    Context contexts;

    /**
     * The list must be non-null, since getItemCount reads its size. Later changes to it appear
     * only after the caller notifies the adapter.
     */
    public ComplaintLogAdapter(Context context, List<ComplaintLog> complaintLog) {
        this.complaintLog = complaintLog;
        this.contexts = context;
    }

    /**
     * Same matching rule as the complaint list: the lowercased name must contain searchTerm
     * exactly as given.
     */
    protected boolean _filter(BaseResource resources, String searchTerm) {
        C4tObject c4tObject = (C4tObject) resources;
        if (c4tObject.getName().toLowerCase().contains(searchTerm))
            return true;
        return false;
    }

    @NonNull
    @Override
    public ComplaintLogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.complaint_log_row, parent, false);
        ComplaintLogAdapter.ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintLogAdapter.ViewHolder holder, int position) {

        // Null text fields become empty so a recycled row shows nothing stale; the log time is
        // always formatted, even when it is zero.
        ComplaintLog rData = complaintLog.get(position);
        holder.log_type.setText((rData.getLog_type() == null) ? "" : rData.getLog_type());
        holder.log_description.setText((rData.getLog_description() == null) ? "" : rData.getLog_description());
        holder.user_name.setText((rData.getUser_name() == null) ? "" : rData.getUser_name());
        holder.log_time.setText(Utils.getDate(rData.getLog_time()));
        holder.action.setText((rData.getAction() != null) ? rData.getAction() : "");
    }

    @Override
    public int getItemCount() {
        return complaintLog.size();
    }

    /**
     * Returns the position as the id, so an id names a slot in the list, not a particular log
     * entry.
     */
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;
        TextView log_type, log_type_label,log_dec_label,log_description, user_name, log_time, action;



        /**
         * Looks up the row's views once when the holder is created. The two label views are kept,
         * but this adapter never changes them.
         */
        public ViewHolder(View view) {
            super(view);
            log_type = view.findViewById(R.id.log_type);
            log_type_label = view.findViewById(R.id.log_type_label);
            log_dec_label = view.findViewById(R.id.log_dec_label);
            log_description = view.findViewById(R.id.log_dec);
            user_name = view.findViewById(R.id.log_user);
            log_time = view.findViewById(R.id.log_time);
            action = view.findViewById(R.id.action);

        }
    }
}
