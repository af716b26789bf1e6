/*
 * Shows each CommunityOptions item's name as one community_options_list row, reusing convertView
 * when given and setting only the title text.
 */
package application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.CommunityOptions;

import com.torlalin.bot.R;

import java.util.ArrayList;

public class DrawerOptionAdapter extends ArrayAdapter<CommunityOptions> {

    public DrawerOptionAdapter(Activity activity) {
        // Starts empty; callers add the items.
        super(activity,0,new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommunityOptions options = getItem(position);
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list,parent, false);
        }

        // The title is looked up on every call because no holder is cached.
        TextView optionTV = convertView.findViewById(R.id.title);

        optionTV.setText(options.getName());

        return convertView;
    }
}
