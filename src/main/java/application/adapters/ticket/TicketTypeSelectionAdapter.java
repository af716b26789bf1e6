/*
 * Lists ticket types as selectable rows and reports a tap to the listener as the type's id, the
 * fixed label "ticket_type" and its name. The tapped position is kept in row_index and all rows
 * are rebound. The selected row is painted in the button colour, and the others get the
 * edit_text_bg drawable.
 */
package application.adapters.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.TicketType;

import com.torlalin.bot.R;

import java.util.List;

public class TicketTypeSelectionAdapter extends RecyclerView.Adapter<TicketTypeSelectionAdapter.ViewHolder> {
    /**
     * Holds the selected position, with -1 meaning none. It is public, so callers can preset or
     * clear the selection before the next rebind.
     */
    public int row_index = -1;
    private Context context;

    public OnItemTicketTypeClickListener listener;


    private List<BaseResource> mvalues;

    public TicketTypeSelectionAdapter(Context mContext, List mdata, OnItemTicketTypeClickListener listener){
        this.context = mContext;
        this.mvalues = mdata;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_row,parent, false);
        return new ViewHolder(view );
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every element of the raw list passed in must be a TicketType, or this cast throws.
        final TicketType ticketType = (TicketType) mvalues.get(position);
        holder.unit.setText(ticketType.getName());

        holder.mroot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemTicketTypeClick(ticketType.getId(), "ticket_type",ticketType.getName());
                row_index = position;
                notifyDataSetChanged();
            }
        });
        if (row_index == position) {
            // The selected row gets a flat colour instead of a drawable, so it loses the
            // edit_text_bg shape.
            holder.unit.setBackgroundColor(context.getResources().getColor(R.color.button_color));

        } else {
            // Always reapplied for unselected rows so that a recycled view drops the colour left
            // from an earlier selection.
            holder.unit.setBackground(context.getResources().getDrawable(R.drawable.edit_text_bg));
        }

    }

    @Override
    public int getItemCount() {
        return mvalues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView unit;
        public RelativeLayout mroot_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            unit = itemView.findViewById(R.id.unit);
            mroot_rl = itemView.findViewById(R.id.root_rl);
        }
    }

    public interface OnItemTicketTypeClickListener {
        void onItemTicketTypeClick(String id, String ticket_type, String name);
    }
}
