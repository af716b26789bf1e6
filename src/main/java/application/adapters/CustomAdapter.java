/*
 * Base list adapter that keeps two references to the records: the full data and the currently
 * shown filtered data, both starting as the list given to the constructor. Count and items are
 * read from the filtered list, and an item's id is its position. ItemFilter picks the record type
 * and field to match from the module string, then swaps in the new shown list and notifies
 * observers. Subclasses supply getView and use the inflater and activity getters.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import application.resources.BaseResource;
import application.resources.CollectionLog;
import application.resources.Complaint;
import application.resources.Ticket;
import application.resources.VisitorLog;

import com.torlalin.bot.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements Filterable {
    /**
     * Assigned only in the constructor; every filter pass starts from this list.
     */
    private List<BaseResource> originalData = null;
    /**
     * Same object as originalData until a filter completes, then replaced by the filter's new
     * list.
     */
    private List<BaseResource> filteredData = null;
    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();
    private BaseActivity activity;
    String module;

    public CustomAdapter(BaseActivity activity, List<BaseResource> visitor, String module) {
        this.filteredData = visitor;
        this.originalData = visitor;
        this.activity = activity;
        this.module = module;
        mInflater = LayoutInflater.from(this.activity);
    }

    public List<BaseResource> getData() {
        return originalData;
    }

    public List<BaseResource> getFilteredData() {
        return filteredData;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        if (filteredData == null)
            return 0;
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        // Any failure, such as an out-of-range position or a null list, gives null rather than
        // throwing, so callers that cast the result must allow for it.
        try {
            return filteredData.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Renders nothing; subclasses override this to build their rows.
        return null;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        public void filterVisitor() {

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercased so it can be compared with lowercased record fields: query "B-1" matches
            // unit name "Block b-12".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            int count = originalData.size();
            final ArrayList<BaseResource> nlist = new ArrayList<>(count);
            // An empty query restores every record, as a new copied list rather than originalData
            // itself.
            if (filterString != null && filterString.length() != 0) {
                for (int i = 0; i < count; i++) {
                    // Only these four module names filter; for any other module string no record
                    // matches a non-empty query. Each case casts to its own record type, so the
                    // module must match the type of the data.
                    switch (module) {
                        case "complaint":
                            Complaint visitor = (Complaint) originalData.get(i);
                            if (visitor.getService_men_mobile_no().toLowerCase().contains(filterString))
                                nlist.add(visitor);
                            break;
                        case "collection_log":
                            CollectionLog collection_log = (CollectionLog) originalData.get(i);
                            if (collection_log.getUnit_name().toLowerCase().contains(filterString))
                                nlist.add(collection_log);
                            break;
                        case "ticket":
                            Ticket service_engg = (Ticket) originalData.get(i);
                            if (service_engg.getSupport_engg_mobile_no().toLowerCase().contains(filterString))
                                nlist.add(service_engg);
                            break;
                        case "visitor":
                            VisitorLog visitor1 = (VisitorLog) originalData.get(i);
                            // A visitor matches on either field: query "12" keeps a visitor whose
                            // mobile number contains 12 even when the unit name does not.
                            if (visitor1.getMobile_no().toLowerCase().contains(filterString) || visitor1.getUnit_name().toLowerCase().contains(filterString))
                                nlist.add(visitor1);
                            break;

                    }

                }
            } else {
                nlist.addAll(originalData);
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the cast holds because
            // performFiltering always stores an ArrayList in values.
            filteredData = (ArrayList<BaseResource>) results.values;
            notifyDataSetChanged();
        }
    }
}
