// Stand-in for android.net.sip.SipAudioCall (the SIP API is not in android-all 15). Its calls have
// no SIP session or audio: answering tells the listener the call is established, ending that it ended.
package android.net.sip;

/**
 * One audio call, taken through SipManager.
 */
public class SipAudioCall {

    /**
     * Call states reported to the app. Each method does nothing unless overridden.
     */
    public static class Listener {

        public void onReadyToCall(SipAudioCall call) {
        }

        public void onCalling(SipAudioCall call) {
        }

        public void onRinging(SipAudioCall call, SipProfile caller) {
        }

        public void onRingingBack(SipAudioCall call) {
        }

        public void onCallEstablished(SipAudioCall call) {
        }

        public void onCallEnded(SipAudioCall call) {
        }

        public void onCallBusy(SipAudioCall call) {
        }

        public void onCallHeld(SipAudioCall call) {
        }

        public void onError(SipAudioCall call, int errorCode, String errorMessage) {
        }

        public void onChanged(SipAudioCall call) {
        }
    }

    private Listener listener;

    SipAudioCall(Listener listener) {
        this.listener = listener;
    }

    /**
     * Answers the call and tells the listener, until the call is closed.
     *
     * @param timeout
     *            seconds to wait for the answer to go through.
     */
    public void answerCall(int timeout) throws SipException {
        if (listener != null) {
            listener.onCallEstablished(this);
        }
    }

    /**
     * Starts the call's audio; with no session there is no audio to start.
     */
    public void startAudio() {
    }

    public void setSpeakerMode(boolean speakerMode) {
    }

    /**
     * Ends the call and tells the listener, until the call is closed.
     */
    public void endCall() throws SipException {
        if (listener != null) {
            listener.onCallEnded(this);
        }
    }

    /**
     * Releases the call; the listener hears nothing more.
     */
    public void close() {
        listener = null;
    }
}
