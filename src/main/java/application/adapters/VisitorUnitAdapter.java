/*
 * Feeds a spinner with Unit entries, each shown as black text on a newly inflated spinner_row,
 * with the unit's id as the label's tag. Each view treats one position as a "select" placeholder.
 * getView uses position getCount(), while getDropDownView uses the last real position and hides
 * that label.
 */
package application.adapters;

import android.graphics.Color;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.Unit;

import com.torlalin.bot.R;

import java.util.List;

public class VisitorUnitAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    /**
     * Keeps its own reference to the list, and getCount, getItem and both view methods read from
     * it.
     */
    public VisitorUnitAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public void updateList(List<BaseResource> list) {
    }

    @Override
    public int getCount() {
        // The count is the size of the kept list, with no extra slot added for the placeholder.
        return values.size();
    }

    @Override
    public Unit getItem(int position) {
        // Every element must be a Unit, or the cast throws. A position equal to the count returns
        // null.
        return position == getCount() ? null : (Unit) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not the unit's id, which is held only in the label's tag.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no view is reused.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        TextView label = (TextView) inflater.inflate(R.layout.spinner_row, parent, false).findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        if (position == getCount()) {
            // The placeholder takes the text of the "select" string resource.
            label.setText(this.context.getString(R.string.select));
        } else {
            label.setText(this.values.get(position).getName());
            label.setTag(this.values.get(position).getId());
        }
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        TextView label = (TextView) inflater.inflate(R.layout.spinner_row, parent, false).findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        // The last entry is the hidden "select" placeholder
        if (position == getCount() - 1) {
            label.setText(this.context.getString(R.string.select));
            // The hidden label also takes the place of the last real unit, which is not shown in
            // the drop-down.
            label.setVisibility(View.GONE);
        } else {
            label.setText(this.values.get(position).getName());
            label.setTag(this.values.get(position).getId());
        }
        return label;
    }
}
