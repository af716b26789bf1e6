/*
 * Edits an existing notice. The form is pre-filled from the notice in the arguments, edits are
 * gathered into hm by one shared TextWatcher, and save posts a BMS-MODIFY-NOTICE intent with the
 * notice id. On success it posts "modify_notice" on EventBus, copies any edited fields into the
 * notice object and opens NoticeBoardDetailFragment for it. Cancel reopens the detail screen with
 * the notice as it was.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Notice;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NoticeModifyFragment extends BaseFragment {
    TextView title;
    TextView desc;
    TextView save;
    TextView cancel;
    Notice c4t_notice;

    String validate_error;
    /**
     * Holds only the fields edited since the view was created. An untouched field has no key, so
     * hm.get returns null for it.
     */
    HashMap<String,String> hm = null;

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    // Routes edits to the matching map key by comparing the changed text with each field's text
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The identity check works because the field's own text object is passed to the
            // watcher. For example, typing in desc gives an s that is the same object as
            // desc.getText(), so the title test fails and notice_description is updated.
            if(title.getText()==s)
            {
                hm.put("notice_title",s.toString().trim());
            }
            else if(desc.getText()==s)
            {
                hm.put("notice_description",s.toString().trim());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.cancel)
            {
                // Builds a new detail fragment from the notice as it stands, discarding unsaved
                // edits in hm.
                NoticeBoardDetailFragment notice_add = new NoticeBoardDetailFragment(c4t_notice);
                getBaseActivity().switchFragment(notice_add, R.id.fragmentHolder, true);

            }
            else if(view.getId()==R.id.save)
            {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if(validate()){
                    validate_error = "";
                    request(hm);
                }
                else
                {
                    Toast.makeText(getActivity(), validate_error,Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    public NoticeModifyFragment() {
    }

    public NoticeModifyFragment(Notice c4t_notice){
        this.c4t_notice=c4t_notice;
        Bundle arguments = new Bundle();
        arguments.putSerializable("c4t_notice", c4t_notice);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back from the arguments so a recreated instance still has its notice.
        c4t_notice = (Notice) getArguments().getSerializable("c4t_notice");
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.notice_board_dashboard, container, false);


        title =view.findViewById(R.id.notice_title);
        // The text is set before addTextChangedListener, so this prefill does not write into hm;
        // only fields the user changes are stored.
        title.setText(c4t_notice.getNotice_title());
        title.addTextChangedListener(tw);


        desc =view.findViewById(R.id.notice_description);
        desc.setText(c4t_notice.getNotice_description());
        desc.addTextChangedListener(tw);


        save =view.findViewById(R.id.save);
        cancel =view.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Sends the notice id together with the two map values. A field the user did not touch is sent
     * as a null value.
     */
    public void request(HashMap<String,String> hm)
    {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent= new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-MODIFY-NOTICE");
        intent.addArgument(new Slot("id", c4t_notice.getId()));
        intent.addArgument(new Slot("notice_title", hm.get("notice_title")));
        intent.addArgument(new Slot("notice_description", hm.get("notice_description")));
        request.setIntent(intent);
        handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("modify_notice"));
                // Built before the fields are updated, it receives the same notice object that the
                // two checks below change in place.
                BaseFragment notice_add = new NoticeBoardDetailFragment(c4t_notice);
                // The null checks keep the loaded title or description when that field was never
                // edited. For example, changing only the description leaves the title as it was.
                if (hm.get("notice_title") != null){
                    c4t_notice.setNotice_title(hm.get("notice_title"));
                }
                if (hm.get("notice_description") != null){
                    c4t_notice.setNotice_description(hm.get("notice_description"));
                }



                getBaseActivity().switchFragment(notice_add, R.id.fragmentHolder, true);

            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");

            }
        });
    }

    /**
     * Returns true for any input, so every save sends the request.
     */
    public boolean validate()
    {
         return true;
    }

}
