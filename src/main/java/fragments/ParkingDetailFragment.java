/*
 * Shows one parking record and offers two actions: dialing the subscriber, and deleting the record
 * on the server. The Parking object comes in through the constructor and the arguments Bundle, and
 * onCreateView reads it back to fill the text views. The same object is attached as a keyed tag to
 * both buttons. The shared click listener recovers it from the tag and either opens the dialer or
 * passes it to deleteParking, which posts a delete request and, on success, broadcasts an EventBus
 * message. Delete is enabled only when the stored user type matches CUSTOMER-ADMIN.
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
import application.resources.Parking;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkingDetailFragment extends BaseFragment {

    Parking c4t_parking;
    TextView modify_unit;

    HashMap<String,String> hm;

    List<BaseResource> unit_arr;
    RecyclerView unit_list;

    List<BaseResource> unit_group_arr;
    RecyclerView unit_group_list;


    /**
     * The framework recreates fragments through this empty constructor, which leaves c4t_parking
     * unset, so onCreateView depends on arguments stored under "c4t_parking".
     */
    public ParkingDetailFragment() {
    }

    /**
     * The record is kept in the arguments Bundle so it survives recreation; the field assignment
     * alone would be gone once the framework rebuilds the fragment with the empty constructor.
     */
    public ParkingDetailFragment(Parking c4t_parking) {
        this.c4t_parking=c4t_parking;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_parking", c4t_parking);
        setArguments(arguments);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The record is read from arguments rather than the field, because after recreation only
        // the Bundle holds it. getArguments() is null unless arguments were set, so the
        // one-argument constructor must be used.
        c4t_parking = (Parking) getArguments().getSerializable("c4t_parking");

        View view = inflater.inflate(R.layout.parking_detail_layout, container, false);

        hm = new HashMap<String,String>();
        hm.clear();

        unit_arr = new ArrayList<BaseResource>();
        unit_group_arr = new ArrayList<BaseResource>();

        TextView  parking_type      =view.findViewById(R.id.parking_type);
        TextView  unit              =view.findViewById(R.id.unit);
        TextView  unit_owner        =view.findViewById(R.id.owner);
        TextView  unit_group        =view.findViewById(R.id.unit_group);
        TextView  unit_type         =view.findViewById(R.id.unit_type);
        TextView  parking_status    =view.findViewById(R.id.parking_status);
        TextView  parking_no        =view.findViewById(R.id.parking_no);


        parking_type.setText(c4t_parking.getParking_type());
        unit.setText(c4t_parking.getUnit_name());
        unit_owner.setText(c4t_parking.getSubscriber_name());
        unit_group.setText(c4t_parking.getUnit_group());
        unit_type.setText(c4t_parking.getUnit_type());
        parking_status.setText(c4t_parking.getParking_status());
        parking_no.setText(c4t_parking.getCar_parking_no());

        Button call_bt=view.findViewById(R.id.call_bt);
        // Keyed setTag needs a resource id as its key. The click listener reads the record back
        // with the same key, so both ends must change together.
        call_bt.setTag(R.string.call_bt,c4t_parking);

        Button delete_bt=view.findViewById(R.id.delete_bt);
        delete_bt.setTag(R.string.delete_bt,c4t_parking);

        // The match ignores case, so a stored "customer-admin" also enables delete. Any other
        // value disables the button and tints it with line_color.
        if(Util.getLocalStringVariable(getActivity(),"user_type").equalsIgnoreCase("CUSTOMER-ADMIN")){
            delete_bt.setEnabled(true);
        }else{
            delete_bt.setEnabled(false);
            delete_bt.setBackgroundColor(getResources().getColor(R.color.line_color));
        }

        call_bt.setOnClickListener(onClickListener);

        delete_bt.setOnClickListener(onClickListener);

        return view;
    }

    View.OnClickListener onClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch(v.getId()){

                case R.id.call_bt:


                    // The record comes from the tag set in onCreateView, not from the field.
                    Parking call_log = (Parking) v.getTag(R.string.call_bt);

                    // For a mobile number of 9876543210 this builds "tel:9876543210". ACTION_DIAL
                    // opens the dialer with the number filled in and does not place the call.
                    Uri uri  = Uri.parse("tel:" + call_log.getSubscriber_mobile_no());

                    Intent i = new Intent(Intent.ACTION_DIAL, uri);
                    getBaseActivity().startActivity(i);

                break;

                case R.id.delete_bt:

                    Parking delete_call_log = (Parking) v.getTag(R.string.delete_bt);

                    deleteParking(delete_call_log);

                    break;

            }
        }

    };


    public void deleteParking(Parking parking) {

        ServerRequestHandler service = new ServerRequestHandler(getActivity(), true);

        service.setServerUrl(GlobalData.getInstance().getServerURL());

        service.setResource("request");

        Request request = new Request();
        // This is the app's own request intent, built from a domain and an action. It is fully
        // qualified because android.content.Intent is imported under the same simple name.
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE-PARKING");

        // Only the record's id goes in the request, so the server finds the parking by id alone.
        intent.addArgument(new Slot("id", parking.getId()));

        request.setIntent(intent);

        service.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                // Subscribers must compare against the exact lowercase string "delete_parking" to
                // react.
                EventBus.getDefault().post(new EventMessage("delete_parking"));

                Toast.makeText(getBaseActivity(), "Parking Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {

                // The server's message is shown as-is, and this screen stays as it was.
                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });
    }

}
