/*
 * Shows a settings list with one horoscope-style entry and flips it between HOROSCOPE_NORTH_INDIA
 * and HOROSCOPE_SOUTH_INDIA when tapped. The view is inflated and filled once, then reused on
 * later onCreateView calls, so the list and its listener are built only the first time. Each tap
 * reads the stored value from SettingManager, writes the other value back to both the store and
 * the displayed SettingParam, then refreshes the adapter.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import application.adapters.SettingAdapter;
import application.handlers.SettingManager;
import application.resources.SettingParam;

import com.torlalin.bot.R;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends  BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getBaseActivity().setTitle("Setting");

        // Returning the cached view keeps the existing list and listener instead of building a
        // second set when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting_layout, container, false);
            fetchAndShowData();
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        List<SettingParam> settingParams = new ArrayList<>();
        // The current value is read with HOROSCOPE_NORTH_INDIA as the default, so that value is
        // shown when nothing has been stored yet.
        settingParams.add(new SettingParam(SettingManager.HOROSCOPE_STYLE, "Horoscope Style",
                SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA)));

        final SettingAdapter settingAdapter = new SettingAdapter(getBaseActivity());
        ListView listView = this.view.findViewById(R.id.list);
        listView.setAdapter(settingAdapter);
        settingAdapter.addAll(settingParams);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SettingParam settingParam = (SettingParam)adapterView.getItemAtPosition(i);

                // Only this setting name is handled, and taps on any other entry do nothing.
                if(SettingManager.HOROSCOPE_STYLE.equals(settingParam.getName())) {
                    // The stored value is read again here rather than taken from the row, so the
                    // decision follows what SettingManager holds.
                    String value = SettingManager.getInstance().getValue(getBaseActivity(),
                            SettingManager.HOROSCOPE_STYLE,
                            SettingManager.HOROSCOPE_NORTH_INDIA);
                    // Any stored value other than HOROSCOPE_NORTH_INDIA switches to north. For
                    // example, south becomes north and north becomes south.
                    if(SettingManager.HOROSCOPE_NORTH_INDIA.equals(value)) {
                        settingParam.setValue(SettingManager.HOROSCOPE_SOUTH_INDIA);
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_SOUTH_INDIA);
                        // notifyDataSetChanged is needed because the SettingParam was changed in
                        // place, so the adapter's list itself did not change.
                        settingAdapter.notifyDataSetChanged();
                    }
                    else {
                        settingParam.setValue(SettingManager.HOROSCOPE_NORTH_INDIA);
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
                        settingAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }
}
