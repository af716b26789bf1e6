/*
 * Shows an incoming SIP audio call: it plays the default ringtone, takes the pending call through
 * the SIP manager with a listener that reports each call state, and lets the user answer or hang
 * up. Each state change is written to the sip_action label on the UI thread and also posted as an
 * EventMessage on the EventBus. While started, the activity also subscribes to the bus and copies
 * any posted notification, including its own, into that label. onCreate binds the views and starts
 * the ringtone before calling receiveCall, because the listener callbacks use both.
 */
package application.sipcall;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.sip.SipAudioCall;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import application.resources.EventMessage;

import com.torlalin.bot.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SipCallReceiveActivity extends AppCompatActivity {
    /**
     * Assigned only by receiveCall from takeAudioCall; the failure path and onDestroy close it
     * only when it is non-null.
     */
    SipAudioCall incomingCall = null;
    public SipManager manager = null;
    TextView sip_action;
    AppCompatImageButton answer_bt, call_end_bt;
    Intent incomingCallIntent;
    Ringtone defaultRingtone;

    SipBroadcastService sipBroadcastService;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so messages posted while the screen is not
        // started never reach messageEventFromService.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the label can be set directly; the activity's own posts
     * from the call listener arrive here too and set the same text again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage m) {
        sip_action.setText(m.getNotification());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_call_receive_layout);

        manager = sipBroadcastService.manager;

        sip_action = findViewById(R.id.sip_action);
        answer_bt = findViewById(R.id.answer_bt);
        call_end_bt = findViewById(R.id.call_end_bt);

        answer_bt.setOnClickListener(onClickListener);
        call_end_bt.setOnClickListener(onClickListener);

        // The ringtone starts before the call is taken. Answering the call, ending it, having it
        // established or leaving the screen stops the ringtone.
        defaultRingtone = RingtoneManager.getRingtone(SipCallReceiveActivity.this, Settings.System.DEFAULT_RINGTONE_URI);
        defaultRingtone.play();

        receiveCall();
    }

    /**
     * One listener serves both buttons, and the view id chooses the branch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.call_end_bt:
                    try {
                        // A SipException from endCall skips close and the "Call End..." post, and
                        // the stack trace is printed instead.
                        incomingCall.endCall();
                        incomingCall.close();
                        EventBus.getDefault().post(new EventMessage("Call End..."));
                    } catch (SipException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.answer_bt:
                    // The ringtone is stopped before answering, so it stays silent even if
                    // answering throws.
                    defaultRingtone.stop();
                    try {
                        // The timeout is in seconds. startAudio is then called so that audio
                        // flows, and the speaker is turned on; any exception is swallowed with no
                        // message.
                        incomingCall.answerCall(30);
                        incomingCall.startAudio();
                        incomingCall.setSpeakerMode(true);

                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Builds the state listener, then takes the call described by the intent held by the
     * IncomingCallReceiver instance.
     */
    public void receiveCall() {

        try {

            // Each callback routes its label change through runOnUiThread, so the view is touched
            // on the UI thread whichever thread calls the listener.
            SipAudioCall.Listener listener = new SipAudioCall.Listener() {
                @Override
                public void onRingingBack(SipAudioCall call) {
                    super.onRingingBack(call);
                    runOnUiThread(() -> sip_action.setText("Ringing Back..."));
                    EventBus.getDefault().post(new EventMessage("Ringing Back..."));
                }

                @Override
                public void onRinging(SipAudioCall call, SipProfile caller) {
                    try {
                        // The call is answered here with a 30-second timeout as soon as it rings,
                        // without waiting for the answer button.
                        call.answerCall(30);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    runOnUiThread(() -> sip_action.setText("On Ringing..."));
                    EventBus.getDefault().post(new EventMessage("On Ringing..."));
                }

                @Override
                public void onReadyToCall(SipAudioCall call) {
                    super.onReadyToCall(call);
                    runOnUiThread(() -> sip_action.setText("On ready To Call..."));
                    EventBus.getDefault().post(new EventMessage("On ready To Call..."));
                }

                // Errors are passed to the base listener only; nothing is shown or posted.
                @Override
                public void onError(SipAudioCall call, int errorCode, String errorMessage) {
                    super.onError(call, errorCode, errorMessage);
                }

                @Override
                public void onChanged(SipAudioCall call) {
                    super.onChanged(call);
                    runOnUiThread(() -> sip_action.setText("On Change..."));
                    EventBus.getDefault().post(new EventMessage("On Change..."));
                }

                @Override
                public void onCalling(SipAudioCall call) {
                    super.onCalling(call);
                    // The ringtone is started again whenever the call reports it is calling.
                    defaultRingtone.play();
                    runOnUiThread(() -> sip_action.setText("Calling..."));
                    EventBus.getDefault().post(new EventMessage("Calling..."));
                }

                @Override
                public void onCallHeld(SipAudioCall call) {
                    super.onCallHeld(call);
                    runOnUiThread(() -> sip_action.setText("Hold..."));
                    EventBus.getDefault().post(new EventMessage("Hold..."));
                }

                @Override
                public void onCallBusy(SipAudioCall call) {
                    super.onCallBusy(call);
                    runOnUiThread(() -> sip_action.setText("Busy..."));
                    EventBus.getDefault().post(new EventMessage("Busy..."));
                }

                @Override
                public void onCallEnded(SipAudioCall call) {
                    super.onCallEnded(call);
                    // Stopping here and in onCallEstablished covers a call that ends or connects
                    // without the answer button being pressed.
                    defaultRingtone.stop();
                    runOnUiThread(() -> sip_action.setText("Call Ended..."));
                    EventBus.getDefault().post(new EventMessage("Call Ended..."));
                }

                @Override
                public void onCallEstablished(SipAudioCall call) {
                    super.onCallEstablished(call);
                    defaultRingtone.stop();
                    runOnUiThread(() -> sip_action.setText("Call Established..."));
                    EventBus.getDefault().post(new EventMessage("Call Established...."));
                }
            };

            // If taking the call throws, any call already created is closed and the screen closes,
            // which stops the ringing.
            incomingCall = manager.takeAudioCall(IncomingCallReceiver.getInstance().incomingCallIntent, listener);
        } catch (Exception e) {
            if (incomingCall != null) {
                incomingCall.close();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even if the ringtone was already stopped; the call is closed only if one was taken.
        defaultRingtone.stop();
        if (incomingCall != null) {
            incomingCall.close();
        }
    }
}
