// Stand-in for Firebase's FirebaseInstanceId (not served by the registry), compiled into the app.
// No messaging server is reachable here, so no token is ever issued and getToken() gives null,
// as the real one does before a token is issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The issued token; none is issued here, so null. */
    public String getToken() {
        return null;
    }
}
