/*
 * Binds school activity records to rows showing a title and one date. The date is chosen from the
 * activity date, then the notice date. Rows are recycled through a ViewHolder stored as the view's
 * tag, and a fresh activity_row is inflated when the view is new or untagged. Filtering matches
 * the lower-cased name, not the displayed title.
 */
package application.adapters.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class ActivityAdapter extends CustomAdapter {
    /**
     * Also used as the inflater context. A null activity makes getView return null.
     */
    private BaseActivity activity;

    /**
     * Matches when the lower-cased name contains filterText. filterText is not lower-cased here, so the query
     * must already be lower case. A null name throws.
     */
    protected boolean _filter(BaseResource resource, String filterText) {
        C4tObject schoolActivity = (C4tObject) resource;
        if (schoolActivity.getName().toLowerCase().contains(filterText)) {
            return true;
        }
        return false;
    }

    void edit(C4tObject resource) {

    }

    public ActivityAdapter(BaseActivity activity, List<BaseResource> unit_res) {
        super(activity, unit_res, null);
        this.activity = activity;
    }

    /**
     * Caches the two TextViews so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView title;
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
            convertView = inflater.inflate(R.layout.activity_row, parent, false);

            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.date = convertView.findViewById(R.id.date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Covers a recycled view that has no holder tag. That view is dropped and a new row is
            // inflated so the field lookups below are not null.
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.activity_row, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.date = convertView.findViewById(R.id.date);

                convertView.setTag(viewHolder);
            }
        }

        viewHolder.title.setText(resource.getTitle());
        // Picks the first date that is present. For example, an empty activity date with a notice
        // date of 2 Mar shows 2 Mar. The final empty-string branch clears text that a recycled row
        // would otherwise keep.
        if(!Util.isEmpty(resource.getActivity_date_str())){
            viewHolder.date.setText(resource.getActivity_date_str());
        }else if(!Util.isEmpty(resource.getNotice_date_str())){
        viewHolder.date.setText(resource.getNotice_date_str());
        }else{
            viewHolder.date.setText("");
        }
        return convertView;

    }

}
