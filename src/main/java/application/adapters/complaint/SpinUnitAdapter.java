/*
 * Supplies units to a spinner whose list ends with a "Select" placeholder that updateList appends.
 * The closed spinner shows whichever entry is selected, including the placeholder, while the
 * dropdown hides the last entry so the placeholder can't be picked. With three units and the
 * placeholder, getCount is 4: dropdown rows 0 to 2 show units, row 3 is hidden, and a selection at
 * 3 shows Select.
 */
package application.adapters.complaint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Unit;

import com.torlalin.bot.R;

import java.util.List;

public class SpinUnitAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinUnitAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }
    // Appends a "Select" placeholder entry at the end of the list
    public void updateList(List<BaseResource> values){
        // Only checks that the argument is non-null and non-empty; its contents are not added. The
        // placeholder goes onto the list given to the constructor, and each call appends another
        // one.
        if (values != null && !Util.isEmpty(values)) {
            Unit unit = new Unit();
            unit.setId("");
            unit.setName("Select");
            this.values.add(unit);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Unit getItem(int position) {
        // Returns null only for a position one past the end; any other out-of-range position
        // throws from the list.
        if(position==getCount()){
            return null;
        }
        return (Unit) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.spinner_row,parent, false);
        label = myView.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);

        // Matches only a position equal to getCount, one past the last entry. The placeholder
        // itself, at getCount - 1, takes the else branch and shows its own name.
        if(position==getCount()){
            label.setText(context.getString(R.string.select));
            label.setTag("select");
            label.setVisibility(View.GONE);
        }else{
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }


        return label;
    }

    // And here is when the "chooser" is popped up; the last (placeholder) entry is hidden
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label;
        LayoutInflater factory = LayoutInflater.from(context);
        View myView = factory.inflate(R.layout.spinner_row,parent, false);
        label = myView.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);
        // Hides whichever entry is last; if updateList never appended a placeholder, that is the
        // last real unit.
        if(position==getCount()-1){
            label.setText(context.getString(R.string.select));
            label.setVisibility(View.GONE);
        }else{
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }
}
