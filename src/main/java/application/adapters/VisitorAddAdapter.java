/*
 * Shows a single row of four visitor-module shortcuts and sends each tap to its screen. getView
 * inflates visitor_module_layout and builds a ViewHolder that gives one shared click listener to
 * all four text views. Adding a visitor swaps a fragment into the current activity, while each of
 * the other three starts its own activity.
 */
package application.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;

import com.torlalin.activity.AddCollectionActivity;
import com.torlalin.activity.AddGatePassActivity;
import com.torlalin.activity.AddVehicleActivity;
import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

import fragments.AddVisitorLogFragment;

public class VisitorAddAdapter extends CustomAdapter {

    private BaseActivity activity;
    /**
     * Holds the holder from the latest getView call; it is overwritten each time a view is created
     * or reused.
     */
    ViewHolder viewHolder;

    public VisitorAddAdapter(BaseActivity activity, List<BaseResource> items) {
        super(activity, items, null);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Always one row, whatever items contains, because that row holds the whole menu.
        return 1;
    }


    class ViewHolder {

        TextView add_visitor, add_vehicle, add_gate_pass, add_collection;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            // Kept on the listener between clicks. Each handled id other than add_visitor assigns
            // it before startActivity reads it.
            Intent intent;

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Returns instead of breaking, so this case never reaches the startActivity
                    // call below.
                    case R.id.add_visitor:
                        activity.switchFragment(new AddVisitorLogFragment(), R.id.fragmentHolder, true);
                        return;
                    case R.id.add_vehicle:
                        intent = new Intent(getBaseActivity(), AddVehicleActivity.class);
                        break;
                    case R.id.add_gate_pass:
                        intent = new Intent(getBaseActivity(), AddGatePassActivity.class);
                        break;
                    case R.id.add_collection:
                        intent = new Intent(getBaseActivity(), AddCollectionActivity.class);
                        break;
                }
                activity.startActivity(intent);

            }
        };

        /**
         * Looks up the four shortcuts and gives them the same listener, which tells them apart by
         * view id.
         */
        ViewHolder(View view) {

            add_visitor = view.findViewById(R.id.add_visitor);
            add_vehicle = view.findViewById(R.id.add_vehicle);
            add_gate_pass = view.findViewById(R.id.add_gate_pass);
            add_collection = view.findViewById(R.id.add_collection);

            add_visitor.setOnClickListener(onClickListener);
            add_vehicle.setOnClickListener(onClickListener);
            add_gate_pass.setOnClickListener(onClickListener);
            add_collection.setOnClickListener(onClickListener);
        }

    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // No view is produced without an activity to inflate from.
        if (activity == null) {
            return null;
        }
        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.visitor_module_layout, parent, false);/*Create a new view and place on it all UI elements*/
            viewHolder = new ViewHolder(convertView); /*** Set view Holder and tag to it ***/
            convertView.setTag(viewHolder);
        } else {

            // A recycled view reuses its tagged holder; a view without a tag is replaced by a
            // newly inflated one.
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {

                convertView = LayoutInflater.from(activity).inflate(R.layout.visitor_module_layout, parent, false);/*Create a new view and place on it all UI elements*/

                /*** Set ViewHolder to new view ***/
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }
        }
        return convertView;
    }
}
