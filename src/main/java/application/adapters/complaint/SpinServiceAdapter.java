/*
 * Supplies service staff to a spinner and accepts null entries in its list. A null entry gets its
 * position as the item id and a blank label. Every other entry shows its name, with its id as the
 * tag, in a fresh spinner_row drawn on each call.
 */
package application.adapters.complaint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.ServiceStaff;

import com.torlalin.bot.R;

import java.util.List;

public class SpinServiceAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinServiceAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ServiceStaff getItem(int position) {
        // A null entry comes back as null; any non-null entry must be a ServiceStaff or the cast
        // throws.
        return (ServiceStaff) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entry's own id, so a new list's first entry counts as a new selection.
        return values.get(position) == null ? position : values.get(position).getId().hashCode();
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.spinner_row,parent, false);
        label = myView.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);

        // A null entry leaves the label blank instead of throwing.
        if(values.get(position) != null) {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }

    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label;
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.spinner_row,parent, false);
        label = myView.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);
        // With an empty list or a null entry, the label is left blank.
        if(values.size()>0 && values.get(position) != null) {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }
        return label;
    }
}
