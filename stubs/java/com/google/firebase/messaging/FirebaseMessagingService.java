/*
 * Stand-in for Firebase's FirebaseMessagingService (Firebase is a push service that can't be had here):
 * a plain platform Service; whoever plays Firebase calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
