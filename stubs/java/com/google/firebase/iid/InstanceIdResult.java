// Stand-in for com.google.firebase.iid.InstanceIdResult (the push service needs Google's servers).
package com.google.firebase.iid;

/**
 * The result of FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {

    String getToken();
}
