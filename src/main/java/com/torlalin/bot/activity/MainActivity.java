/*
 * Decides on launch whether to open the home screen or the login screen, both through
 * CommunityHomeActivity, by storing a marker C4tObject in GlobalData. Saved user values are first
 * copied into GlobalData. If a session id is saved, the Firebase instance token is read and the
 * device subscribes to a topic built from the user id, then to one topic per saved customer short
 * name. Only when every one of those subscriptions succeeds is "HOME" chosen; a failure at any
 * step goes to login(). The callbacks run after onCreate returns, so the activity field is set
 * before any of them can fire.
 */
package com.torlalin.bot.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import application.Deploy;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {
    /**
     * Reference to this activity for the anonymous listeners and for login(); onCreate assigns it
     * before the Firebase request starts, so every callback sees it set.
     */
    Activity activity;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Only on API 26 (O) and later, where notification channels exist, does this register a
     * high-importance channel with red lights and vibration. Calling it on every launch does not
     * reset channel settings the user has already changed.
     */
    private void createPushNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_c4t";
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "c4t Notification", importance);
            mChannel.setDescription("http://www.vendor.example/");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Durations in milliseconds that alternate between off and on, starting with a 100 ms
            // delay.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData.getInstance().setServerURL(Deploy.getServerUrl());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Each value is read from local storage through Util and may be null if it was never
        // saved; only session_id is checked for null below.
        String session_id = Util.getLocalStringVariable(this, "session_id");
        String user_id = Util.getLocalStringVariable(this, "user_id");
        String customer_shortname = Util.getLocalStringVariable(this, "customer_shortname");
        String name = Util.getLocalStringVariable(this, "user_name");
        String user_type = Util.getLocalStringVariable(this, "user_type");
        GlobalData.getInstance().setName(name);
        GlobalData.getInstance().setUserType(user_type);
        GlobalData.getInstance().setUser_id(user_id);
        GlobalData.getInstance().setRadhaKripaFeature(Util.getLocalStringVariable(this, "feature_radhakripa"));

        createPushNotificationChannel();
        activity = MainActivity.this;

        // Without a saved session id nothing is subscribed and the login screen opens at once.
        if (session_id != null) {
            try {
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {
                            // If the token can't be read, the listener sends the user to login
                            // and no topic is subscribed from this path.
                            String instanceId = task.getResult().getToken();
                            System.out.println("Token : " + instanceId);
                        } catch (Exception e) {
                            login();
                            return;
                        }

                        // Removes spaces and the listed punctuation so the user id can serve as a
                        // topic name, which accepts only a narrow set of characters; for example
                        // "+91 98765" becomes "9198765".
                        String default_topic = user_id.replaceAll("[+ ^:,/&%$@#*()><?!|;']", "");
                        FirebaseMessaging.getInstance().subscribeToTopic(default_topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (!task.isSuccessful()) {
                                    login();
                                } else {
                                    // With no saved short names the session is not restored, so
                                    // the login screen opens.
                                    if (Util.isEmpty(customer_shortname) || customer_shortname == null) {
                                        login();
                                    } else {
                                        try {
                                            // customer_shortname holds a JSON array string such as
                                            // ["abc", "x y"]; text that cannot be parsed as an
                                            // array goes to the JSONException handler.
                                            JSONArray shortnames = new JSONArray(customer_shortname);
                                            // For an empty array login() runs here, and the loop
                                            // below then runs zero times, so no second screen is
                                            // started.
                                            if (shortnames.length() == 0) {
                                                login();
                                            }
                                            // One-element arrays let the anonymous listeners
                                            // change shared counters. pending counts subscriptions
                                            // not yet finished, and launched makes sure only one
                                            // screen is started. With three names pending goes 3,
                                            // 2, 1, 0 and HOME opens on the third success; if a
                                            // failure comes first, launched is set and later
                                            // successes do nothing. The listeners run on the main
                                            // thread, so they do not race.
                                            final int[] pending = {shortnames.length()};
                                            final boolean[] launched = {false};
                                            for (int j = 0; j < shortnames.length(); j++) {
                                                String subscription_list_item = (String) shortnames.get(j);
                                                String subscription_item = subscription_list_item.trim();
                                                // Trims first and then applies the same cleaning as
                                                // the user-id topic; " a/b " becomes "ab".
                                                subscription_item = subscription_item.replaceAll("[+ ^:,/&%$@#*()><?!|;']", "");
                                                try {
                                                    FirebaseMessaging.getInstance().subscribeToTopic(subscription_item).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (!task.isSuccessful()) {

                                                                if (!launched[0]) {
                                                                    launched[0] = true;
                                                                    login();
                                                                }
                                                            } else if (--pending[0] == 0 && !launched[0]) {
                                                                launched[0] = true;
                                                                // This local shadows the session_id of onCreate; it
                                                                // re-reads the stored value and puts it into
                                                                // GlobalData.
                                                                String session_id = Util.getLocalStringVariable(activity, "session_id");
                                                                GlobalData.getInstance().setSessionId(session_id);
                                                                C4tObject temp = new C4tObject();
                                                                // Stores a C4tObject with id "HOME" as the community
                                                                // before CommunityHomeActivity starts, just as
                                                                // login() does with "LOGIN".
                                                                temp.setId("HOME");
                                                                GlobalData.getInstance().setCommunity(temp);

                                                                Intent i = new Intent(activity, CommunityHomeActivity.class);
                                                                startActivity(i);
                                                                // Finishing removes the launch screen from the back
                                                                // stack, so Back does not return to it.
                                                                activity.finish();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    if (!launched[0]) {
                                                        launched[0] = true;
                                                        login();
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            login();
                                        }
                                    }
                                }
                            }
                        });

                    }
                });
            } catch (Exception e) {
                login();
            }

        } else {
            login();
        }
    }

    /**
     * Stores a C4tObject with id "LOGIN" in GlobalData, opens CommunityHomeActivity and finishes
     * this activity. It relies on the activity field, which onCreate sets before any path can
     * reach here.
     */
    public void login() {
        C4tObject temp = new C4tObject();
        temp.setId("LOGIN");
        GlobalData.getInstance().setCommunity(temp);

        Intent i = new Intent(activity, CommunityHomeActivity.class);
        startActivity(i);
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


}
