/*
 * Edit form for one complaint: category, unit, assignee and type are shown read-only, while
 * status, priority, description and closing comment can be changed. Edits collect in the hm map as
 * they happen, starting from the current status and priority. Save sends the map, together with
 * the complaint's fixed ids, as a BMS-COMPLAINT-MODIFY intent. On success it copies the edited
 * values onto the complaint, posts a status-specific EventMessage and returns to the detail
 * screen. Cancel returns to the detail screen without sending anything. The status listener shows
 * the close comment box while the third status entry is selected and hides it for the others.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Complaint;
import application.resources.EventMessage;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ComplaintModifyFragment extends BaseFragment
{
      EditText               desc;
      TextView               complaint_cat;
      TextView               sub_unit;
      TextView               complaint_type;
      TextView               service_staff;
      /**
       * Pending edits keyed by request slot name. Status and priority are present after
       * onCreateView; description and close_comment appear only once the user types in those
       * boxes.
       */
      HashMap<String,String> hm                 = null;
      String                 validate_error;
      Complaint              c4t_complaint      = null;
                             AppCompatSpinner   status;
      TextView               save, cancel;
      AppCompatSpinner       priority;

      TextView               close_comment_label;
      EditText               close_comment;

    public ComplaintModifyFragment() {
    }

    /**
     * Puts the complaint in the arguments so onCreateView can read it back, including after the
     * system recreates the fragment.
     */
    public ComplaintModifyFragment(Complaint c4t_complaint){
        this.c4t_complaint = c4t_complaint;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_complaint", c4t_complaint);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c4t_complaint = (Complaint) getArguments().getSerializable("c4t_complaint");
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.complaint_modify_form, container, false);

        complaint_cat = view.findViewById(R.id.comp_cat);
        complaint_cat.setText(c4t_complaint.getComplaint_category_name());

        sub_unit = view.findViewById(R.id.unit);
        sub_unit.setText(c4t_complaint.getUnit_name());

        service_staff = view.findViewById(R.id.assign);
        service_staff.setText(c4t_complaint.getAssign_to_name());

        complaint_type = view.findViewById(R.id.complaint_type);
        complaint_type.setText(c4t_complaint.getComplaint_type_name());

        complaint_type = view.findViewById(R.id.complaint_type);

        this.status = view.findViewById(R.id.status);
        String[] statusValues = getActivity().getResources().getStringArray(R.array.status);

        // The spinner starts on the status array entry equal to the complaint's status. The
        // current status is seeded into hm, so save sends it unchanged if the spinner is never
        // touched.
        int status_pos = Arrays.asList(statusValues).indexOf(c4t_complaint.getStatus());
        status.setSelection(status_pos);
        status.setOnItemSelectedListener(onItemSelectedListener);
        hm.put("status",c4t_complaint.getStatus());

        this.priority = view.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);

        String[] priValues = getActivity().getResources().getStringArray(R.array.priority);
        // Same pattern for priority: preselect the matching array entry and seed hm with the
        // current value.
        priority.setSelection(Arrays.asList(priValues).indexOf(c4t_complaint.getPriority()));
        hm.put("priority",c4t_complaint.getPriority());

        desc = view.findViewById(R.id.desc);
        desc.setText(c4t_complaint.getDescription());

        close_comment = view.findViewById(R.id.close_comment);
        close_comment.setText(c4t_complaint.getClose_comment());

        close_comment_label = view.findViewById(R.id.close_comment_label);

        save   = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed on every change, so leading and trailing spaces are never sent;
                // clearing the box stores an empty string rather than removing the key.
                hm.put("complaint_description",s.toString().trim());
            }
        });

        close_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the description watcher; the stored value stays in hm even if the status
                // later moves away from the closing entry.
                hm.put("close_comment",s.toString().trim());
            }
        });

        return view;
    }

    /**
     * Shared by both spinners and dispatched on the parent's id.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId())
            {
                case R.id.status:
                    // Position 0 stores the literal OPEN rather than the array text. Position 2
                    // stores the selected text and reveals the close comment; every other position
                    // stores the selected text and hides it. Example: picking index 2 puts that
                    // entry's text in hm and shows the close comment box.
                    if(position==0){
                        hm.put("status","OPEN");
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    }
                    else if(position==2){
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.VISIBLE);
                        close_comment.setVisibility(View.VISIBLE);
                    }
                    else{
                        hm.put("status", status.getSelectedItem().toString());
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    }
                    break;

                case R.id.priority:
                    // Selecting position 0 of the priority list leaves the stored priority as it
                    // was, so it does not change what save sends.
                    if(position!=0)
                        hm.put("priority", priority.getSelectedItem().toString());
                        break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.save:
                    // Hides the soft keyboard before validating and sending.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()){
                        validate_error = "";
                        request(hm);
                    }
                    else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                     break;

                case R.id.cancel:
                    // Builds a new detail screen from the complaint as it stood, discarding
                    // everything collected in hm.
                    BaseFragment fragment = new ComplaintDetailFragment(c4t_complaint);
                    getBaseActivity().switchFragment(fragment,R.id.fragmentHolder,true);
                    break;
            }
        }
    };

    public boolean validate()
    {

        return true;
    }
    /**
     * Sends the complaint's ids unchanged and the four editable values from the map; any key that
     * was never put yields null for its slot.
     */
    public void request(HashMap<String,String> hm)
    {
        ServerRequestHandler server = new ServerRequestHandler(getActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-COMPLAINT-MODIFY");

        intent.addArgument(new Slot("id",c4t_complaint.getId()));
        intent.addArgument(new Slot("unit_id",c4t_complaint.getUnit_id()));
        intent.addArgument(new Slot("complaint_category_id",c4t_complaint.getComplaint_category_id()));
        intent.addArgument(new Slot("complaint_type_id",c4t_complaint.getComplaint_type_id()));
        intent.addArgument(new Slot("assign_to_id",c4t_complaint.getAssign_to_id()));
        intent.addArgument(new Slot("status",hm.get("status")));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("complaint_description",hm.get("complaint_description")));
        intent.addArgument(new Slot("close_comment",hm.get("close_comment")));
        request.setIntent(intent);
        // Read once before posting, so the event name carries the status that was sent, e.g.
        // MODIFY_COMPLAINT_CLOSE when the status slot held CLOSE.
        String status = hm.get("status");
        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {
                EventBus.getDefault().post(new EventMessage("MODIFY_COMPLAINT_"+status));
                Toast.makeText(getActivity(),"complaint Modified Successfully..",Toast.LENGTH_LONG).show();
                BaseFragment fragment = new ComplaintDetailFragment(c4t_complaint);
                // Copies the sent status and priority onto the complaint object, the same object
                // that was just handed to the new detail fragment.
                c4t_complaint.setStatus(hm.get("status"));
                c4t_complaint.setPriority(hm.get("priority"));
                // A field the user never edited is not in hm and keeps its value on the complaint.
                c4t_complaint.setDescription(hm.containsKey("complaint_description") ? hm.get("complaint_description") : c4t_complaint.getDescription());
                c4t_complaint.setClose_comment(hm.containsKey("close_comment") ? hm.get("close_comment") : c4t_complaint.getClose_comment());
                getBaseActivity().switchFragment(fragment,R.id.fragmentHolder,true);

            }

            @Override
            public void error(String errorMessage)
            {
                Util.showAlertDialog(getActivity(),errorMessage,"Message");
            }
        });
    }


}
