// Stand-in for android.net.sip.SipManager (the SIP API is not in android-all 15). There is no SIP
// stack or server here, so a call that is taken never gets a session and its listener is told so.
package android.net.sip;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the SIP calls.
 */
public class SipManager {

    // Error code given to SipAudioCall.Listener.onError when a call has no SIP service behind it.
    static final int NO_SIP_SERVICE = -1;

    private SipManager() {
    }

    public static SipManager newInstance(Context context) {
        return new SipManager();
    }

    /**
     * Takes the call of an incoming-call intent. With no SIP service the call can't be connected:
     * the returned call has no session, and the listener's onError is called before this returns.
     */
    public SipAudioCall takeAudioCall(Intent incomingCallIntent, SipAudioCall.Listener listener) throws SipException {
        SipAudioCall call = new SipAudioCall(listener);
        if (listener != null) {
            listener.onError(call, NO_SIP_SERVICE, "No SIP service on this device: the call can't be connected");
        }
        return call;
    }
}
