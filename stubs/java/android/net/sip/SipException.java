// Stand-in for android.net.sip.SipException (the SIP API is not in android-all 15).
package android.net.sip;

/**
 * Thrown when a SIP operation can't be carried out.
 */
public class SipException extends Exception {
}
