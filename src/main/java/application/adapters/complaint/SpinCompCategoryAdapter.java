/*
 * Supplies complaint categories to a spinner. Each entry's name is shown in a black label, and the
 * entry's id is stored as the label's tag. Both the closed spinner and its dropdown inflate a new
 * spinner_row on every call and ignore convertView.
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
import application.resources.ComplaintCategory;

import com.torlalin.bot.R;

import java.util.List;

public class SpinCompCategoryAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinCompCategoryAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Every entry must be a ComplaintCategory; any other BaseResource makes this cast throw.
     */
    @Override
    public ComplaintCategory getItem(int position) {
        return (ComplaintCategory) values.get(position);
    }

    /**
     * Ids are positions, so after the list changes each id belongs to whatever entry is now at
     * that index.
     */
    @Override
    public long getItemId(int position) {
        return position;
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
        // The id tag lets a caller read the selected entry's id straight from the shown view.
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

        // Same rendering as the closed view, so a row in the chooser and the selected value look
        // alike.
        label.setText(values.get(position).getName());
        label.setTag(values.get(position).getId());
        return label;
    }
}
