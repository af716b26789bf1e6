/*
 * Shows one notice with its discussion thread and lets the user post chat messages, delete the
 * notice or open it for editing. The notice arrives in the fragment arguments and is reread in
 * onCreateView. It then drives three server calls: BMS-NOTICE-CHAT loads the thread into
 * chat_list, BMS-ADD-NOTICE-CHAT posts a message and then reloads, and BMS-DELETE-NOTICE runs
 * after a confirmation dialog. chat_list is the list the adapter displays, so loads edit it in
 * place and notify the adapter.
 */
package fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.notice.NoticeChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Notice;
import application.resources.NoticeChat;
import application.resources.Utils;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoticeBoardDetailFragment extends BaseFragment {
    /**
     * Backing list shared with noticeChatingAdapter. It is assigned only in onCreateView and
     * afterwards cleared and refilled in place, so the adapter keeps seeing the same list.
     */
    List<NoticeChat> chat_list;
    NoticeChatingAdapter noticeChatingAdapter;
    RecyclerView listview;
    Button refresh_button;
    EditText message_text;
    Button send_button;
    String validate_error;
    HashMap<String,String> hm;
    Notice c4t_notice;
    Button delete_btn;
    Button modify_btn;



    /**
     * No-arg constructor for the framework to recreate the fragment. It relies on arguments saved
     * earlier, because onCreateView reads the notice from them.
     */
    public NoticeBoardDetailFragment() {
    }

    /**
     * Stores the notice in a Bundle as well as the field, so a recreated instance can still get it
     * from its arguments.
     */
    public NoticeBoardDetailFragment(Notice c4t_notice){
        this.c4t_notice=c4t_notice;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_notice", c4t_notice);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments, not the field, because a recreated instance has only its
        // arguments. This requires arguments to have been set.
        c4t_notice = (Notice) getArguments().getSerializable("c4t_notice");

        View view = inflater.inflate(R.layout.notice_board_detail, container, false);
        hm = new HashMap<>();
        chat_list=new ArrayList<>();


        TextView notce_title =view.findViewById(R.id.title);
        notce_title.setText(c4t_notice.getNotice_title());

        TextView notce_dec =view.findViewById(R.id.notice_dec);
        notce_dec.setText(c4t_notice.getNotice_description());

        TextView notce_creation_time=view.findViewById(R.id.creation_time);
        // A notice without a creation time shows an empty label instead of being passed to
        // Utils.getDate.
        String creation_time=c4t_notice.getCreation_time() == null ? "" : Utils.getDate(c4t_notice.getCreation_time());
        notce_creation_time.setText(creation_time);

        delete_btn =view.findViewById(R.id.delete_button);
        // Attaches the notice to the button as a view tag under the R.string.delete key. The click
        // handler below uses the captured field instead.
        delete_btn.setTag(R.string.delete, c4t_notice);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                // Deletion goes through a Yes/No dialog. No has no listener, so it only dismisses
                // the dialog.
                builder.setMessage("Are you Sure You want to this notice from notice board  ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_request(c4t_notice);
                    }
                }).setNegativeButton("No", null);
                builder.create().show();

            }
        });


        modify_btn =view.findViewById(R.id.modify_button);
        modify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Opens the edit screen for the same notice, replacing this fragment in
                 // fragmentHolder.
                 NoticeModifyFragment notice_add = new NoticeModifyFragment(c4t_notice);
                getBaseActivity().switchFragment(notice_add, R.id.fragmentHolder, true);

            }
        });

        // Only the CUSTOMER-ADMIN user type, matched without regard to case, sees delete and
        // modify. The buttons use GONE rather than INVISIBLE, so other users get no blank space
        // where they would be.
        String user_type=Util.getLocalStringVariable(getBaseActivity(),"user_type");
        if(user_type.equalsIgnoreCase("CUSTOMER-ADMIN")){
            delete_btn.setVisibility(View.VISIBLE);
            modify_btn.setVisibility(View.VISIBLE);
        }else{
            delete_btn.setVisibility(View.GONE);
            modify_btn.setVisibility(View.GONE);
        }



        listview = view.findViewById(R.id.list);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so data
        // changes do not force a full relayout.
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        noticeChatingAdapter = new NoticeChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(noticeChatingAdapter);

        refresh_button=view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);

        message_text=view.findViewById(R.id.message_text);

         send_button=view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);


        // First load of the thread; the list stays empty until the server answers.
        fetch_notice_chat();

        return view;
    }

    /**
     * Handles both the send and refresh buttons, dispatching on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            switch (view.getId())
            {
                case R.id.send_button:
                    // Reset before validate() so the toast only shows a message from this attempt.
                    validate_error="";
                    if(validate())
                    {
                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        chat_request();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),validate_error,Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.refresh_button:
                    fetch_notice_chat();
                    break;
            }
        }
    };

    /**
     * Rejects a message text that Util.isEmpty counts as empty and sets validate_error for the
     * toast.
     */
    public boolean validate()
    {
        if(Util.isEmpty(message_text.getText().toString()))
        {
            validate_error = "message cannot be empty";
            return false;
        }
        return true;
    }


    private void callingToCustomer(Notice c4t_notice){

        String customer_dial = "tel:" +c4t_notice.getCustomer_mobile_no() ;
        android.content.Intent dial_intent = new android.content.Intent(android.content.Intent.ACTION_DIAL, Uri.parse(customer_dial));
        getBaseActivity().startActivity(dial_intent );

    }

    /**
     * Sends BMS-DELETE-NOTICE with the notice id. On success it broadcasts "DELETE_NOTICE_BOARD"
     * and shows a toast, but does not leave this screen itself.
     */
    public void delete_request(Notice notice)
    {

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();

        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-DELETE-NOTICE");
        intent.addArgument(new Slot("id",notice.getId()));
        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                EventBus.getDefault().post(new EventMessage("DELETE_NOTICE_BOARD"));
                Toast.makeText(getBaseActivity(), "Notice Board Log Deleted..", Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");

            }
        });
    }

    /**
     * Posts the typed text as a chat message on this notice, untrimmed. It reads message_text
     * directly rather than any map.
     */
    public void chat_request()
    {
        ServerRequestHandler handler = new ServerRequestHandler(getActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent = new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-NOTICE-CHAT");

        intent.addArgument(new Slot("notice_board_id",c4t_notice.getId()));
        intent.addArgument(new Slot("message",message_text.getText().toString()));

        request.setIntent(intent);

        handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // Clears the input box and then reloads the whole thread, so the new message
                // appears as the server returns it.
                message_text.setText("");
                fetch_notice_chat();
            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getActivity(), msg, "Message");
            }
        });
    }

    /**
     * Asks the server for this notice's thread by notice_board_id and replaces the list contents
     * with the result.
     */
    void fetch_notice_chat(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request= new Request();
        application.resources.intent.Intent intent= new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-NOTICE-CHAT");
        intent.addArgument(new Slot("notice_board_id", c4t_notice.getId()));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // The response text is parsed as a JSON array of NoticeChat. Gson returns null for
                // a null or empty text, and the check below treats that like an empty thread.
                List<NoticeChat> list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<NoticeChat>>(){}.getType());
                // Clearing before adding makes each successful load a full replace, so a refresh
                // does not duplicate rows. An empty result empties the list.
                chat_list.clear();
                if (list != null && !list.isEmpty())
                    chat_list.addAll(list);

                noticeChatingAdapter.notifyDataSetChanged();

            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getActivity(), msg, "Message");
            }
        });

    }



}
