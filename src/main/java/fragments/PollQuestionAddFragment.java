/*
 * Collects a new poll question's name and status and sends them to the server. A text watcher
 * keeps the trimmed name in hm. The status spinner's selection listener writes its current item
 * text into the same map. Save builds an add-question request from those two keys plus a
 * timestamp. On success it broadcasts an EventBus message and shows a dialog while staying on the
 * form, and cancel returns to the home screen.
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

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PollQuestionAddFragment extends BaseFragment {

    /**
     * Form state keyed by "name" and "status". It is created in onCreateView before either
     * listener can write.
     */
    HashMap<String, String> hm = null;

    EditText name;
    TextView save, cancel;
    AppCompatSpinner status;

    /**
     * Shown in a toast when validate() returns false, and cleared before each send.
     */
    String validate_error;

    /**
     * The form starts empty, so no arguments are needed and this is the only constructor.
     */
    public PollQuestionAddFragment() {
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            // The listener is matched by view id, and only sel_status is handled.
            if (parent.getId() == R.id.sel_status) {

                // Both branches store the selected item's text, so position 0 stores whatever
                // label the first entry carries.
                if (position == 0) {

                    hm.put("status", status.getSelectedItem().toString());

                } else {

                    hm.put("status", status.getSelectedItem().toString());
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {


        }
    };

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        hm = new HashMap<>();

        View view = inflater.inflate(R.layout.poll_question_dashboard, container, false);

        name = view.findViewById(R.id.name);

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is trimmed on every change. If the field is never edited, the "name"
                // key stays absent.
                hm.put("name", s.toString().trim());
            }
        });


        status = view.findViewById(R.id.sel_status);

        // A spinner with items reports its first selection after layout, so "status" can hold the
        // first item even if the user never opens the spinner.
        status.setOnItemSelectedListener(onItemSelectedListener);

        save = view.findViewById(R.id.save);
        cancel = view.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);

        cancel.setOnClickListener(onClickListener);

        return view;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.save:

                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard before any toast or dialog appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // validate() returns true here, so save always goes on to send the request.
                    if (validate()) {

                        validate_error = "";

                        request(hm);

                    } else {

                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.cancel:

                    HomeFragment home_fragment = new HomeFragment();

                    // Cancel leaves the form for the home screen without sending.
                    getBaseActivity().switchFragment(home_fragment, R.id.fragmentHolder, true);

                    break;
            }

        }
    };


    public void request(HashMap<String, String> hm) {


        ServerRequestHandler service = new ServerRequestHandler(getBaseActivity(), true);

        service.setServerUrl(GlobalData.getInstance().getServerURL());

        service.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-POLL-QUESTION");

        // If the name field was never edited, hm has no "name" key and this slot carries null.
        intent.addArgument(new Slot("name", hm.get("name")));

        intent.addArgument(new Slot("status", hm.get("status")));

        // Concatenating with "" turns the timestamp into the string the slot takes.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));

        request.setIntent(intent);

        service.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                // Subscribers must compare against the exact lowercase string "add_poll_question".
                EventBus.getDefault().post(new EventMessage("add_poll_question"));

                // The form keeps its values after success, so pressing save again posts another
                // question with the same name and status.
                Util.showAlertDialog(getBaseActivity(), "Question poll Submitted Successfully..", "Message");

            }

            @Override
            public void error(String message) {

                // On failure the server message is shown and the entered values stay in place for
                // a retry.
                Util.showAlertDialog(getBaseActivity(), message, "Message");

            }
        });


    }


    public boolean validate() {

        return true;
    }

}
