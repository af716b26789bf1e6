package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;

import com.torlalin.bot.R;

import java.util.List;

/**
 * Spinner adapter for ticket categories, or any named records. The caller appends a "Select"
 * placeholder as the last entry; it shows when selected and is hidden in the drop-down.
 */
public class SpinAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public BaseResource getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);

        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).getName());
        label.setTag(values.get(position).getId());

        return label;
    }

    // And here is when the "chooser" is popped up; the last ("Select") entry is hidden
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);

        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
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
