package application.adapters;

import android.content.Context;

import application.resources.BaseResource;
import application.resources.TicketType;

import java.util.List;

/**
 * Spinner adapter for ticket types, shown as SpinAdapter shows its records.
 */
public class SpinTicketTypeAdapter extends SpinAdapter {

    public SpinTicketTypeAdapter(Context context, int textViewResourceId, List<BaseResource> values) {
        super(context, textViewResourceId, values);
    }

    @Override
    public TicketType getItem(int position) {
        return (TicketType) super.getItem(position);
    }
}
