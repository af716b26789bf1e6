/*
 * Fills ListView rows with each gateway's name and status, and colors the status by whether it
 * reads UP. The CustomAdapter superclass supplies getItem and getBaseActivity. A row view is built
 * with a holder stored in its tag, and that holder is reused whenever the view comes back.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class GatewayAdapter extends CustomAdapter {
    private BaseActivity activity;

    public GatewayAdapter(BaseActivity activity, List<BaseResource> models) {
        super(activity, models, null);
        this.activity = activity;
    }

    /**
     * A match needs the lowercased name to contain filterText. Only the name is lowercased here,
     * so the match ignores case only when filterText is already lower case. A null name throws
     * NullPointerException.
     */
    protected boolean _filter(BaseResource model, String filterText) {
        C4tObject gateway = (C4tObject) model;
        if (gateway.getName().toLowerCase().contains(filterText))
            return true;
        else
            return false;
    }

    void edit(C4tObject c4tObject) {

    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // With no activity there is nothing to inflate from, so no row view is returned.
        if (activity == null) {
            return null;
        }
        C4tObject item = (C4tObject) getItem(index);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.gateway_row, parent, false);
            viewHolder.nameTextView = view.findViewById(R.id.name);
            viewHolder.statusTextView = view.findViewById(R.id.status);
            view.setTag(viewHolder);

        } else {
            // A recycled view that has no ViewHolder tag is not reused. A fresh row is inflated in
            // its place, which guarantees the holder's fields are set.
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.gateway_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameTextView = view.findViewById(R.id.name);
                viewHolder.statusTextView = view.findViewById(R.id.status);
                view.setTag(viewHolder);
            }
        }

        viewHolder.nameTextView.setText(item.getName());
        viewHolder.statusTextView.setText(item.getStatus());
        // The match ignores case, so "up" and "Up" also get theme_color. A null or any other
        // status gets light_theme_color. Both branches set a color because recycled rows keep
        // their last text color.
        if ("UP".equalsIgnoreCase(item.getStatus())) {
            viewHolder.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));
        } else {
            viewHolder.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
        }

        return view;
    }

    static class ViewHolder {
        TextView nameTextView;
        TextView statusTextView;
    }

}
