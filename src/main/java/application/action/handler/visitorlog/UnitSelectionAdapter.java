/*
 * Lists unit names in a RecyclerView and marks the tapped row as selected, reporting the unit's id
 * and name with search type "unit" to the listener. It uses the same single-selection scheme as
 * the unit group list but highlights with a solid color instead of a drawable.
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
import application.resources.Unit;

import com.torlalin.bot.R;

import java.util.List;

public class UnitSelectionAdapter extends RecyclerView.Adapter<UnitSelectionAdapter.ViewHolder> {

    /**
     * Must hold only Unit instances, since each one is cast on bind.
     */
    private List<BaseResource> mvalues;
    /**
     * Selected position, or -1 when none. It is public, so other code can read or change it, and a
     * change shows after the next rebind.
     */
    public int row_index=-1;
    private Context context;
    public OnItemUnitClickListener listener;


    public UnitSelectionAdapter(Context context, List values,OnItemUnitClickListener listener) {
        this.context=context;
        mvalues = values;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Unit unit= (Unit) mvalues.get(position);
        holder.unit.setText(unit.getName());
        // Uses the position captured at bind time, stores it as the selection and rebinds all rows
        // so the old highlight clears.
        holder.mroot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemUnitClick(unit.getId(),"unit",unit.getName());
                row_index=position;
                notifyDataSetChanged();
            }
        });
        // The selected row gets a plain color background and every other row the edit_text_bg
        // drawable; resetting in the else branch keeps recycled views from showing a stale
        // selection.
        if (row_index==position) {
            holder.unit.setBackgroundColor((context.getResources().getColor(R.color.button_color)));
        }
        else{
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
            mroot_rl=itemView.findViewById(R.id.root_rl);
        }
    }

    public interface OnItemUnitClickListener {

        void onItemUnitClick(String unit_id, String search_type,String unit_name);
    }
}
