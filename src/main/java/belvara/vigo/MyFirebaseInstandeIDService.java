package belvara.vigo;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Only logs the refreshed token; nothing is stored or sent anywhere.
 */
public class MyFirebaseInstandeIDService extends FirebaseMessagingService{

    private static final String TAG = "MyFirebaseInsIDServer";

    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "New Token" + refreshToken);
    }
}
