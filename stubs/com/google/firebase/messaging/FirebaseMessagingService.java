// Stand-in for Firebase messaging's service (not served): the push service itself is not rebuilt.
// A push is handed in by calling onMessageReceived with a RemoteMessage, a token by onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    private static String token = null;

    // the device's token, null before one arrives
    public static String getToken() {
        return token;
    }

    /**
     * Unlike Firebase's class, this keeps the token for getToken.
     */
    public void onNewToken(String newToken) {
        token = newToken;
    }

    public void onMessageReceived(RemoteMessage msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
