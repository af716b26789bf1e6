/*
 * Renders vehicle rows showing the vehicle number, unit name, unit group, owner, unit type and
 * lock state. Each bind stores the subscriber's mobile number as a keyed tag on the unit button.
 * The holder's shared click listener reads that tag and opens the phone dialer with the number
 * filled in. Rows are recycled through a ViewHolder tag, and null text fields are shown as empty
 * strings.
 */
package application.adapters.vehicle;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Vehicle;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class VehicleStatusAdapter extends CustomAdapter {
    public BaseActivity activity;
    ListView master_listview;

    public VehicleStatusAdapter(BaseActivity activity, String tab_name, List<BaseResource> list, ListView master_listview) {
        // tab_name goes to CustomAdapter's third parameter. The school adapters pass null in that
        // slot.
        super(activity, list, tab_name);
        this.activity = activity;
        this.master_listview = master_listview;
    }

    /**
     * Matches when the lower-cased name contains filterText. Because filterText is not lower-cased
     * here, an upper-case query never matches.
     */
    protected boolean _filter(BaseResource resource, String filterText) {
        C4tObject vehicle = (C4tObject) resource;
        if (vehicle.getName().toLowerCase().contains(filterText)) {
            return true;
        }
        return false;
    }

    void edit(C4tObject resource) {

    }


    class ViewHolder {
        TextView vehicle,unitType,unitGroup,ownerName,customer,vehicle_lock;
        /**
         * Kept per holder so the click listener can start the dial intent without reaching back to
         * the adapter.
         */
        BaseActivity activity;
        RelativeLayout mrl;

        public Button unit;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener is attached to mrl, but only a click whose view id is
                // R.id.unit dials. Taps on the row itself do nothing.
                if (v.getId() == R.id.unit) {

                        // Read from the keyed tag, which is separate from the view's plain tag.
                        // The value is the one set at the most recent bind, so a recycled button
                        // dials the current row's subscriber.
                        String phone_no = (String) v.getTag(R.string.sub_call_bt);
                        callingToSubscriber(phone_no);

                }
            }
        };
        private void callingToSubscriber(String phone_no) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. A null number becomes "tel:null".
            Uri number = Uri.parse("tel:" + phone_no);

            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            activity.startActivity(callIntent);
       }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }

        Vehicle vehicle = (Vehicle) getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.vehicle_row, parent, false);
            holder.vehicle = convertView.findViewById(R.id.vehicle);
            holder.unit = convertView.findViewById(R.id.unit);
            holder.unitType = convertView.findViewById(R.id.unit_type);
            holder.unitGroup = convertView.findViewById(R.id.unit_group);
            holder.ownerName = convertView.findViewById(R.id.owner);
            holder.customer = convertView.findViewById(R.id.customer);
            holder.vehicle_lock = convertView.findViewById(R.id.vehicle_lock);
            holder.mrl = convertView.findViewById(R.id.mrl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.vehicle_row, parent, false);

                holder = new ViewHolder(activity);
                holder.vehicle = convertView.findViewById(R.id.vehicle);
                holder.unit = convertView.findViewById(R.id.unit);
                holder.unitType = convertView.findViewById(R.id.unit_type);
                holder.unitGroup = convertView.findViewById(R.id.unit_group);
                holder.ownerName = convertView.findViewById(R.id.owner);
                holder.customer = convertView.findViewById(R.id.customer);
                holder.vehicle_lock = convertView.findViewById(R.id.vehicle_lock);
                holder.mrl = convertView.findViewById(R.id.mrl);

                convertView.setTag(holder);
            }
        }

        // Each null field becomes "" so that a recycled row cannot show the previous vehicle's
        // text.
        holder.vehicle.setText(vehicle.getVehicle_no()== null ? "" : vehicle.getVehicle_no());
         holder.unit.setText(vehicle.getUnit_name() == null ? "" : vehicle.getUnit_name());
         holder.unit.setTag(R.string.sub_call_bt, vehicle.getSubscriber_mobile());
         holder.unitGroup.setText(vehicle.getUnit_group() == null ? "" : vehicle.getUnit_group());
         holder.ownerName.setText(vehicle.getSubscriber_name() == null ? "" : vehicle.getSubscriber_name());
         holder.unitType.setText(vehicle.getUnit_type() == null ? "" : vehicle.getUnit_type());
         // A lock value of "Y" is shown as "Lock : Y". A null lock clears the text.
         holder.vehicle_lock.setText(vehicle.getLock() != null ? "Lock : " + vehicle.getLock() : "");
        // "Y" in any case is coloured red, and any other non-empty value gets the button colour. A
        // null or empty lock leaves the text colour as it was.
        if (vehicle.getLock() != null && !Util.isEmpty(vehicle.getLock())) {
            if (vehicle.getLock().equalsIgnoreCase("Y")) {
                holder.vehicle_lock.setTextColor(activity.getResources().getColor(R.color.red_color));
            } else {
                holder.vehicle_lock.setTextColor(activity.getResources().getColor(R.color.button_color));

            }
        }
        // Reassigned on every bind. The listener itself is stateless and reads the phone number
        // from the tag at click time.
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.unit.setOnClickListener(holder.onClickListener);
        return convertView;
    }
}
