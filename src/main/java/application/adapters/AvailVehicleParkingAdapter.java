/*
 * Spinner adapter over parking entries. Each row shows the entry's car parking number and keeps
 * its id as the text view's tag. The last list entry acts as a Select placeholder that is hidden
 * in the drop-down. Both view methods inflate a fresh spinner_row on every call and return its
 * inner text view rather than the row itself.
 */
package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.Parking;

import com.torlalin.bot.R;

import java.util.List;

public class AvailVehicleParkingAdapter extends ArrayAdapter<BaseResource> {

    private Context context;
    private List<BaseResource> values;

    public AvailVehicleParkingAdapter(Context context, int resource, List<BaseResource> values){
        super(context, resource, values);
        this.context=context;
        this.values=values;
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public Parking getItem(int position){
        if(position == getCount()){
            return null;
        }
        return ((Parking)values.get(position));
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater= LayoutInflater.from(context);
        View _view=inflater.inflate(R.layout.spinner_row, parent,false);
        TextView st =_view.findViewById(R.id.st);
        st.setTextColor(Color.BLACK);

        // getCount is the list size, so this branch runs only for one past the end. An entry that
        // is not a Parking throws inside the try below, which is caught, so the inflated text
        // stays as it was.
        if(position == getCount()){
            st.setText(context.getString(R.string.select));

        }else{
            try{
                st.setText(((Parking)values.get(position)).getCar_parking_no());
                st.setTag(((Parking)values.get(position)).getId());
            }catch(Exception e){

            }
        }
        return st;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater= LayoutInflater.from(context);
        View _view=inflater.inflate(R.layout.spinner_row, parent,false);
        TextView st =_view.findViewById(R.id.st);
        st.setTextColor(Color.BLACK);

        // The last entry is the "Select" placeholder and stays hidden in the drop-down
        if(position == getCount()-1){
                st.setText(context.getString(R.string.select));
                st.setVisibility(View.GONE);
        }else{

            st.setText(((Parking)values.get(position)).getCar_parking_no());
            st.setTag(((Parking)values.get(position)).getId());
        }
        return st;
    }

    public void updateList(List<BaseResource> list) {
    }
}
