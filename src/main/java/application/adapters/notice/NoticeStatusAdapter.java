/*
 * Lists Notice objects as rows inflated from notice_board_status_list_row. Each row shows the
 * title, description and formatted creation time. The constructor connects the given SearchView to
 * the activity's searchable configuration through SearchManager. Each bound row stores its notice
 * and its status_row_ll layout as tags on the mrl view, so code that holds that view can reach
 * both.
 */
package application.adapters.notice;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Notice;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class NoticeStatusAdapter extends CustomAdapter {
    public BaseActivity activity;
    SearchView msearch_filter;
    ViewHolder viewHolder;

    public NoticeStatusAdapter(BaseActivity activity, String string, List<BaseResource> list, ListView listView, SearchView search_filter) {
        super(activity, list, string);
        this.activity = activity;
        this.msearch_filter = search_filter;


        // The searchable info is looked up by the activity's component name, so the SearchView
        // uses whatever search setup that activity declares.
        SearchManager manager = (SearchManager) getBaseActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = manager.getSearchableInfo(getBaseActivity().getComponentName());
        msearch_filter.setSearchableInfo(info);
    }

    void edit(C4tObject object) {


    }

    /**
     * Matches only when constraint is already lowercase. For example, "Water Cut" becomes "water
     * cut", which contains "water" but not "Water".
     */
    protected boolean _filter(BaseResource object, String constraint) {
        C4tObject c4tObject = (C4tObject) object;
        String name = c4tObject.getName().toLowerCase();
        if (name.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No rows are built without an activity to inflate from.
        if (activity == null) {
            return null;
        }

        // getItem must return a Notice at this position, or the cast throws ClassCastException.
        Notice notice = (Notice) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.notice_board_status_list_row, parent, false);

            viewHolder.n_title = convertView.findViewById(R.id.notice_title);
            viewHolder.n_decs = convertView.findViewById(R.id.notice_description);
            viewHolder.n_c = convertView.findViewById(R.id.creation_time);
            viewHolder.mrl = convertView.findViewById(R.id.mrl);
            viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled view with no ViewHolder tag is discarded, and a new row is inflated and
            // tagged.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.notice_board_status_list_row, parent, false);

                viewHolder = new ViewHolder(activity);
                viewHolder.n_title = convertView.findViewById(R.id.notice_title);
                viewHolder.n_decs = convertView.findViewById(R.id.notice_description);
                viewHolder.n_c = convertView.findViewById(R.id.creation_time);
                viewHolder.mrl = convertView.findViewById(R.id.mrl);
                viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);


                convertView.setTag(viewHolder);
            }
        }

        // Null text is shown as an empty string, so a row never displays a previous notice's text
        // after reuse.
        viewHolder.n_title.setText(notice.getNotice_title() == null ? "" : notice.getNotice_title());
        viewHolder.n_decs.setText(notice.getNotice_description() == null ? "" : notice.getNotice_description());
        // A creation time of 0 means none was set and is shown as blank. Any other value is
        // formatted by Utils.getDate.
        viewHolder.n_c.setText(notice.getCreation_time() != 0 ? Utils.getDate(notice.getCreation_time()) : "");

        // setTag with a key requires a resource id, so string resource ids serve as the keys. The
        // notice and its layout are stored under separate keys on the same view.
        viewHolder.mrl.setTag(R.string.object, notice);
        viewHolder.mrl.setTag(R.string.status_row_ll, viewHolder.status_row_ll);

        return convertView;
    }

    class ViewHolder {
        TextView n_title;
        TextView n_decs;
        TextView n_customer;
        TextView n_c;
        Button n_cust_no;
        LinearLayout status_row_ll;
        RelativeLayout mrl;
        BaseActivity activity;

        public ViewHolder(BaseActivity context) {
            this.activity = context;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int click_id = v.getId();
            }

        };

    }
}
