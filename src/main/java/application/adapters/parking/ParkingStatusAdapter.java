/*
 * Lists Parking records as rows inflated from parking_row. Each row shows the parking number,
 * type, unit, unit group and type, owner and status, and colours the status by its value. A tap on
 * the unit text reads the subscriber's mobile number that getView stored as a tag on that view.
 * callingToSubscriber then opens the phone dialer with it. deleteParking posts a
 * "BMS-DELETE-PARKING" request by id. On success it broadcasts "delete_parking" on the default
 * EventBus and shows a Toast.
 */
package application.adapters.parking;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.Parking;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkingStatusAdapter extends CustomAdapter {

    public BaseActivity activity;

    public ParkingStatusAdapter(BaseActivity activity, List<BaseResource> list, ListView listView) {
        super(activity, list, null);
        this.activity = activity;

    }

    void edit(C4tObject object) {

    }

    /**
     * Matches case-insensitively only if constraint is already lowercase, because only the name is
     * lowercased here. getName() must not return null.
     */
    protected boolean _filter(BaseResource object, String constraint) {
        C4tObject c4tObject = (C4tObject) object;
        String name = c4tObject.getName().toLowerCase();
        if (name.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without an activity there is nothing to inflate from or resolve colours with, so no row
        // is returned.
        if (activity == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        // getItem must yield a Parking at this position, or the cast fails.
        Parking parking = (Parking) getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.parking_row, parent, false);

            viewHolder.parking = convertView.findViewById(R.id.parking);
            viewHolder.parking_type = convertView.findViewById(R.id.parking_type);
            viewHolder.unit = convertView.findViewById(R.id.unit);
            viewHolder.unitType = convertView.findViewById(R.id.unit_type);
            viewHolder.unitGroup = convertView.findViewById(R.id.unit_group);
            viewHolder.ownerName = convertView.findViewById(R.id.owner);
            viewHolder.parking_status = convertView.findViewById(R.id.parking_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled view lacking a ViewHolder tag cannot be rebound, so a new row is inflated
            // and tagged.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.parking_row, parent, false);

                viewHolder = new ViewHolder(activity);
                viewHolder.parking = convertView.findViewById(R.id.parking);
                viewHolder.parking_type = convertView.findViewById(R.id.parking_type);
                viewHolder.unit = convertView.findViewById(R.id.unit);
                viewHolder.unitType = convertView.findViewById(R.id.unit_type);
                viewHolder.unitGroup = convertView.findViewById(R.id.unit_group);
                viewHolder.parking_status = convertView.findViewById(R.id.parking_status);
                viewHolder.ownerName = convertView.findViewById(R.id.owner);


                convertView.setTag(viewHolder);
            }
        }
        // The subscriber's number is kept on the unit view itself. The shared click listener then
        // needs only the clicked view to know whom to dial, even after rows are recycled.
        viewHolder.unit.setTag(R.string.sub_call_bt, parking.getSubscriber_mobile_no());


        viewHolder.parking.setText(parking.getCar_parking_no() == null ? "" : parking.getCar_parking_no());

        // INVISIBLE rather than GONE keeps the unit's space in the layout, so columns stay aligned
        // when a row has no unit name.
        if (parking.getUnit_name() != null && !Util.isEmpty(parking.getUnit_name())) {

            viewHolder.unit.setVisibility(View.VISIBLE);
        } else
            viewHolder.unit.setVisibility(View.INVISIBLE);

        viewHolder.unit.setText(parking.getUnit_name() == null ? "" : parking.getUnit_name());

        viewHolder.ownerName.setText(parking.getSubscriber_name() == null ? "" : parking.getSubscriber_name());

        viewHolder.parking_type.setText(parking.getParking_type() == null ? "" : parking.getParking_type());
        viewHolder.unitGroup.setText(parking.getUnit_group() == null ? "" : parking.getUnit_group());
        viewHolder.unitType.setText(parking.getUnit_type() == null ? "" : parking.getUnit_type());
        viewHolder.parking_status.setText(parking.getParking_status() != null ? parking.getParking_status() : "");


        // Colour is applied only when a status exists and the parking number is not empty. The
        // status is compared ignoring case, so "booked" and "BOOKED" both turn red. Any other
        // status keeps the text colour the view already had.
        if (parking.getParking_status() != null && !Util.isEmpty(parking.getCar_parking_no())) {
            if (parking.getParking_status().equalsIgnoreCase("AVAILABEL")) {
                viewHolder.parking_status.setTextColor(activity.getResources().getColor(R.color.button_color));
            } else if (parking.getParking_status().equalsIgnoreCase("BOOKED")) {
                viewHolder.parking_status.setTextColor(activity.getResources().getColor(R.color.red_color));
            }
        }

        // The listener is reattached on every bind, but it reads the number from the view's tag,
        // so it always dials the current row's subscriber.
        viewHolder.unit.setOnClickListener(viewHolder.onClickListener);

        return convertView;
    }

    class ViewHolder {
        TextView parking;
        TextView parking_type;
        TextView unit;
        TextView unitType;
        TextView unitGroup;
        TextView parking_status;
        TextView ownerName;
        BaseActivity activity;
        Button delete_bt;

        public ViewHolder(BaseActivity context) {
            this.activity = context;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int click_id = v.getId();

                // Only the unit view is handled. Other views carrying this listener do nothing on
                // click.
                if (click_id == R.id.unit) {
                    String sp_no = (String) v.getTag(R.string.sub_call_bt);
                    callingToSubscriber(sp_no);

                }
            }

        };
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
     * example, "9876543210" becomes "tel:9876543210". A null number becomes "tel:null" through
     * string concatenation.
     */
    private void callingToSubscriber(String sp_no) {

        Uri number = Uri.parse("tel:" + sp_no);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        activity.startActivity(callIntent);
    }

    /**
     * Sends only the parking id to the server. The adapter's own list is left unchanged, so
     * listeners of "delete_parking" must reload it.
     */
    public void deleteParking(Parking parking) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-PARKING");
        intent.addArgument(new Slot("id", parking.getId()));

        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventMessage em = new EventMessage("delete_parking");
                EventBus.getDefault().post(em);
                Toast.makeText(getBaseActivity(), "Parking Deleted..", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String error) {
                // A failure is reported in an alert titled "Message", and no event is posted, so
                // nothing reloads.
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }
}
