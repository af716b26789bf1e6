/*
 * Shows unit group names as a RecyclerView list in which one row at a time is highlighted as
 * selected. A tap reports the group's id and name with the search type "unit_group" to the
 * listener and records the row position. It then rebinds every row, so only that row keeps the
 * green background.
 */
package application.action.handler.visitorlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.UnitGroup;

import com.torlalin.bot.R;

import java.util.List;

public class UnitGroupSelectionAdapter extends RecyclerView.Adapter<UnitGroupSelectionAdapter.ViewHolder> {

    /**
     * Must be non-null and hold only UnitGroup items, because onBindViewHolder casts each one.
     */
    private List<BaseResource> mvalues;
    private Context context;
    public OnItemUnitGroupClickListener listener;
    /**
     * Position of the selected row; -1 means none, so no row is highlighted until the first tap.
     */
    private int row_index=-1;

    public UnitGroupSelectionAdapter(Context context, List values,OnItemUnitGroupClickListener listener) {
        this.context=context;
        mvalues = values;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_group_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UnitGroup unit_group= (UnitGroup) mvalues.get(position);
        holder.unit_group.setText(unit_group.getName());
        // The listener runs before the highlight moves. notifyDataSetChanged then rebinds all
        // rows, so the previously selected row returns to the plain background.
        holder.mroot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemUnitGroupClick(unit_group.getId(),"unit_group",unit_group.getName());
                row_index=position;
                notifyDataSetChanged();
            }
        });
        // Both branches set a background because views are recycled; without the else, a reused
        // view could keep the green selection.
        if (row_index==position) {
            holder.unit_group.setBackground(context.getResources().getDrawable(R.drawable.edit_text_green_bg));
        }
        else{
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
            unit_group = itemView.findViewById(R.id.unit_group);
            mroot_rl=itemView.findViewById(R.id.root_rl);
        }
    }

    public interface OnItemUnitGroupClickListener {

        void onItemUnitGroupClick(String unit_group_id, String search_type,String unit_group_name);
    }
}
