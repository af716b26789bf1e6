/*
 * Binds absence records to rows that show only a date string, one row per item from the list given
 * to the constructor. getView reuses a row's tagged ViewHolder when one is present. It inflates a
 * fresh absent_row when the row is new or carries no holder. _filter matches on the record's name,
 * not on the date that is displayed.
 */
package application.adapters.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class AbsentAdapter extends CustomAdapter {
    /**
     * Also used as the inflater context. While it is null, getView returns null for every
     * position.
     */
    private BaseActivity activity;

    /**
     * Matches when the lower-cased name contains filterText. filterText is not lower-cased here, so callers
     * must pass it in lower case. A null name throws.
     */
    protected boolean _filter(BaseResource resource, String filterText) {
        C4tObject absence = (C4tObject) resource;
        if (absence.getName().toLowerCase().contains(filterText)) {
            return true;
        }
        return false;
    }

    void edit(C4tObject resource) {

    }

    public AbsentAdapter(BaseActivity activity, List<BaseResource> unit_res) {
        // The third constructor argument is passed as null here, whereas VehicleStatusAdapter
        // passes a tab name in that slot.
        super(activity, unit_res, null);
        this.activity = activity;
    }

    static class ViewHolder {
        TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }

        C4tObject resource = (C4tObject) getItem(position);

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.absent_row, parent, false);

            viewHolder.date = convertView.findViewById(R.id.date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is discarded and replaced by a newly
            // inflated row. Without that, viewHolder.date below would throw.
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.absent_row, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.date = convertView.findViewById(R.id.date);

                convertView.setTag(viewHolder);
            }
        }

        // Set on every bind, so a recycled row never keeps the previous item's date.
        viewHolder.date.setText(resource.getDate_str());
        return convertView;

    }
}
