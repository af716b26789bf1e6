/*
 * Shows a read-only summary of one Vehicle passed through the fragment arguments and offers two
 * actions on it. The call button opens the dialer with a tel: URI built from the vehicle's number,
 * and the delete button, enabled only for users whose stored type is customer admin, sends a
 * delete request for the vehicle's id. Both buttons carry the vehicle as a view tag keyed by a
 * string resource id, and the shared click listener reads it back from the clicked view. A
 * successful delete posts "delete_parking" on EventBus and shows a toast; a failure is shown in an
 * alert dialog.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Vehicle;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleDetailFragment extends BaseFragment {

    HashMap<String, String> hm;

    TextView unit;

    Vehicle c4t_vehicle;

    List<BaseResource> unit_arr, unit_group_arr;

    RecyclerView unit_list, unit_group_list;

    public VehicleDetailFragment() {
    }

    /**
     * Puts the vehicle into the arguments because onCreateView reads it from there, not from the
     * field, so an instance recreated through the no-argument constructor still finds it when
     * arguments are present.
     */
    public VehicleDetailFragment(Vehicle c4t_vehicle){
        this.c4t_vehicle = c4t_vehicle;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_vehicle", c4t_vehicle);
        setArguments(arguments);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.call_bt:
                    // Reads the vehicle stored under the same key that onCreateView passed to
                    // setTag.
                    Vehicle c4t_vehicle = (Vehicle) view.getTag(R.string.call_bt);
                    Uri number = Uri.parse("tel:" + c4t_vehicle.getVehicle_no());
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    getBaseActivity().startActivity(callIntent);
                  break;

                case R.id.delete_bt:

                    Vehicle c4t_vehicle_del = (Vehicle) view.getTag(R.string.delete_bt);
                    deleteVehicle(c4t_vehicle_del);
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c4t_vehicle = (Vehicle) getArguments().getSerializable("c4t_vehicle");
        View view = inflater.inflate(R.layout.vehicle_detail_layout, container, false);

        hm = new HashMap<>();
        hm.clear();

        unit_arr = new ArrayList<>();
        unit_group_arr = new ArrayList<>();

        unit = view.findViewById(R.id.unit);
        unit.setText(c4t_vehicle.getUnit_name());

        TextView vehicle_no = view.findViewById(R.id.vehicle_no);
        vehicle_no.setText(c4t_vehicle.getVehicle_no());

        TextView owner = view.findViewById(R.id.owner);
        owner.setText(c4t_vehicle.getSubscriber_name());

        TextView unit_group = view.findViewById(R.id.unit_group);
        unit_group.setText(c4t_vehicle.getUnit_group());

        TextView unit_type = view.findViewById(R.id.unit_type);
        unit_type.setText(c4t_vehicle.getUnit_type());

        TextView lock = view.findViewById(R.id.vehicle_lock_status);
        lock.setText(c4t_vehicle.getLock());

        Button call = view.findViewById(R.id.call_bt);
        call.setTag(R.string.call_bt, c4t_vehicle);

        Button delete_bt = view.findViewById(R.id.delete_bt);

        // only customer admins may delete a vehicle
        if(Util.getLocalStringVariable(getActivity(),"user_type").equalsIgnoreCase("CUSTOMER-ADMIN")) {
            delete_bt.setEnabled(true);
        	}
        else{
            delete_bt.setEnabled(false);
            delete_bt.setBackgroundColor(getResources().getColor(R.color.line_color));
        }

        delete_bt.setTag(R.string.delete_bt, c4t_vehicle);


        call.setOnClickListener(onClickListener);
        delete_bt.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Sends only the vehicle's id under the delete intent; this fragment does not close or change
     * its views afterwards, leaving any refresh to listeners of the posted event.
     */
    public void deleteVehicle(Vehicle vehicle) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-VEHICLE");
        intent.addArgument(new Slot("id",vehicle.getId()));

        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                EventBus.getDefault().post(new EventMessage("delete_parking"));

                Toast.makeText(VehicleDetailFragment.this.getBaseActivity(),"Vehicle Deleted..",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String messge) {
                Util.showAlertDialog(getBaseActivity(),messge,"Message");
            }
        });

    }


}
