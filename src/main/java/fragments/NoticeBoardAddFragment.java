/*
 * Lets a user compose a notice with a title and description and post it to the server as a
 * BMS-ADD-NOTICE intent. Two TextWatchers copy each field's trimmed text into the hm map on every
 * edit, and the save handler sends that map, so hm must exist before the watchers fire. Cancel
 * switches back to HomeFragment. A successful post broadcasts "add_notice" on EventBus, and a
 * failure shows the server message in a dialog.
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

import androidx.annotation.Nullable;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NoticeBoardAddFragment extends BaseFragment{


    EditText n_title;
    EditText notice_desc;
    TextView n_title_label;
    TextView save;
    TextView cancel;

    String validate_error;
    /**
     * Holds the latest trimmed text per field, under the keys notice_title and notice_description.
     * A field that was never edited has no entry, so hm.get returns null for it.
     */
    HashMap<String,String> hm = null;

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            switch (adapterView.getId())
            {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Shared by the save and cancel buttons; it dispatches on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.cancel)
            {
                BaseFragment homeBaseFragment = new HomeFragment();
                // Replaces the screen in fragmentHolder with a new HomeFragment, which discards
                // the typed text.
                getBaseActivity().switchFragment(homeBaseFragment, R.id.fragmentHolder, true);

            }
            else if(view.getId()==R.id.save)
            {
                // Closes the soft keyboard, using the tapped button's window token, before
                // validating and sending.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if(validate())
                {
                    // Cleared on success so a message from an earlier failed attempt does not
                    // linger.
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


    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The map is recreated each time the view is created, so text typed into an earlier view
        // instance is dropped.
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.notice_board_dashboard, container, false);


        n_title = view.findViewById(R.id.notice_title);
        n_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the map holds the latest trimmed value. For example, "
                // Water cut  " is stored as "Water cut".
                hm.put("notice_title", s.toString().trim());
            }
        });


        notice_desc = view.findViewById(R.id.notice_description);
        notice_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hm.put("notice_description", s.toString().trim());
            }
        });


         save =view.findViewById(R.id.save);
         cancel =view.findViewById(R.id.cancel);
         save.setOnClickListener(onClickListener);
         cancel.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Builds a BMS-ADD-NOTICE intent from the map plus the current timestamp as creation_time,
     * turned into a string by concatenation with "". It posts the intent to the request resource
     * of the configured server. A field the user never touched is sent as a slot with a null
     * value.
     */
    public void request(HashMap<String,String> hm)
    {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
        Request request = new Request();
        application.resources.intent.Intent intent= new application.resources.intent.Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-NOTICE");
        intent.addArgument(new Slot("notice_title", hm.get("notice_title")));
        intent.addArgument(new Slot("notice_description", hm.get("notice_description")));
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);
        handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                 // Only broadcasts; this fragment stays on screen, so any navigation is left to
                 // subscribers of "add_notice".
                 EventBus.getDefault().post(new EventMessage("add_notice"));
            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");

            }
        });
    }

    /**
     * Returns true for any input, so save always sends the request and the toast branch is not
     * reached.
     */
    public boolean validate()
    {
         return true;
    }

}
