package application.adapters;

import android.content.Context;

import application.resources.BaseResource;
import application.resources.Purpose;

import java.util.List;

/**
 * Spinner adapter for visitor purposes, shown as SpinAdapter shows its records.
 */
public class VisitorPurposeAdapter extends SpinAdapter {

    public VisitorPurposeAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
    }

    @Override
    public Purpose getItem(int position) {
        return (Purpose) super.getItem(position);
    }
}
