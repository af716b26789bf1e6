/*
 * Shows each community's name in a row of the community list layout and hides the summary line,
 * relying on CustomAdapter for the data.
 */
package application.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class CommunityListAdapter extends CustomAdapter {

    public CommunityListAdapter(BaseActivity activity, List<BaseResource> communities) {
        super(activity, communities, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items must be C4tObject records; getItem returns null for an out-of-range position.
        C4tObject community = (C4tObject) getItem(position);

        if (convertView == null) {
            convertView = this.getLayoutInflater().inflate(R.layout.community_list, parent, false);
        }

        ((TextView) convertView.findViewById(androidx.media.R.id.title)).setText(community.getName());

        TextView summary = convertView.findViewById(R.id.summary);
        // Hidden on every bind, so recycled rows never show a summary either.
        summary.setVisibility(View.GONE);

        return convertView;
    }
}
