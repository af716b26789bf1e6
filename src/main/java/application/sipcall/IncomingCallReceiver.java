package application.sipcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of incoming SIP calls. It keeps the last incoming-call intent, from which
 * SipCallReceiveActivity takes the call.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    private static IncomingCallReceiver instance;

    // The last incoming-call intent, null until a call comes in.
    public Intent incomingCallIntent;

    public static synchronized IncomingCallReceiver getInstance() {
        if (instance == null) {
            instance = new IncomingCallReceiver();
        }
        return instance;
    }

    /**
     * The intent is kept on the shared instance, also when the system made this receiver; then the
     * call screen opens to take the call.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        getInstance().incomingCallIntent = intent;
        context.startActivity(new Intent(context, SipCallReceiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
