/*
 * Lists discussion forums, one discussion_status_list_row per DiscussionForum, showing the creator
 * name, topic, post count, last discussion time and creation time. getView reuses a row whose tag
 * holds a ViewHolder and otherwise inflates a new one, looking up its widgets only at that point.
 * Null fields are shown as empty text rather than the word null. _filter supplies a per-item match
 * on the item's name.
 */
package application.adapters.discussion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.DiscussionForum;
import application.resources.Utils;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class DiscussionStatusAdapter extends CustomAdapter {

    public BaseActivity activity;
    /**
     * A single field that each getView call reassigns; it refers only to the row currently being
     * bound.
     */
    ViewHolder viewHolder;


    public DiscussionStatusAdapter(BaseActivity activity, String tag, List<BaseResource> list) {
        // The tag argument is not forwarded; the base class receives null instead.
        super(activity, list, null);
        this.activity = activity;

    }

    protected boolean _filter(BaseResource resource, String constraint) {
        // Casts to C4tObject, so every item has to be one. The name is lowercased and tested with
        // contains, so "Garden Issues" matches the constraint "den".
        String name = ((C4tObject) resource).getName().toLowerCase();
        if (name.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // Cast before binding, so each item at this position has to be a DiscussionForum.
        final DiscussionForum discussionForum = (DiscussionForum) getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.discussion_status_list_row, parent, false);
            viewHolder.cr_name = convertView.findViewById(R.id.name);
            viewHolder.dis_topic = convertView.findViewById(R.id.topic);
            viewHolder.dis_posts = convertView.findViewById(R.id.posts);
            viewHolder.dis_last_discussion = convertView.findViewById(R.id.last_discussion);
            viewHolder.dis_c_time = convertView.findViewById(R.id.creation_time);
            viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A tag that is not a holder means this adapter did not build the view, so a fresh row
            // is inflated and wired.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.discussion_status_list_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.cr_name = convertView.findViewById(R.id.name);
                viewHolder.dis_topic = convertView.findViewById(R.id.topic);
                viewHolder.dis_posts = convertView.findViewById(R.id.posts);
                viewHolder.dis_last_discussion = convertView.findViewById(R.id.last_discussion);
                viewHolder.dis_c_time = convertView.findViewById(R.id.creation_time);
                viewHolder.status_row_ll = convertView.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui = convertView.findViewById(R.id.dependent_ui);

                convertView.setTag(viewHolder);
            }
        }
        viewHolder.cr_name.setText(discussionForum.getG_created_by_name() == null ? "" : discussionForum.getG_created_by_name());
        viewHolder.dis_topic.setText(discussionForum.getTopic() == null ? "" : discussionForum.getTopic());
        // With 5 posts this reads " Posts - 5"; a null count leaves " Posts - ".
        viewHolder.dis_posts.setText(" Posts - " + (discussionForum.getPosts() == null ? "" : discussionForum.getPosts()));
        // The label stays even when the time is null; only a non-null time is formatted through
        // Utils.getDate.
        viewHolder.dis_last_discussion.setText("Last Discussion -  " + (discussionForum.getLast_discussion_time() == null ? "" : Utils.getDate(discussionForum.getLast_discussion_time())));
        viewHolder.dis_c_time.setText(discussionForum.getCreation_time() == null ? "" : Utils.getDate(discussionForum.getCreation_time()));


        return convertView;
    }

    void edit(C4tObject c4tObject) {

    }


    /**
     * Caches the row widgets so findViewById runs only when a row is first built.
     */
    class ViewHolder {
        TextView cr_name, dis_topic, dis_posts, dis_last_discussion, dis_c_time;
        BaseActivity activity;
        RelativeLayout mrl;
        LinearLayout status_row_ll;
        ListView dependent_ui;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }
}
