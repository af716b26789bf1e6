/*
 * Shows one complaint's fields and lets the user dial the assigned service staff, modify, close or
 * reopen the complaint, view its log, and carry on a chat thread about it. The complaint arrives
 * through the fragment arguments and is read back in onCreateView. That method fills the text
 * views, sets button visibility from the stored user type and the complaint status, and starts the
 * first chat fetch. Close, reopen, send and fetch each build a BUILDING-MANAGEMENT-SYSTEM intent
 * with slots and post it through a ServerRequestHandler, and the reply comes back on a
 * PostTSICallback. The chat messages live in one ArrayList that the adapter shares; each fetch
 * refills it in place, and a successful send triggers a fresh fetch.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.complaint.ComplaintChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Complaint;
import application.resources.ComplaintChat;
import application.resources.EventMessage;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComplaintDetailFragment extends BaseFragment
{
    /**
     * Complaint being shown; the constructor sets it, but onCreateView replaces it with the value
     * read from the arguments.
     */
    Complaint c4t_complaint = null;

    /**
     * Backing list handed to the adapter in onCreateView; fetch_complaint_chat refills this same
     * instance, so it must not be reassigned after the adapter is built.
     */
    List<ComplaintChat>     chat_list = null;
    RecyclerView            listview;
    Button                  refresh_button;
    EditText                message_text;
    Button                  send_button;
    /**
     * Set by validate when the check fails, and shown in a toast by the send branch of
     * onClickListener.
     */
    String                  validate_error;
    ComplaintChatingAdapter complaintChatingAdapter;

    public ComplaintDetailFragment() {
    }

    /**
     * Stores the complaint in the argument bundle under the key c4t_complaint as well as in the
     * field, so onCreateView finds it even when the system rebuilds the fragment through the empty
     * constructor.
     */
    public ComplaintDetailFragment(Complaint c4t_complaint)
    {
        this.c4t_complaint = c4t_complaint;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_complaint", c4t_complaint);
        setArguments(arguments);
    }

    HashMap<String, String> hm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Precondition: the fragment was built with the one-argument constructor, which is what
        // puts c4t_complaint into the arguments.
        c4t_complaint = (Complaint) getArguments().getSerializable("c4t_complaint");
        View view = inflater.inflate(R.layout.complaint_detail, container, false);

        hm = new HashMap<>();
        chat_list = new ArrayList<>();

        TextView ctv;
        Button button;

        ctv = view.findViewById(R.id.comp_cat);
        ctv.setText(c4t_complaint.getComplaint_category_name());

        ctv = view.findViewById(R.id.unit_id);
        ctv.setText(c4t_complaint.getUnit_name());

        ctv = view.findViewById(R.id.comp_type);
        ctv.setText(c4t_complaint.getComplaint_type_name());

        ctv = view.findViewById(R.id.comp_dec);
        ctv.setText(c4t_complaint.getDescription());

        ctv = view.findViewById(R.id.comp_service_staff);
        ctv.setText(c4t_complaint.getAssign_to_name());

        ctv = view.findViewById(R.id.priority);
        ctv.setText(c4t_complaint.getPriority());

        Button call_button   = view.findViewById(R.id.call_button);
        // The complaint rides on the button as a tag keyed by the R.string.call_bt id, and the
        // click handler reads it back from the view it receives.
        call_button.setTag(R.string.call_bt,c4t_complaint);

        Button modify_button = view.findViewById(R.id.modify_button);

        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Complaint c = (Complaint) view.getTag(R.string.call_bt);
                // Builds a tel: URI from the service staff mobile number and opens the dialer with
                // ACTION_DIAL, so the user still confirms the call and no call permission is
                // needed.
                Uri uri = Uri.parse("tel:"+c.getService_men_mobile_no());
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                getBaseActivity().startActivity(intent);
            }
        });

        modify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Replaces the content of fragmentHolder with the edit form for this same
                // complaint.
                BaseFragment fragment = new ComplaintModifyFragment(c4t_complaint);
                getBaseActivity().switchFragment(fragment,R.id.fragmentHolder,true);
            }
        });

        Button close_button = view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               close_request(c4t_complaint);
            }
        });

        Button reopen_button = view.findViewById(R.id.reopen_button);
        reopen_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               reopen_request(c4t_complaint);
            }
        });
        view.findViewById(R.id.log_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                getBaseActivity().switchFragment(new ComplaintLogFragment(c4t_complaint),R.id.fragmentHolder,true);
            }
        });

        // Button visibility depends on the locally stored user_type and the complaint status.
        // Example: a SUBSCRIBER viewing a complaint with status CLOSE sees reopen and modify but
        // not close. The same complaint for FACILITY-STAFF hides close and modify and leaves
        // reopen as the layout declares it. Any other user type sees none of the three buttons.
        if(Util.getLocalStringVariable(getBaseActivity(),"user_type").equalsIgnoreCase("SUBSCRIBER"))
        {
            // Putting the literal first avoids an exception when the status is null; a null status
            // counts as not closed.
            if("CLOSE".equals(c4t_complaint.getStatus()))
            {
                reopen_button.setVisibility(View.VISIBLE);
                close_button.setVisibility(View.GONE);
            }
            else
            {
                reopen_button.setVisibility(View.GONE);
                close_button.setVisibility(View.VISIBLE);
            }
            modify_button.setVisibility(View.VISIBLE);
        }

        else if(Util.getLocalStringVariable(getBaseActivity(),"user_type").equalsIgnoreCase("FACILITY-STAFF"))
        {
            if("CLOSE".equals(c4t_complaint.getStatus()))
            {
                close_button.setVisibility(View.GONE);
                modify_button.setVisibility(View.GONE);
            }
            else
            {
                close_button.setVisibility(View.VISIBLE);
                modify_button.setVisibility(View.VISIBLE);
            }
        }

        else{
            reopen_button.setVisibility(View.GONE);
            modify_button.setVisibility(View.GONE);
            close_button.setVisibility(View.GONE);
        }


        // The adapter wraps chat_list directly, so later fetches update the list with
        // notifyDataSetChanged instead of setting a new adapter.
        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        complaintChatingAdapter = new ComplaintChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(complaintChatingAdapter);



        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);


        message_text = view.findViewById(R.id.message_text);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        // The first chat load runs on every onCreateView, so returning to this screen always
        // reloads the thread from the server.
        fetch_complaint_chat();
        return view;
    }

    /**
     * Shared by the refresh and send buttons and dispatched on the view id. Send validates first
     * and posts only when the message is non-empty; refresh just reloads the thread.
     */
    android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(android.view.View v)
        {
            switch (v.getId())
            {
                case R.id.send_button:
                    // Cleared before each validation, so the toast never shows a message left over
                    // from an earlier attempt.
                    validate_error = "";
                    if (validate())
                    {
                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        chat_request();
                    }

                    else
                    {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.refresh_button:
                    fetch_complaint_chat();
                    break;


            }

        }

    };
    /**
     * Returns false and sets validate_error when Util.isEmpty reports the message box text as
     * empty; otherwise returns true.
     */
    public boolean validate()
    {

        if (Util.isEmpty(message_text.getText().toString()))
        {
            validate_error = "message cannot be empty";
            return false;
        }
        return true;
    }

    /**
     * Asks the server to set status CLOSE on the complaint with the given id. On success it posts
     * a close_complaint EventMessage on the default EventBus and shows a toast; on failure it
     * shows the server message in an alert dialog. The complaint shown on this screen is not
     * changed locally.
     */
    public void close_request(Complaint c)
    {
        ServerRequestHandler server = new ServerRequestHandler(getBaseActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-CLOSE-COMPLAINT");
        intent.addArgument(new Slot("id",c.getId()));
        intent.addArgument(new Slot("status","CLOSE"));

                 request.setIntent(intent);

        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {
                EventBus.getDefault().post(new EventMessage("close_complaint"));
                Toast.makeText(getBaseActivity(),"Complaint Closed..",Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String errorMessage)
            {
                Util.showAlertDialog(getBaseActivity(),errorMessage,"Message");
            }
        });
    }


    /**
     * Same request shape as close_request, but with the BMS-REOPEN-COMPLAINT action and status
     * OPEN. On success it posts the same close_complaint event name, then shows a toast.
     */
    public void reopen_request(Complaint c)
    {
        ServerRequestHandler server = new ServerRequestHandler(getBaseActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-REOPEN-COMPLAINT");
        intent.addArgument(new Slot("id",c.getId()));
        intent.addArgument(new Slot("status","OPEN"));
        request.setIntent(intent);

        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {
                EventBus.getDefault().post(new EventMessage("close_complaint"));
                Toast.makeText(getBaseActivity(),"Complaint Ropened",Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String errorMessage)
            {
                Util.showAlertDialog(getBaseActivity(),errorMessage,"Message");
            }
        });
    }
    /**
     * Posts the message box text as a chat entry for this complaint. On success the box is emptied
     * and the thread is reloaded, so the new message appears from the server's list rather than by
     * local insertion.
     */
    public void chat_request()
    {
        ServerRequestHandler server = new ServerRequestHandler(getActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-COMPLAINT-CHAT");
        intent.addArgument(new Slot("complaint_id",c4t_complaint.getId()));
        intent.addArgument(new Slot("message",message_text.getText().toString()));
        request.setIntent(intent);

        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {
                message_text.setText("");
                fetch_complaint_chat();
            }

            @Override
            public void error(String errorMessage)
            {
                Util.showAlertDialog(getActivity(),errorMessage,"Message");
            }
        });
    }

    /**
     * Loads the full chat thread for this complaint; each successful call replaces everything
     * shown.
     */
    void fetch_complaint_chat()
    {
        ServerRequestHandler server = new ServerRequestHandler(getActivity(),true);
        server.setServerUrl(GlobalData.getInstance().getServerURL());
        server.setResource("request");

        Request request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-COMPLAINT-CHAT");
        intent.addArgument(new Slot("complaint_id",c4t_complaint.getId()));
        request.setIntent(intent);

        server.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {

                Gson gson = new Gson();
                Type t = new TypeToken<List<ComplaintChat>>(){}.getType();

                // Gson parses the response text as a JSON array of ComplaintChat; a null or empty
                // body yields null, which the check below treats like an empty list.
                List<ComplaintChat> c4t_chat = gson.fromJson(response.getResponse_text(),t);

                // Clearing first means an empty reply, such as [], leaves the list blank instead
                // of keeping the previous messages; the adapter is notified in both cases.
                chat_list.clear();
                if (c4t_chat != null && !c4t_chat.isEmpty())
                {
                    chat_list.addAll(c4t_chat);
                }
                complaintChatingAdapter.notifyDataSetChanged();

            }

            @Override
            public void error(String errorMessage)
            {
                Util.showAlertDialog(getActivity(),errorMessage,"Message");
            }
        });
    }


}
