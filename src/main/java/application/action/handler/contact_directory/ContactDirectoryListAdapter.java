/*
 * Renders contact directory rows and lets the user call a contact. getView inflates or reuses a
 * row, caching its views in a ViewHolder stored as the row's tag, fills the text fields with empty
 * strings for missing values, and tags the SIP button with the row's ContactDirectory. Tapping
 * that button makes the holder's listener read the tag back and call callingToPerson, which starts
 * SipCallActivity with the contact's SIP number and name.
 */
package application.action.handler.contact_directory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.ContactDirectory;
import application.resources.Utils;
import com.torlalin.activity.SipCallActivity;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class ContactDirectoryListAdapter extends CustomAdapter {

    /**
     * Reassigned on every getView call to the holder of the row being built; it holds no lasting
     * per-row state.
     */
    ViewHolder viewHolder;
    List<BaseResource> contact_arr;
    private BaseActivity activity;

    public ContactDirectoryListAdapter(BaseActivity baseActivity, String s, List<BaseResource> list) {
        super(baseActivity, list, s);
        this.activity = baseActivity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Without an activity there is nothing to inflate against, so the method returns null
        // instead of a row.
        if (activity == null) {
            return null;
        }

        ContactDirectory object = (ContactDirectory) getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder(activity);
            view = LayoutInflater.from(activity).inflate(R.layout.contact_directory_layout, parent, false);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.sip_no = view.findViewById(R.id.sip_no);
            viewHolder.unit = view.findViewById(R.id.unit);
            viewHolder.unit_group = view.findViewById(R.id.unit_group);
            viewHolder.contact_type = view.findViewById(R.id.contact_type);
            viewHolder.creation_time = view.findViewById(R.id.creation_time);
            view.setTag(viewHolder);
        } else {
            // A recycled row normally carries its holder as tag; if the tag is missing, a fresh
            // row is inflated instead of reusing the old view.
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.contact_directory_layout, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.name = view.findViewById(R.id.name);
                viewHolder.sip_no = view.findViewById(R.id.sip_no);
                viewHolder.unit = view.findViewById(R.id.unit);
                viewHolder.unit_group = view.findViewById(R.id.unit_group);
                viewHolder.contact_type = view.findViewById(R.id.contact_type);
                viewHolder.creation_time = view.findViewById(R.id.creation_time);
                view.setTag(viewHolder);
            }
        }

        viewHolder.name.setText(object.getName() == null ? "" : object.getName());
        viewHolder.sip_no.setText(object.getSip_no()==null?"":object.getSip_no());
        // The contact is stored under the call_to_person key so the shared click listener can find
        // which row's contact to call; it is set on every bind because recycled buttons keep the
        // previous row's tag.
        viewHolder.sip_no.setTag(R.string.call_to_person,object);
        viewHolder.sip_no.setOnClickListener(viewHolder.onClickListener);
        viewHolder.unit.setText(object.getUnit()==null?"":object.getUnit());
        viewHolder.unit_group.setText(object.getUnit_group()==null?"":object.getUnit_group());
        // A non-null creation time is formatted through Utils.getDate; null shows as blank.
        viewHolder.creation_time.setText(object.getCreation_time()==null?"": Utils.getDate(object.getCreation_time()));
        viewHolder.contact_type.setText(object.getContact_type()!=null? object.getContact_type() : "");


        object.getLast_modified_time();

        return view;
    }

    /**
     * Builds an explicit intent for SipCallActivity carrying sip_no and sip_name extras and
     * launches it as a new task from the base activity.
     */
    private void callingToPerson(ContactDirectory contactDirectory) {
        Intent i  = new Intent(getBaseActivity(), SipCallActivity.class);
        i.putExtra("sip_no",contactDirectory.getSip_no());
        i.putExtra("sip_name",contactDirectory.getName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseActivity().startActivity(i);
    }

    class ViewHolder {
        BaseActivity activity;
        TextView icon_modify;
        TextView modify_time;
        TextView name;
        Button sip_no;
        TextView unit;
        TextView unit_group;
        TextView creation_time;
        TextView contact_type;

        public ViewHolder(BaseActivity baseActivity) {
            this.activity = baseActivity;
        }

        /**
         * One listener per holder; it acts only when the clicked view has the sip_no id and
         * ignores any other view.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               switch (view.getId()) {
                   case R.id.sip_no: {
                        ContactDirectory contactDirectory = (ContactDirectory) view.getTag(R.string.call_to_person);
                        callingToPerson(contactDirectory);
                        break;
                   }
               }
            }
        };
    }
}
