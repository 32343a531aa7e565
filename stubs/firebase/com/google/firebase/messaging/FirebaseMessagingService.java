// Stand-in for Firebase's FirebaseMessagingService (not served by the registry), compiled into the
// app: a plain Service that the manifest can declare. No messaging server is reachable here, so it
// never receives a message or a new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each newly issued token; none is issued here. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
