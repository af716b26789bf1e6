/*
 * Edits a poll question's name and status and sends the change to the server. The poll comes from
 * the launching intent under "c4t_poll_question". Its values seed hm and the form, and the name
 * watcher and status spinner overwrite hm's keys. Save posts one BMS-MODIFY-POLL-QUESTION request
 * with a fresh creation_time. On success it broadcasts a MODIFY_POLL_QUE event over EventBus
 * before closing, and the activity is registered with EventBus only between onStart and onStop.
 */
package com.torlalin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.EventMessage;
import application.resources.Poll;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PollQuestionModifyActivity extends AppCompatActivity {
    Context mcontext;
    Poll c4t_poll;
    TextView cancel;
    EditText name;
    TextView save;
    AppCompatSpinner status;
    String validate_error;
    /**
     * Values sent on save under the slot names "name" and "status", seeded from the poll in
     * onCreate.
     */
    HashMap<String, String> hm = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poll_question_dashboard);
        hm = new HashMap<>();
        mcontext = this;
        c4t_poll = (Poll) getIntent().getSerializableExtra("c4t_poll_question");

        name = findViewById(R.id.name);
        name.addTextChangedListener(tw);
        // The watcher is attached first, so the setText below fires it and replaces this value
        // with the trimmed name.
        hm.put("name", c4t_poll.getName());
        name.setText(c4t_poll.getName());

        status = findViewById(R.id.sel_status);
        String[] status_arr = getResources().getStringArray(R.array.poll_status);
        // Positions the spinner on the poll_status entry that equals the poll's current status.
        status.setSelection(Arrays.asList(status_arr).indexOf(c4t_poll.getStatus()));
        status.setOnItemSelectedListener(onItemSelectedListener);
        hm.put("status", c4t_poll.getStatus());

        save = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop, so events reach this activity
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            // Position 0 is never stored, so choosing the first entry leaves hm's status at its
            // last stored value, which starts as the poll's own status.
            if (parent.getId() == R.id.sel_status && i != 0) {
                hm.put("status", status.getSelectedItem().toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matches the changed text to the name field by hash code. name is the only field
            // given this watcher.
            if (name.getText().hashCode() == s.hashCode()) {
                hm.put("name", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.cancel:
                    finish();
                    break;

                case R.id.save:
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // When validate passes, the error text is cleared and the request is sent.
                    // Otherwise validate_error is shown as a toast and nothing is sent.
                    if (validate()) {
                        validate_error = "";
                        modify_request(hm);
                    } else {
                        Toast.makeText(mcontext, validate_error, Toast.LENGTH_LONG).show();
                    }
            }
        }
    };

    public boolean validate() {

        return true;
    }


    /**
     * Gives EventBus a subscriber method to find when onStart registers this activity. Each
     * incoming message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage message) {
    }

    public void modify_request(HashMap<String,String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(mcontext, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-POLL-QUESTION");
        intent.addArgument(new Slot("id", c4t_poll.getId()));
        intent.addArgument(new Slot("name", hm.get("name")));
        intent.addArgument(new Slot("status", hm.get("status")));
        // creation_time carries the moment save was pressed, not the time the poll was first made.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Posts MODIFY_POLL_QUE to any registered subscriber. This activity's own handler
                // ignores it.
                EventBus.getDefault().post(new EventMessage("MODIFY_POLL_QUE"));
                Toast.makeText(mcontext, "Poll Question Modified...", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(mcontext, error, "Message");
            }
        });
    }
}
