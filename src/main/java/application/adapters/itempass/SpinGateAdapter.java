/*
 * Spinner adapter over gates that shows each gate's name and keeps the gate's id in the label's
 * tag. updateList replaces the contents with the new list and then appends a Select placeholder
 * with an empty id, so after an update the placeholder is always the last entry. The drop-down
 * hides that last row.
 */
package application.adapters.itempass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Gate;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom spinner adapter for gates
 */

public class SpinGateAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    // The values shown in the spinner
    private List<BaseResource> values;

    public SpinGateAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;

    }

    /**
     * Null or empty input leaves the current values unchanged. The input is copied before values
     * is cleared, so passing the same list object does not empty it first. For example, three
     * gates become four entries, the fourth being Select.
     */
    public void updateList(List<BaseResource> newlist) {
        if (newlist != null && !Util.isEmpty(newlist)) {
            List<BaseResource> items = new ArrayList<>(newlist);
            values.clear();
            values.addAll(items);
            Gate gate = new Gate();
            gate.setId("");
            gate.setName("Select");
            values.add(gate);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * The cast assumes every entry is a Gate; a position equal to the count returns null instead
     * of reading past the end.
     */
    @Override
    public Gate getItem(int position) {
        if (position == getCount()) {
            return null;
        } else {
            return (Gate) values.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);

        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);

        // Here the Select case applies only at a position equal to getCount(); every valid
        // position, including the appended Select entry, shows its own name.
        if (position == getCount()) {
            label.setText(context.getString(R.string.select));
            label.setTag("select");
            label.setVisibility(View.GONE);
        } else {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);

        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        // The last entry, which is the Select placeholder added by updateList, is hidden with
        // GONE; a new row is inflated on every call.
        if (position == getCount() - 1) {
            label.setText(context.getString(R.string.select));
            label.setVisibility(View.GONE);
        } else {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }
}
