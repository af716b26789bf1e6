// Stand-in for android.net.sip.SipProfile (the SIP API is not in android-all 15).
package android.net.sip;

/**
 * A SIP account; the app only meets it as the caller passed to SipAudioCall.Listener.onRinging.
 */
public class SipProfile {
}
