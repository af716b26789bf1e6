package application.sipcall;

import android.app.Service;
import android.content.Intent;
import android.net.sip.SipManager;
import android.os.IBinder;

/**
 * Background service of the SIP calls; it holds the app's SipManager. The field is static because
 * SipCallReceiveActivity reads it through a SipBroadcastService field that is never assigned, and
 * it is made when the service is created, so the call screen finds it once the service has run.
 */
public class SipBroadcastService extends Service {

    public static SipManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = SipManager.newInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
