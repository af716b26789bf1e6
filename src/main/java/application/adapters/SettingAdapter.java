/*
 * Shows each SettingParam in the platform's two-line row, with the label first and the value
 * second. The adapter starts empty until the caller adds settings.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.SettingParam;

import com.torlalin.bot.activity.BaseActivity;

import java.util.ArrayList;

/**
 * List of user settings, each row showing the setting's label above its current value.
 */
public class SettingAdapter extends ArrayAdapter<SettingParam> {

    public SettingAdapter(BaseActivity activity) {
        // A fresh ArrayList keeps the backing list growable, so add and clear on the adapter work.
        super(activity, android.R.layout.simple_list_item_2, new ArrayList<SettingParam>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingParam settingParam = getItem(position);

        if (convertView == null) {
            // A row is inflated only when none is offered for reuse. Passing false leaves
            // attaching the row to the list.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(settingParam.getLabel());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(settingParam.getValue());

        return convertView;
    }
}
