/*
 * Firebase messaging service whose only override logs each newly issued registration token under
 * the class tag.
 */
package belvara.vigo;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstandeIDService extends FirebaseMessagingService{

    private static final String TAG = "MyFirebaseInsIDServer";

    @Override
    public void onNewToken(String refreshToken) {
        Log.d(TAG, "New Token" + refreshToken);
    }
}
