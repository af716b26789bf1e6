/*
 * Lists community options by name with a plain ArrayAdapter that starts empty and is filled
 * through its add methods. Resource id 0 is passed because getView inflates its own layout rather
 * than using the base class's.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.CommunityOptions;

import com.torlalin.bot.R;

import java.util.ArrayList;

public class CommunityOptionsListAdapter extends ArrayAdapter<CommunityOptions> {

    public CommunityOptionsListAdapter(Context context) {
        super(context, 0, new ArrayList<CommunityOptions>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommunityOptions communityOptions = getItem(position);

        // A recycled row is reused as is; only the title text changes per item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
        }

        TextView communityoptionsname = convertView.findViewById(androidx.media.R.id.title);

        communityoptionsname.setText(communityOptions.getName());

        return convertView;
    }
}
