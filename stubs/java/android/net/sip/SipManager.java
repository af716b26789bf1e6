// Stand-in for android.net.sip.SipManager (the SIP API is not in android-all 15). There is no SIP
// stack or server here: a call that is taken is a plain call object that lets the call screens run.
package android.net.sip;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the SIP calls.
 */
public class SipManager {

    private SipManager() {
    }

    public static SipManager newInstance(Context context) {
        return new SipManager();
    }

    /**
     * Takes the call of an incoming-call intent; the listener hears of it as it is answered and ended.
     */
    public SipAudioCall takeAudioCall(Intent incomingCallIntent, SipAudioCall.Listener listener) throws SipException {
        return new SipAudioCall(listener);
    }
}
