/*
 * Supplies complaint types to a spinner, rendering labels the same way as the category spinner: a
 * fresh spinner_row on each call, black text set to the entry's name, and the entry's id kept in
 * the tag. Item ids come from each entry's id rather than its position.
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
import application.resources.ComplaintType;

import com.torlalin.bot.R;

import java.util.List;

public class SpinComplaintTypeAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinComplaintTypeAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ComplaintType getItem(int position) {
        // Every entry must be a ComplaintType, or this cast throws.
        return (ComplaintType) values.get(position);
    }

    /**
     * Every entry needs a non-null id, or this throws NullPointerException. For example, an id of
     * "a" gives 97. Two different ids with the same hash code get the same item id.
     */
    @Override
    public long getItemId(int position) {
        // The entry's own id, so a new list's first entry counts as a new selection.
        return values.get(position).getId().hashCode();
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.spinner_row,parent, false);
        label = myView.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);

        label.setText(values.get(position).getName());
        // The id tag lets a caller read the selected type's id from the view.
        label.setTag(values.get(position).getId());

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

        label.setText(values.get(position).getName());
        label.setTag(values.get(position).getId());
        return label;
    }
}
