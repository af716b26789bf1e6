package application.sipcall;

import android.app.Service;
import android.content.Intent;
import android.net.sip.SipManager;
import android.os.IBinder;

/**
 * Background service of the SIP calls; it holds the app's SipManager. The field is static because
 * SipCallReceiveActivity reads it through a SipBroadcastService field that is never assigned, and
 * it is made when the class loads, so the call screen finds it whether or not the service runs.
 */
public class SipBroadcastService extends Service {

    public static SipManager manager = SipManager.newInstance(null);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
