/*
 * Lists ticket categories as selectable rows with a single-selection highlight. Tapping a row
 * reports the category id, the fixed label "ticket_cat" and the name to the listener. It then
 * stores the position and rebinds all rows, so only that row shows the green background. Every
 * list element must be a TicketCategory.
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
import application.resources.TicketCategory;

import com.torlalin.bot.R;

import java.util.List;

public class TicketCategorySelectionAdapter  extends RecyclerView.Adapter<TicketCategorySelectionAdapter.ViewHolder>{
    /**
     * Holds the selected position, with -1 meaning nothing is selected. Unlike the other selection
     * adapters this field is private, so only a tap can change it.
     */
    private int row_index = -1;
    private Context context;

    public OnItemTicketCatClickListener listener;


    private List<BaseResource> mvalues;

    public TicketCategorySelectionAdapter(Context mContext, List mdata, OnItemTicketCatClickListener listener){
        this.context = mContext;
        this.mvalues = mdata;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_group_row,parent, false);
        return new ViewHolder(view );
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A ClassCastException is thrown here if the list holds any other BaseResource type.
        final TicketCategory ticketCategory = (TicketCategory) mvalues.get(position);
        holder.unit_group.setText(ticketCategory.getName());

        holder.mroot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed second argument lets a listener shared with other pickers tell a
                // category pick apart from, for example, a "ticket_type" pick.
                listener.onItemTicketCatClick(ticketCategory.getId(), "ticket_cat", ticketCategory.getName());
                row_index = position;
                notifyDataSetChanged();
            }
        });
        if (row_index == position) {
            holder.unit_group.setBackground(context.getResources().getDrawable(R.drawable.edit_text_green_bg));

        } else {
            // Resetting to the plain drawable matters because a recycled holder may still carry
            // the green background of an earlier selection.
            holder.unit_group.setBackground(context.getResources().getDrawable(R.drawable.edit_text_bg));
        }

    }

    @Override
    public int getItemCount() {
        return mvalues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView unit_group;
        public RelativeLayout mroot_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            unit_group= itemView.findViewById(R.id.unit_group);
            mroot_rl = itemView.findViewById(R.id.root_rl);
        }
    }

    public interface OnItemTicketCatClickListener {
        void onItemTicketCatClick(String id, String ticket, String name);
    }
}
