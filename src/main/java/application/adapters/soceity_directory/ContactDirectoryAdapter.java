/*
 * Shows a list of contact type strings and highlights the most recently tapped row. A click hands
 * the row's string to the listener, records its position in row_index and rebinds every row. On
 * the rebind, the matching row gets the green background and all others get the plain one.
 */
package application.adapters.soceity_directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlalin.bot.R;

import java.util.List;

public class ContactDirectoryAdapter extends RecyclerView.Adapter<ContactDirectoryAdapter.ViewHolder> {
    /**
     * Holds the selected position, with -1 meaning no row is selected. It is public, so a caller
     * can preset or clear the highlight, and the next rebind shows the change.
     */
    public int row_index = -1;
    private Context context;

    public OnItemClickListener listener;

    private List<String> mvalues;

    /**
     * The raw List is stored unchecked, so every element must be a String or onBindViewHolder
     * fails on get.
     */
    public ContactDirectoryAdapter(Context mContext, List mdata, OnItemClickListener listener){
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
        // Captured as final together with position, so the click reports the value and position as
        // they were at bind time.
        final String contact_type = mvalues.get(position);
        holder.unit.setText(contact_type);

        holder.mroot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(contact_type);
                row_index = position;
                // Rebinding all rows is what removes the highlight from the previously selected
                // row.
                notifyDataSetChanged();
            }
        });
        if (row_index == position) {
            holder.unit.setBackground(context.getResources().getDrawable(R.drawable.edit_text_green_bg));

        } else {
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

    public interface OnItemClickListener {
        void onItemClick(String contact_type);
    }


}
