/*
 * ArrayAdapter that feeds a spinner with the answer texts of PollAnswer items, tagging each label
 * with the item's id. Both the selected view and the drop-down view inflate spinner_row anew on
 * each call and return its TextView. getCount reads the stored list's size directly, so it follows
 * any change made to that same list.
 */
package application.adapters.poll;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.PollAnswer;

import com.torlalin.bot.R;

import java.util.List;

public class SpainPollAnswerAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    /**
     * The list passed to the constructor is kept as given and read on every call.
     */
    private List<BaseResource> values;
    public SpainPollAnswerAdapter(Context context, int types_of_reports, List<BaseResource> assets) {
        super(context, types_of_reports, assets);
        this.context = context;
        this.values = assets;
    }

    public void updateList(List<BaseResource> mValues) {
    }


    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public PollAnswer getItem(int position) {
        // A position equal to the count returns null instead of reading past the end: with 3
        // answers, getItem(3) is null. Any other out-of-range position still fails in List.get.
        if (position == getCount()) {
            return null;
        }
        return (PollAnswer) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is ignored, so a new row is inflated for every call.
        View row = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);// Change the color of text
        // Mirrors getItem's end-of-list case: a position equal to the count shows the
        // R.string.select text and gets no id tag.
        if (position == getCount()) {
            label.setText(context.getString(R.string.select));
        } else {
            label.setText(((PollAnswer) values.get(position)).getAnswer());
            label.setTag(values.get(position).getId());
        }
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);// Change the color of text
        label.setText(((PollAnswer) values.get(position)).getAnswer());
        label.setTag(values.get(position).getId());
        return label;
    }

}
